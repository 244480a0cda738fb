/* Stand-in of the host platform: names the plug-in whose confirmCallBack gets a confirm's answer;
   without a plug-in, every plug-in of the form gets it. */
package kd.bos.form;

import kd.bos.form.plugin.IFormPlugin;

public class ConfirmCallBackListener {
    private final String callBackId;
    private final IFormPlugin plugin;

    public ConfirmCallBackListener(String callBackId) {
        this(callBackId, null);
    }

    public ConfirmCallBackListener(String callBackId, IFormPlugin plugin) {
        this.callBackId = callBackId;
        this.plugin = plugin;
    }

    public String getCallBackId() {
        return callBackId;
    }

    public IFormPlugin getPlugin() {
        return plugin;
    }
}
