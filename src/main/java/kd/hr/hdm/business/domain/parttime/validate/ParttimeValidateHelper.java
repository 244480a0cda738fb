/*
 * Holds the submit-time checks for part-time bills as Predicates over DataValidate, so callers can
 * chain them. A failing check returns false and adds either an error (quitValidate) or a warning
 * that needs confirmation (the other two). The first two checks read the employee file through the
 * shared ermanfile helper. The third queries other part-time bills through
 * ParttimeApplyRepository.
 */
package kd.hr.hdm.business.domain.parttime.validate;

import java.util.Arrays;
import java.util.Date;
import java.util.function.Predicate;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;
import kd.hr.hdm.common.parttime.entity.DataValidate;
import kd.hr.hdm.common.parttime.enums.PosTypeEnum;

/**
 * 兼职申请单提交前的业务校验；每个校验不通过时在 DataValidate 中记录错误或警告并返回 false
 */
public class ParttimeValidateHelper {

    /**
     * One helper bound to hspm_ermanfile, shared by every predicate through ermanfile().
     */
    private static final HRBaseServiceHelper ERMANFILE_HELPER = new HRBaseServiceHelper("hspm_ermanfile");

    private ParttimeValidateHelper() {
    }

    /**
     * 确认后重新执行操作时带有以操作标识命名的变量，此时跳过校验
     */
    public static boolean getCallbackCheckFlag(OperateOption option, String key) {
        // Only the exact string true counts; a missing variable falls back to null and gives
        // false.
        return "true".equals(option.getVariableValue(key, null));
    }

    /**
     * 离职校验：兼职人员在兼职开始日期当天或之前离职，不能兼职
     */
    public static final Predicate<DataValidate<DynamicObject>> quitValidate = dataValidate -> {
        DynamicObject bill = dataValidate.getData();
        DynamicObject ermanfile = ermanfile(bill);
        Date quitDate = ermanfile == null ? null : ermanfile.getDate("enddate");
        Date effectDate = bill.getDate("effectdate");
        // A missing file, quit date or start date passes. Passing needs the quit date strictly
        // after the start date, so a quit date equal to the start date fails.
        if (quitDate == null || effectDate == null || quitDate.after(effectDate)) {
            return true;
        }
        dataValidate.getErrorMsgs().add(ResManager.loadKDString("{0}兼职开始日期不可晚于离职日期。", "ParttimeValidateHelper_0",
            "hr-hdm-business", bill.getString("billno")));
        return false;
    };

    /**
     * 档案变更校验：兼职人员的主任职职位与单据中的不一致，需确认后继续
     */
    public static final Predicate<DataValidate<DynamicObject>> ermanfFileChangeValidate = dataValidate -> {
        DynamicObject bill = dataValidate.getData();
        DynamicObject ermanfile = ermanfile(bill);
        // Passes when the file is missing. Otherwise it compares the file's current job with the
        // job recorded on the bill (bjob) as long ids.
        if (ermanfile == null || ermanfile.getLong("job.id") == bill.getLong("bjob.id")) {
            return true;
        }
        dataValidate.getWarnMsgs().add(ResManager.loadKDString("{0}兼职人员的档案信息已变更，是否继续？", "ParttimeValidateHelper_1",
            "hr-hdm-business", bill.getString("billno")));
        return false;
    };

    /**
     * 交叉校验：同一兼职人员在同一岗位（标准岗位）存在在途的兼职申请单，需确认后继续
     */
    public static final Predicate<DataValidate<DynamicObject>> crossValidate = dataValidate -> {
        DynamicObject bill = dataValidate.getData();
        // When apositiontype equals the STD_POS code, bills are matched on astdposition; otherwise
        // they are matched on aposition.
        String posField = PosTypeEnum.STD_POS.getCode().equals(bill.getString("apositiontype")) ? "astdposition" : "aposition";
        // Another bill of the same person on the same post, in status B or D, counts as crossing;
        // this bill is excluded by its id.
        QFilter filter = new QFilter("partperson", "=", bill.getLong("partperson.id"))
            .and(new QFilter("id", "!=", bill.getLong("id")))
            .and(new QFilter("billstatus", "in", Arrays.asList("B", "D")))
            .and(new QFilter(posField, "=", bill.getLong(posField + ".id")));
        DynamicObject[] crossBills = ParttimeApplyRepository.getInstance().query("billno", new QFilter[]{filter});
        if (crossBills.length == 0) {
            return true;
        }
        // Only the first crossing bill's number is shown, even when several exist.
        dataValidate.getWarnMsgs().add(ResManager.loadKDString("存在同一兼职岗位的在途兼职申请单{0}，是否继续？", "ParttimeValidateHelper_2",
            "hr-hdm-business", crossBills[0].getString("billno")));
        return false;
    };

    private static DynamicObject ermanfile(DynamicObject bill) {
        long fileId = bill.getLong("partperson.id");
        // A partperson id of 0 means no person is set, so no query is made and every caller treats
        // the file as missing. Only enddate and job are loaded.
        return fileId == 0L ? null : ERMANFILE_HELPER.queryOne("enddate,job", fileId);
    }
}
