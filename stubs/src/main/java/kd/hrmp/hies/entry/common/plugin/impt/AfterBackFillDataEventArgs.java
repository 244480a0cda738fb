/* Stand-in of the host platform: the rows were written into the bill's entry. */
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

public class AfterBackFillDataEventArgs {
    private final IFormView formView;

    public AfterBackFillDataEventArgs(IFormView formView) {
        this.formView = formView;
    }

    public IFormView getFormView() {
        return formView;
    }

    public IDataModel getDataModel() {
        return formView.getModel();
    }
}
