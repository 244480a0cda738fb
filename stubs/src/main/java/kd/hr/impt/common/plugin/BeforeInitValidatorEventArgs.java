/* Stand-in of the host platform: lets the plug-in add validators (each call adds one). */
package kd.hr.impt.common.plugin;

import java.util.ArrayList;
import java.util.List;

import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.core.validate.AbstractValidateHandler;

public class BeforeInitValidatorEventArgs {
    private final List<AbstractValidateHandler> validators = new ArrayList<>();

    public void setValidator(ValidatorEnum kind, AbstractValidateHandler validator) {
        validators.add(validator);
    }

    public List<AbstractValidateHandler> getValidators() {
        return validators;
    }
}
