/*
 * Writes one transfer row back into the batch transfer bill (hdm_transferbatch) whose entry rows
 * carry the same bill number. Matching fields are copied onto those rows, and then the whole batch
 * bill is saved.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 批量调动分录服务
 */
public interface ITransferBatchEntryService {

    String BATCH_ENTITY = "hdm_transferbatch";

    static ITransferBatchEntryService getInstance() {
        return new ITransferBatchEntryService() {
        };
    }

    /**
     * 把单行调动数据写回批量调动单中单据编号（ebillno）相同的分录行并保存
     */
    default void update(DynamicObject data) {
        HRBaseServiceHelper helper = new HRBaseServiceHelper(BATCH_ENTITY);
        String billNo = data.getString("billno");
        // Loads the whole bill, with all fields, whose entry rows include this number. If no bill
        // has it, nothing is written.
        DynamicObject batchBill = helper.queryOne("*", new QFilter[]{new QFilter("entryentity.ebillno", "=", billNo)});
        if (batchBill == null) {
            return;
        }
        for (DynamicObject row : batchBill.getDynamicObjectCollection("entryentity")) {
            if (!billNo.equals(row.getString("ebillno"))) {
                continue;
            }
            for (IDataEntityProperty property : row.getDynamicObjectType().getProperties()) {
                String key = property.getName();
                // id and seq are kept so the row keeps its identity and position. Fields that the
                // data lacks keep their old values.
                if ("id".equals(key) || "seq".equals(key) || !data.containsProperty(key)) {
                    continue;
                }
                row.set(key, data.get(key));
            }
        }
        // Every row with the same ebillno is updated before the single save.
        helper.updateOne(batchBill);
    }
}
