/*
 * Wraps one HRBaseServiceHelper bound to hdm_parttimeapplybill in an eagerly created shared
 * instance and passes field lists, ids, keys or filters straight to it.
 */
package kd.hr.hdm.business.repository;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 兼职申请单数据访问
 */
public class ParttimeApplyRepository {

    private static final ParttimeApplyRepository INSTANCE = new ParttimeApplyRepository();
    private final HRBaseServiceHelper helper = new HRBaseServiceHelper("hdm_parttimeapplybill");

    public static ParttimeApplyRepository getInstance() {
        return INSTANCE;
    }

    public DynamicObject[] queryByIds(String fields, List<Long> ids) {
        // Matches rows whose id is in the list; fields names the columns to load, comma separated,
        // in the same form as "id,number,name" used elsewhere.
        return helper.query(fields, new QFilter[]{new QFilter("id", "in", ids)});
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return helper.queryOne(fields, pk);
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return helper.query(fields, filters);
    }
}
