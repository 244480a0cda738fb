/*
 * Checks each row that uncheckedRows yields against the start dates of its organization and
 * position, and against the person's current assignments. The date check runs first and stops the
 * row at its first failure; only a row that passes reaches the assignment lookup in the service.
 * apositiontypeComboMap turns the stored position-type code into the display text used in the
 * message.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportValidateServiceImpl;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/**
 * @desc 兼职开始日期不可早于兼职组织、岗位（标准岗位、职位）的生效日期；人员不可兼职其已任职的岗位
 */
public class FirstBsedAndParttimeValidator extends ParttimeBaseValidator {

    private final Map<String, String> apositiontypeComboMap;
    private final PartTimeEntryImportValidateServiceImpl service = new PartTimeEntryImportValidateServiceImpl();

    public FirstBsedAndParttimeValidator(Map<Integer, String> partpersonNumbers, Map<String, String> apositiontypeComboMap) {
        super(partpersonNumbers);
        this.apositiontypeComboMap = apositiontypeComboMap;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        uncheckedRows(billDataList, importLog).forEach(importBillData -> {
            JSONObject entry = entry(importBillData);
            String apositiontype = entry.getString("apositiontype");
            // The returned field name also drives the assignment lookup below, once its first
            // character is dropped.
            String positionField = PositionTypeValidator.positionField(apositiontype);
            JSONObject position = entry.getJSONObject(positionField);
            Date effectDate = entry.getDate("effectdate");
            // The organization is checked before the position, so when both start too late only
            // the organization is reported; a missing object is skipped.
            for (JSONObject bo : new JSONObject[]{entry.getJSONObject("aadminorg"), position}) {
                // An object without a bsed value is not compared at all.
                Date bsed = bo == null ? null : bo.getDate("bsed");
                if (bsed != null && HRDateTimeUtils.dayBefore(effectDate, bsed)) {
                    this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职开始日期不可早于“{0}”的生效日期“{1}”。",
                        "FirstBsedAndParttimeValidator_0", "hr-hdm-formplugin", bo.getString("name"), HRDateTimeUtils.format(bsed, "yyyy-MM-dd")));
                    // return leaves only this row's lambda, so the next row is still validated and
                    // this row gets no assignment check.
                    return;
                }
            }
            // 档案上的岗位字段与兼职字段同名去掉前缀 a
            if (position != null && service.existsAssignment(entry.getJSONObject("partperson").getLong("id"), positionField.substring(1), position.get("id"))) {
                this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职人员已在该{0}“{1}”任职，不可兼职。",
                    "FirstBsedAndParttimeValidator_1", "hr-hdm-formplugin", apositiontypeComboMap.get(apositiontype), position.getString("name")));
            }
        });
    }
}
