/*
 * Base of the plug-ins that give a new form of a business its default change action (affaction).
 * The subclass names the dev-config key of its business's new change-action switch and picks the
 * default in setDefaultAffaction, which runs once the new form's data is created.
 */
package kd.hr.hdm.formplugin.common.hpfs;

import java.util.EventObject;

import kd.hr.hbp.formplugin.web.HRCoreBaseBillEdit;

public abstract class CommonChgActionPlugin extends HRCoreBaseBillEdit {

    /**
     * 新变动行为配置开关的业务标识
     */
    protected String devConfigBusinessKey;

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        setDefaultAffaction();
    }

    public abstract void setDefaultAffaction();
}
