/*
 * Checks that the part-time assignment type of each not-yet-failed row exists, then that the entry
 * field belonging to that type is filled. The type code is looked up in the code-to-name map given
 * at construction. positionField maps the standard-position code to astdposition, the job code to
 * ajob and any other code to aposition. A failure goes through writeErrorInfo, so it is logged and
 * recorded in the shared person-number map.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.hr.hdm.common.parttime.enums.PosTypeEnum;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/**
 * @desc 兼职任职类型校验：任职类型须存在，且对应的兼职岗位、标准岗位或职位必填
 */
public class PositionTypeValidator extends ParttimeBaseValidator {

    /**
     * 任职类型编码 -> 名称
     */
    private final Map<String, String> apositiontypeComboMap;

    /**
     * The type map is kept as given, so lookups see its contents at validation time.
     */
    public PositionTypeValidator(Map<Integer, String> partpersonNumbers, Map<String, String> apositiontypeComboMap) {
        super(partpersonNumbers);
        this.apositiontypeComboMap = apositiontypeComboMap;
    }

    /**
     * 任职类型对应的兼职字段
     */
    static String positionField(String apositiontype) {
        // A null type matches neither code and yields "aposition"; a type equal to
        // PosTypeEnum.JOB's code yields "ajob".
        return PosTypeEnum.STD_POS.getCode().equals(apositiontype) ? "astdposition"
            : PosTypeEnum.JOB.getCode().equals(apositiontype) ? "ajob" : "aposition";
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        uncheckedRows(billDataList, importLog).forEach(importBillData -> {
            JSONObject entry = entry(importBillData);
            String apositiontype = entry.getString("apositiontype");
            // An unknown or missing code gives null, which is reported with the raw code in the
            // message; an imported type "9" is reported this way.
            String typeName = apositiontypeComboMap.get(apositiontype);
            if (typeName == null) {
                this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职任职类型“{0}”不存在。",
                    "PositionTypeValidator_0", "hr-hdm-formplugin", apositiontype));
            } else if (entry.getJSONObject(positionField(apositiontype)) == null) {
                // The type's name fills both {0} placeholders, naming the type and the field to
                // fill.
                this.writeErrorInfo(importBillData, importLog, ResManager.loadKDString("兼职任职类型为“{0}”时，请填写对应的兼职{0}。",
                    "PositionTypeValidator_1", "hr-hdm-formplugin", typeName));
            }
        });
    }
}
