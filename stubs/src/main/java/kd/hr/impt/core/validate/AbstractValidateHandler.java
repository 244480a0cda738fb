/* Stand-in of the host platform: an import validator. It writes row messages to the log; rows with
   a message are not imported. It may also remove rows from the list. */
package kd.hr.impt.core.validate;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;

public abstract class AbstractValidateHandler {
    public abstract void validate(List<ImportBillData> billDataList, ImportLog importLog);

    public ValidatorOrderEnum setValidatorRole() {
        return ValidatorOrderEnum.AFTER;
    }
}
