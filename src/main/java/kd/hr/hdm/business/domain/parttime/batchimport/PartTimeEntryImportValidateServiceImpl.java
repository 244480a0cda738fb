/*
 * Lookups used while validating imported part-time entry rows. One finds a pending bill for an
 * employee file; the other checks whether the file's person already holds an active assignment on
 * a given post.
 */
package kd.hr.hdm.business.domain.parttime.batchimport;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;

/**
 * 批量兼职分录导入的业务数据查询
 */
public class PartTimeEntryImportValidateServiceImpl {

    /**
     * 人员档案在途（已提交、审批中）的兼职申请单编号，没有时为 null
     */
    public String getInProcessBillNo(Long ermanfileId) {
        // B and D are the two statuses treated as in process; bills in any other status are
        // ignored.
        QFilter filter = new QFilter("partperson", "=", ermanfileId).and(new QFilter("billstatus", "in", Arrays.asList("B", "D")));
        DynamicObject[] bills = ParttimeApplyRepository.getInstance().query("billno", new QFilter[]{filter});
        // When several pending bills exist, whichever the query returns first supplies the number.
        return bills.length == 0 ? null : bills[0].getString("billno");
    }

    /**
     * 档案的人员是否已有有效的任职经历在该岗位（标准岗位、职位）上
     */
    public boolean existsAssignment(Long ermanfileId, String field, Object targetId) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hspm_ermanfile");
        // Only the person is loaded from the file, because the check below spans every file of
        // that person, not just this one.
        DynamicObject ermanfile = helper.queryOne("person", ermanfileId);
        // A missing file gives false. field must be a property of hspm_ermanfile, and
        // businessstatus 1 limits the check to active files.
        return ermanfile != null && helper.isExists(new QFilter[]{new QFilter("person", "=", ermanfile.getLong("person.id")),
            new QFilter("businessstatus", "=", "1"), new QFilter(field, "=", targetId)});
    }
}
