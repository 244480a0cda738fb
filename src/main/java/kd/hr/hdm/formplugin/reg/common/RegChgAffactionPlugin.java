/*
 * Picks the default change action (affaction) for a new regularization form. An empty configured
 * default becomes AffactionConstants.REG_AFFACTION. A configured REG_AFFACTION becomes
 * REG_AFFACTION_NEW when HPFSTemplatePropertyHandler reports the new change action enabled for
 * devConfigBusinessKey. Any other configured value is kept.
 */
package kd.hr.hdm.formplugin.reg.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;
import kd.hr.hdm.common.constants.AffactionConstants;
import kd.hr.hdm.formplugin.common.hpfs.CommonChgActionPlugin;
import kd.sdk.hr.common.utils.DefaultValueUtil;

/**
 * 为「员工转正」表单配置异动类型新变动行为
 */
public class RegChgAffactionPlugin extends CommonChgActionPlugin {

    public RegChgAffactionPlugin() {
        // setDefaultAffaction passes this key to ask whether the new change action is enabled, so
        // it must be set before that method runs.
        devConfigBusinessKey = "hdm_reg_hpfs_new";
    }

    @Override
    public void setDefaultAffaction() {
        IDataModel model = getModel();
        DynamicObject dy = model.getDataEntity();
        // A nonzero id means a saved record is being shown, and its stored affaction must not be
        // overwritten.
        if (dy.getLong("id") != 0L) {
            // 编辑态不给默认值
            return;
        }
        /*
            默认值有以下几种情况：
            1、没有配置默认值 -> 员工转正
            2、有配置默认值 & 不为员工转正 -> 该默认值
            3、有配置默认值 & 为员工转正 & 开启了新变动员工转正配置开关 -> 新变动行为员工转正
            4、有配置默认值 & 为员工转正 & 没有开启新变动员工转正配置开关 -> 员工转正
         */
        Object defaultAffaction = DefaultValueUtil.getDyDefaultValue(getModel(), "affaction");
        if (HRObjectUtils.isEmpty(defaultAffaction)) { // 1、
            getModel().setValue("affaction", AffactionConstants.REG_AFFACTION);
        } else {
            if (AffactionConstants.REG_AFFACTION.equals(defaultAffaction) && HPFSTemplatePropertyHandler.isNewChgAction(devConfigBusinessKey)) { // 3、
                getModel().setValue("affaction", AffactionConstants.REG_AFFACTION_NEW);
            } else { // 2、4、
                getModel().setValue("affaction", defaultAffaction);
            }
        }
    }
}
