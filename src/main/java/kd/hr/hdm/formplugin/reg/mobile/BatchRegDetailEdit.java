/*
 * Sets probationtext to the probation number followed by the name RegDateUnitEnum returns for
 * probationunit, for example 6 joined to that unit's name. Nothing is set when the unit is empty.
 */
package kd.hr.hdm.formplugin.reg.mobile;

import java.util.EventObject;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.hr.hdm.common.reg.enums.RegDateUnitEnum;
import kd.hr.hdm.common.transfer.util.ObjectUtils;

/**
 *  <p>员工转正批量申请移动端-转正详情</p>
 *
 */
public class BatchRegDetailEdit extends AbstractMobBillPlugIn {
    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        Integer value = (Integer) getModel().getValue("probation");
        Object unit = getModel().getValue("probationunit");
        if (ObjectUtils.isNotEmpty(unit)) {
            String name = RegDateUnitEnum.getName((String) unit);
            getModel().setValue("probationtext", value + name);
        }

    }
}
