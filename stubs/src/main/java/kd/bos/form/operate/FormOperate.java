/* Stand-in of the host platform: an operation invoked on a form (the source of the operation events). */
package kd.bos.form.operate;

import kd.bos.dataentity.OperateOption;

public class FormOperate {
    private final String operateKey;
    private final OperateOption option;

    public FormOperate(String operateKey, OperateOption option) {
        this.operateKey = operateKey;
        this.option = option == null ? OperateOption.create() : option;
    }

    public String getOperateKey() {
        return operateKey;
    }

    public OperateOption getOption() {
        return option;
    }
}
