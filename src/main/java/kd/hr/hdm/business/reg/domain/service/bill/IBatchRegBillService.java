/*
 * Batch regularization bills (hdm_batchregbill).
 */
package kd.hr.hdm.business.reg.domain.service.bill;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * All behaviour lives in default methods; getInstance returns a new anonymous implementation on
 * each call, and no state is kept between calls.
 */
public interface IBatchRegBillService {

    static IBatchRegBillService getInstance() {
        return new IBatchRegBillService() {
        };
    }

    /**
     * Looks the batch bill up by primary key and loads only the listed fields.
     */
    default DynamicObject queryOne(String fields, Long billId) {
        return new HRBaseServiceHelper("hdm_batchregbill").queryOne(fields, billId);
    }

    default void update(DynamicObject[] bills) {
        new HRBaseServiceHelper("hdm_batchregbill").update(bills);
    }
}
