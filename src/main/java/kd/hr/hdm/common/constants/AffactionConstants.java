/*
 * Ids of the preset change actions (hpfs_chgaction) of the hdm businesses.
 */
package kd.hr.hdm.common.constants;

public interface AffactionConstants {
    /** 员工转正 */
    Long REG_AFFACTION = 1030L;
    /** 员工转正（新变动行为） */
    Long REG_AFFACTION_NEW = 1031L;
}
