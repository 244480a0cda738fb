/*
 * For each row that uncheckedRows yields, compares the part-time entry's position type with the
 * apositiontype carried on the partperson object, and writes one error when they differ.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/**
 * @desc 兼职任职类型须与兼职人员主任职的任职类型一致
 */
public class MainAndPartPositionTypeValidator extends ParttimeBaseValidator {

    private final Map<String, String> apositiontypeComboMap;

    public MainAndPartPositionTypeValidator(Map<Integer, String> partpersonNumbers, Map<String, String> apositiontypeComboMap) {
        super(partpersonNumbers);
        this.apositiontypeComboMap = apositiontypeComboMap;
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        uncheckedRows(billDataList, importLog).forEach(importBillData -> {
            JSONObject entry = entry(importBillData);
            String mainPositionType = entry.getJSONObject("partperson").getString("apositiontype");
            // Objects.equals treats two nulls as equal, so a row with neither type set passes,
            // while a null on only one side fails.
            if (!Objects.equals(mainPositionType, entry.getString("apositiontype"))) {
                // The message shows the main type's display text from apositiontypeComboMap; a
                // code missing from the map gives null in that place.
                this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职任职类型须与主任职的任职类型“{0}”一致。",
                    "MainAndPartPositionTypeValidator_0", "hr-hdm-formplugin", apositiontypeComboMap.get(mainPositionType)));
            }
        });
    }
}
