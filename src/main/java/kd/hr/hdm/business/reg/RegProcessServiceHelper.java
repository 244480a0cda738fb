/*
 * Regularization process queries for other pages.
 */
package kd.hr.hdm.business.reg;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.reg.domain.repository.bill.HDMRegBaseBillRepository;

/**
 * Read-only lookups on regularization bills for callers outside the regularization pages; the
 * class holds no state.
 */
public class RegProcessServiceHelper {

    /**
     * 员工的转正状态：该员工最新一张转正单的 regstatus；没有转正单时为 null
     */
    public static String getRegStatusByEmployee(Long employeeId) {
        // Ordering by createtime descending lets queryOne pick the most recently created bill of
        // the employee, so that bill's status is the one returned.
        DynamicObject bill = HDMRegBaseBillRepository.getInstance()
                .queryOne("regstatus", new QFilter[]{new QFilter("bemployee", "=", employeeId)}, "createtime desc");
        return bill == null ? null : bill.getString("regstatus");
    }
}
