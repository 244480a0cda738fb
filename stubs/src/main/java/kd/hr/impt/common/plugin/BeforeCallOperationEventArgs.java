/* Stand-in of the host platform: the objects built from the rows that passed, about to be saved. */
package kd.hr.impt.common.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.impt.common.dto.ImportBillData;

public class BeforeCallOperationEventArgs {
    private final DynamicObject[] dynamicObjects;
    private final Map<String, OperateOption> operateOptions;
    private final List<ImportBillData> importBillDatas;

    public BeforeCallOperationEventArgs(DynamicObject[] dynamicObjects, Map<String, OperateOption> operateOptions,
            List<ImportBillData> importBillDatas) {
        this.dynamicObjects = dynamicObjects;
        this.operateOptions = operateOptions;
        this.importBillDatas = importBillDatas;
    }

    public DynamicObject[] getDynamicObjects() {
        return dynamicObjects;
    }

    /** Options by entity id. */
    public Map<String, OperateOption> getOperateOptions() {
        return operateOptions;
    }

    public List<ImportBillData> getImportBillDatas() {
        return importBillDatas;
    }
}
