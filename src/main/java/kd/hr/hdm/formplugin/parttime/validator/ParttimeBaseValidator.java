/*
 * Import validator base for rows of a batch part-time entry import. Subclasses first drop rows
 * that already carry an error in the shared ImportLog, so each row is checked only until its first
 * failure. Each failure writes a row log over the row's start and end index. When a map was passed
 * to the constructor, the failure also records the row's start index with its part-time person
 * number. Helpers read fields under the row's "entryentity" object and build id-based values for
 * base-data fields.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.core.validate.AbstractValidateHandler;

/**
 * 批量兼职分录导入校验的基类：校验失败的行写入行日志并记入共享的“行号 -> 兼职人员编码”，后续校验不再校验
 */
public abstract class ParttimeBaseValidator extends AbstractValidateHandler {

    /**
     * Supplied by the caller and written to by every validator built with the same map; it stays
     * null with the no-argument constructor, and then failures are only logged.
     */
    private Map<Integer, String> partpersonNumbers;

    protected ParttimeBaseValidator() {
    }

    protected ParttimeBaseValidator(Map<Integer, String> partpersonNumbers) {
        this.partpersonNumbers = partpersonNumbers;
    }

    /**
     * Every field a validator reads sits under the "entryentity" object of the row data.
     */
    protected static JSONObject entry(ImportBillData importBillData) {
        return importBillData.getData().getJSONObject("entryentity");
    }

    /**
     * Gives "" rather than null when the row has no partperson object, so a recorded number is a
     * string in either case.
     */
    protected static String partpersonNumber(ImportBillData importBillData) {
        JSONObject partperson = entry(importBillData).getJSONObject("partperson");
        return partperson != null ? partperson.getString("number") : "";
    }

    /**
     * 尚未校验失败的行
     */
    protected List<ImportBillData> uncheckedRows(List<ImportBillData> billDataList, ImportLog importLog) {
        // The filter uses the row's start index, which is the key writeErrorInfo logs under, so a
        // row failed by an earlier validator in the same log is skipped here.
        return billDataList.stream().filter(data -> !importLog.hasError(data.getStartIndex())).collect(Collectors.toList());
    }

    protected void writeErrorInfo(ImportBillData importBillData, ImportLog importLog, String errorMsg) {
        importLog.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getEndIndex(), errorMsg);
        if (partpersonNumbers != null) {
            // A second failure on the same start index replaces the number recorded by the first.
            partpersonNumbers.put(importBillData.getStartIndex(), partpersonNumber(importBillData));
        }
    }

    /**
     * 按id引入的基础资料导入值
     */
    protected JSONObject genJsonObject(Long id) {
        // Builds {"importprop":"id","id":id}, the form that matches a base-data field by id
        // instead of by number.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("importprop", "id");
        jsonObject.put("id", id);
        return jsonObject;
    }
}
