/* Stand-in of the host platform: names the plug-in whose confirmCallBack gets a confirm's answer;
   without a plug-in, every plug-in of the form gets it. */
package kd.bos.form;

import kd.bos.form.plugin.AbstractFormPlugin;

public class ConfirmCallBackListener {
    private final String callBackId;
    private final AbstractFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId) {
        this(callBackId, null);
    }

    public ConfirmCallBackListener(String callBackId, AbstractFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public AbstractFormPlugin getPlugin() {
        return plugin;
    }
}
