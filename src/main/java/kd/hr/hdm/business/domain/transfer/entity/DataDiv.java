/*
 * Pairs one bill with the ValidateContext that collects its messages. Several DataDivs can share
 * one context, and addMessage files each message under the bill's primary key.
 */
package kd.hr.hdm.business.domain.transfer.entity;

import kd.bos.dataentity.entity.DynamicObject;

/**
 * 待校验的单据及其校验上下文
 */
public class DataDiv {

    private final DynamicObject dataEntity;

    private final ValidateContext validatorContext;

    public DataDiv(DynamicObject dataEntity, ValidateContext validatorContext) {
        this.dataEntity = dataEntity;
        this.validatorContext = validatorContext;
    }

    public DynamicObject getDataEntity() {
        return dataEntity;
    }

    public ValidateContext getValidatorContext() {
        return validatorContext;
    }

    /**
     * Messages for the same bill accumulate under its pk in the shared context.
     */
    public void addMessage(String message) {
        validatorContext.addMessage(dataEntity.getPkValue(), message);
    }
}
