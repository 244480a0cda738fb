/*
 * Runs one batch-level check over the rows that uncheckedRows yields, writing at most one error
 * per row. The person and position pair check runs before the in-process bill check, and the bill
 * check applies only to a row whose pair was new.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportValidateServiceImpl;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/**
 * @desc 批量业务校验：同一人员同一兼职岗位不可重复导入；人员存在在途的兼职申请单时不可导入
 */
public class BatchBusinessValidator extends ParttimeBaseValidator {

    private final PartTimeEntryImportValidateServiceImpl service = new PartTimeEntryImportValidateServiceImpl();

    public BatchBusinessValidator(Map<Integer, String> partpersonNumbers) {
        super(partpersonNumbers);
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // Rebuilt on every validate call, so duplicates are found only among the rows passed in
        // together.
        Set<String> personPositions = new HashSet<>();
        uncheckedRows(billDataList, importLog).forEach(importBillData -> {
            JSONObject entry = entry(importBillData);
            Long ermanfileId = entry.getJSONObject("partperson").getLong("id");
            JSONObject position = entry.getJSONObject(PositionTypeValidator.positionField(entry.getString("apositiontype")));
            // The service is queried for every row, including one that turns out to be a
            // duplicate.
            String billNo = service.getInProcessBillNo(ermanfileId);
            // The key joins person id and position id, for example 7-12; without a position it
            // becomes 7-null, so two such rows for the same person also clash.
            if (!personPositions.add(ermanfileId + "-" + (position == null ? null : position.get("id")))) {
                this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("同一兼职人员的同一兼职岗位不可重复导入。",
                    "BatchBusinessValidator_0", "hr-hdm-formplugin"));
            } else if (billNo != null) {
                this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职人员存在在途的兼职申请单“{0}”。",
                    "BatchBusinessValidator_1", "hr-hdm-formplugin", billNo));
            }
        });
    }
}
