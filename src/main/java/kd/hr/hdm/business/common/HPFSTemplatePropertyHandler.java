/*
 * Tells whether a business runs on the new change actions (变动行为) of the personnel change
 * service. The switch of a business is a record of hdm_chgactionconfig whose businesskey is the
 * business's dev-config key (for example hdm_reg_hpfs_new) and whose enable is set.
 */
package kd.hr.hdm.business.common;

import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public class HPFSTemplatePropertyHandler {

    public static boolean isNewChgAction(String businessKey) {
        QFilter filter = new QFilter("businesskey", "=", businessKey).and(new QFilter("enable", "=", Boolean.TRUE));
        return new HRBaseServiceHelper("hdm_chgactionconfig").isExists(new QFilter[]{filter});
    }
}
