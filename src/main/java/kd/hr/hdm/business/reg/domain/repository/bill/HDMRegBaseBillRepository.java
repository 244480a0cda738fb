/*
 * Data access of the regularization bills (hdm_regbasebill).
 */
package kd.hr.hdm.business.reg.domain.repository.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * One shared instance wraps a single HRBaseServiceHelper bound to hdm_regbasebill; each method
 * passes its arguments straight through, so IRegBillService and RegProcessServiceHelper work
 * through the same helper.
 */
public class HDMRegBaseBillRepository {

    private static final HDMRegBaseBillRepository INSTANCE = new HDMRegBaseBillRepository();

    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_regbasebill");

    public static HDMRegBaseBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return helper.query(fields, filters);
    }

    /**
     * orderBy decides which row comes back when the filters match several bills, as in the
     * createtime desc lookup by employee.
     */
    public DynamicObject queryOne(String fields, QFilter[] filters, String orderBy) {
        return helper.queryOne(fields, filters, orderBy);
    }

    public void update(DynamicObject[] bills) {
        helper.update(bills);
    }
}
