/*
 * Supplies localized fixed captions through ResManager, each loaded by its resource key in the
 * hr-hdm-common project, with the Chinese text as the default.
 */
package kd.hr.hdm.common.transfer.constants;

import kd.bos.dataentity.resource.ResManager;

/**
 * 调动单据的固定文本
 */
public class TransferCharacterConstrats {

    private TransferCharacterConstrats() {
    }

    /** 变动操作 1050 的抬头 */
    public static String getTransfein() {
        return ResManager.loadKDString("调入", "TransferCharacterConstrats_0", "hr-hdm-common", new Object[0]);
    }

    /** 变动操作 1060 的抬头 */
    public static String getTransfercross() {
        return ResManager.loadKDString("跨组织调动", "TransferCharacterConstrats_1", "hr-hdm-common", new Object[0]);
    }
}
