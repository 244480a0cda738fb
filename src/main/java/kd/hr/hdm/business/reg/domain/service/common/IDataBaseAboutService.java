/*
 * Basedata of the regularization business.
 */
package kd.hr.hdm.business.reg.domain.service.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Stateless; getInstance builds a new anonymous implementation per call, and the default method
 * does the work.
 */
public interface IDataBaseAboutService {

    static IDataBaseAboutService getInstance() {
        return new IDataBaseAboutService() {
        };
    }

    /**
     * 可用的转正分类，group 为其所属的转正意见
     */
    default DynamicObject[] listRegCateGory() {
        // Only enabled categories (enable = 1) are returned, each with id, number, name and its
        // group.
        return new HRBaseServiceHelper("hdm_regcategory").query("id,number,name,group", new QFilter[]{new QFilter("enable", "=", "1")});
    }
}
