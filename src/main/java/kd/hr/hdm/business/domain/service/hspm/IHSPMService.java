/*
 * Reads employee files (hspm_ermanfile) for the hdm plug-ins.
 */
package kd.hr.hdm.business.domain.service.hspm;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

public interface IHSPMService {

    /**
     * Each call returns a new anonymous implementation; all the behaviour is in the default
     * method.
     */
    static IHSPMService getInstance() {
        return new IHSPMService() {
        };
    }

    /**
     * 根据员工工号获取主职任职经历：在职(businessstatus 1)且为主任职的员工档案
     */
    default DynamicObject[] listPrimaryErManFilesByEmpNumber(List<String> empNumbers) {
        // All three conditions must hold, so a number that has only non-primary or inactive files
        // yields nothing.
        QFilter filter = new QFilter("number", "in", empNumbers)
                .and(new QFilter("businessstatus", "=", "1"))
                .and(new QFilter("empposrel.isprimary", "=", "1"));
        // Only id, number, name and affiliateadminorg are loaded. Numbers with no match are simply
        // absent from the result.
        return new HRBaseServiceHelper("hspm_ermanfile").query("id,number,name,affiliateadminorg", new QFilter[]{filter});
    }
}
