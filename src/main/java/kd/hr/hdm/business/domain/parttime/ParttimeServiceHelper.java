/*
 * Works out which part-time bills may have their workflow terminated. The ids are loaded through
 * ParttimeApplyRepository, and a bill passes only when its bill status is one of four listed
 * values and its part-time status is in process.
 */
package kd.hr.hdm.business.domain.parttime;

import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hdm.business.repository.ParttimeApplyRepository;

public class ParttimeServiceHelper {

    /**
     * 可终止的单据状态：已提交、审批通过、审批中、待重新提交
     */
    private static final List<String> TERMINATE_BILL_STATUS = Arrays.asList("B", "C", "D", "G");
    /**
     * 兼职流程状态：兼职流程中
     */
    private static final String PARTTIME_IN_PROCESS = "0";

    private ParttimeServiceHelper() {
    }

    /**
     * 校验单据能否终止流程
     *
     * @return 不能终止的单据id
     */
    public static Set<Long> validateTerminateFlow(Object[] ids) {
        // Each id is converted through its string form, so a non-numeric id throws
        // NumberFormatException.
        List<Long> billIds = Arrays.stream(ids).map(id -> Long.valueOf(id.toString())).collect(Collectors.toList());
        DynamicObject[] bills = ParttimeApplyRepository.getInstance().queryByIds("billstatus,parttimestatus", billIds);
        Set<Long> passIds = Arrays.stream(bills)
            .filter(bill -> TERMINATE_BILL_STATUS.contains(bill.getString("billstatus"))
                && PARTTIME_IN_PROCESS.equals(bill.getString("parttimestatus")))
            .map(bill -> bill.getLong("id")).collect(Collectors.toSet());
        // An id with no stored bill is never in passIds, so it is reported as blocked. For
        // example, ids 1 and 2, where bill 1 is C with parttimestatus 0 and bill 2 is A, give {2}.
        // Duplicate ids collapse in the set.
        return billIds.stream().filter(id -> !passIds.contains(id)).collect(Collectors.toSet());
    }
}
