/*
 * Data access of the regularization comments (hdm_regcomment).
 */
package kd.hr.hdm.business.repository;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Shared instance whose one method builds a new HRBaseServiceHelper on hdm_regcomment per call.
 */
public class RegcommentRepository {

    private static final RegcommentRepository INSTANCE = new RegcommentRepository();

    public static RegcommentRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryAllEnabled(String fields) {
        // Filters to enable = 1, so disabled comments are never returned; fields picks the columns
        // loaded.
        return new HRBaseServiceHelper("hdm_regcomment").query(fields, new QFilter[]{new QFilter("enable", "=", "1")});
    }
}
