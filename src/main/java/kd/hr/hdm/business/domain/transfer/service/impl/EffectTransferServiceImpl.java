package kd.hr.hdm.business.domain.transfer.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;

/**
 * 调动生效：调动后字段 -> 员工档案字段
 */
public class EffectTransferServiceImpl implements IEffectTransferService {

    private static final String[][] FIELD_MAP = {{"acompany", "company"}, {"aorg", "adminorg"},
        {"aposition", "position"}, {"astposition", "stdposition"}, {"ajob", "job"}};

    @Override
    public void excuteEffectTransfer(long id) {
        DynamicObject transfer = new HRBaseServiceHelper("hdm_transferapply").loadSingle(id);
        if (transfer == null) {
            transfer = queryBatchEntry(id);
        }
        if (transfer == null || transfer.getDynamicObject("ermanfile") == null) {
            throw new IllegalStateException("transfer bill or its employee file not found: " + id);
        }
        HRBaseServiceHelper fileHelper = new HRBaseServiceHelper("hspm_ermanfile");
        DynamicObject ermanFile = fileHelper.loadSingle(transfer.getDynamicObject("ermanfile").getPkValue());
        if (ermanFile == null) {
            throw new IllegalStateException("employee file not found: " + transfer.getDynamicObject("ermanfile").getPkValue());
        }
        for (String[] fields : FIELD_MAP) {
            DynamicObject value = transfer.getDynamicObject(fields[0]);
            if (value != null) {
                ermanFile.set(fields[1], value.getPkValue());
            }
        }
        fileHelper.updateOne(ermanFile);
    }

    private DynamicObject queryBatchEntry(long entryId) {
        DynamicObject batch = new HRBaseServiceHelper("hdm_transferbatch").loadDynamicObject(new QFilter("entryentity.id", "=", entryId));
        if (batch == null) {
            return null;
        }
        for (DynamicObject row : batch.getDynamicObjectCollection("entryentity")) {
            if (row.getLong("id") == entryId) {
                return row;
            }
        }
        return null;
    }
}
