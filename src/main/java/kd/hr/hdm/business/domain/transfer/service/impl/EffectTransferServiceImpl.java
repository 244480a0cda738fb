/*
 * Makes one transfer effective. It finds the transfer either as a single bill or as an entry row
 * of a batch bill, and copies the incoming fields onto the employee file. It then saves the file,
 * marks the transfer effected and saves the owning bill.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.transfer.service.IEffectTransferService;
import kd.hr.hdm.common.transfer.enums.TransferStatusEnum;

/**
 * 调动生效：调动后字段 -> 员工档案字段（调出信息即从这些档案字段读回），单据或分录行随后为已生效
 */
public class EffectTransferServiceImpl implements IEffectTransferService {

    /**
     * Pairs of transfer field and employee file field. A transfer field that the bill or row lacks
     * is skipped.
     */
    private static final String[][] FIELD_MAP = {{"acompany", "company"}, {"aorg", "adminorg"},
        {"aposition", "position"}, {"astposition", "stdposition"}, {"ajob", "job"},
        {"abaselocation", "location"}, {"amanagescope", "managingscope"}};

    @Override
    public void excuteEffectTransfer(long id) {
        HRBaseServiceHelper billHelper = new HRBaseServiceHelper("hdm_transferapply");
        // The id is tried as a single bill first; only when no single bill has it is it looked up
        // as a batch entry row id.
        DynamicObject owner = billHelper.loadSingle(id);
        DynamicObject transfer = owner;
        if (owner == null) {
            billHelper = new HRBaseServiceHelper("hdm_transferbatch");
            owner = billHelper.loadDynamicObject(new QFilter("entryentity.id", "=", id));
            // owner stays the batch bill, so the status set on the row is saved along with it.
            transfer = owner == null ? null : queryBatchEntry(owner, id);
        }
        // A missing bill, or a missing employee file reference, ends in IllegalStateException
        // before anything is written.
        if (transfer == null || transfer.getDynamicObject("ermanfile") == null) {
            throw new IllegalStateException("transfer bill or its employee file not found: " + id);
        }
        HRBaseServiceHelper fileHelper = new HRBaseServiceHelper("hspm_ermanfile");
        DynamicObject ermanFile = fileHelper.loadSingle(transfer.getDynamicObject("ermanfile").getPkValue());
        if (ermanFile == null) {
            throw new IllegalStateException("employee file not found: " + transfer.getDynamicObject("ermanfile").getPkValue());
        }
        for (String[] fields : FIELD_MAP) {
            if (!transfer.containsProperty(fields[0])) {
                continue;
            }
            DynamicObject value = transfer.getDynamicObject(fields[0]);
            // 岗位与标准岗位只任其一：调动后为空的一项在档案上清空
            if (value != null || "position".equals(fields[1]) || "stdposition".equals(fields[1])) {
                ermanFile.set(fields[1], value);
            }
        }
        // The file is saved before the status changes, so if this save throws, the transfer is
        // never marked effected.
        fileHelper.updateOne(ermanFile);
        transfer.set("transferstatus", TransferStatusEnum.EFFECTED.getStatus());
        billHelper.updateOne(owner);
    }

    private DynamicObject queryBatchEntry(DynamicObject batch, long entryId) {
        for (DynamicObject row : batch.getDynamicObjectCollection("entryentity")) {
            // Matches rows by row id, and returns null when no row has that id.
            if (row.getLong("id") == entryId) {
                return row;
            }
        }
        return null;
    }
}
