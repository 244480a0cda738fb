/*
 * What regularization changes on the person's side, in the personnel change service (HPFS).
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Stateless; getInstance builds a new anonymous implementation per call.
 */
public interface IPersonAboutService {

    static IPersonAboutService getInstance() {
        return new IPersonAboutService() {
        };
    }

    /**
     * 终止后同步：单据在人事变动中待生效的变动记录置为已终止
     */
    default void syncHPFSAfterTerminate(DynamicObject bill) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper("hpfs_chgrecord");
        // Only this bill's change records still at chgstatus 0 are loaded, so records in any other
        // status are left unchanged; id and chgstatus are the only fields read and written back.
        DynamicObject[] records = helper.query("id,chgstatus", new QFilter[]{
                new QFilter("billid", "=", bill.getPkValue()), new QFilter("chgstatus", "=", "0")});
        // The status is set in memory first and all records are saved in one update; an empty
        // result changes no data.
        for (DynamicObject record : records) {
            record.set("chgstatus", "2");
        }
        helper.update(records);
    }
}
