/*
 * Single shared repository for transfer bills (hdm_transferapply). ENTITY is also used by the
 * transfer validators to query the same entity.
 */
package kd.hr.hdm.business.domain.transfer.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 调动单据仓储
 */
public class TransferBillRepository {

    public static final String ENTITY = "hdm_transferapply";

    private static final TransferBillRepository INSTANCE = new TransferBillRepository();

    /**
     * Created once with the singleton, so every queryOne goes through the same helper.
     */
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper(ENTITY);

    public static TransferBillRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject queryOne(String fields, Object pk) {
        // Loads only the given fields. It returns null when no bill has that pk, and
        // batchUnsubmitValidate treats that as not submitted.
        return helper.queryOne(fields, pk);
    }
}
