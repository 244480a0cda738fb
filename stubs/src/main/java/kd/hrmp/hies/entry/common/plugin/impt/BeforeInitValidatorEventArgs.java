/* Stand-in of the host platform: lets the plug-in add entry validators (each call adds one). */
package kd.hrmp.hies.entry.common.plugin.impt;

import kd.bos.entity.datamodel.IDataModel;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;

public class BeforeInitValidatorEventArgs extends kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs {
    private final IDataModel dataModel;

    public BeforeInitValidatorEventArgs(IDataModel dataModel) {
        this.dataModel = dataModel;
    }

    public IDataModel getDataModel() {
        return dataModel;
    }

    public void setValidator(EntryValidatorEnum kind, AbstractValidateHandler validator) {
        getValidators().add(validator);
    }
}
