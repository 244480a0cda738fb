/*
 * Entry point for making a transfer effective. getInstance builds a new EffectTransferServiceImpl
 * on each call; that class has no instance fields.
 */
package kd.hr.hdm.business.domain.transfer.service;

import kd.hr.hdm.business.domain.transfer.service.impl.EffectTransferServiceImpl;

/**
 * 调动生效服务
 */
public interface IEffectTransferService {

    static IEffectTransferService getInstance() {
        return new EffectTransferServiceImpl();
    }

    /**
     * 调动生效：把调动单（或批量调动单的一行）的调动后信息写入员工档案，再将其调动状态置为已生效
     *
     * @param id 调动单id，或批量调动单分录行id
     */
    void excuteEffectTransfer(long id);
}
