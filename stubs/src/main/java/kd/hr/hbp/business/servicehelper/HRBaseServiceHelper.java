/* Stand-in of the host platform: the data service of one entity, over the in-memory Store.
   The "fields" argument of the queries is accepted and ignored: whole objects come back. */
package kd.hr.hbp.business.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

/**
 * Every method reaches Store for the entity named at construction; queryOne gives the first match
 * or null, and updateOne and update simply save again.
 */
public class HRBaseServiceHelper {
    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public DynamicObject[] query(String fields, QFilter[] filters) {
        return query(fields, filters, null);
    }

    public DynamicObject[] query(String fields, QFilter[] filters, String orderBy) {
        return Store.query(entityName, filters, orderBy).toArray(new DynamicObject[0]);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters) {
        return queryOne(fields, filters, null);
    }

    public DynamicObject queryOne(String fields, QFilter[] filters, String orderBy) {
        List<DynamicObject> found = Store.query(entityName, filters, orderBy);
        return found.isEmpty() ? null : found.get(0);
    }

    public DynamicObject queryOne(String fields, Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject loadSingle(Object pk) {
        return Store.load(entityName, pk);
    }

    public DynamicObject loadDynamicObject(QFilter filter) {
        return queryOne(null, new QFilter[] {filter});
    }

    public boolean isExists(QFilter[] filters) {
        return !Store.query(entityName, filters, null).isEmpty();
    }

    public boolean isExists(QFilter filter) {
        return isExists(new QFilter[] {filter});
    }

    /** Saves (inserting or replacing) and gives back the id. */
    public Object saveOne(DynamicObject obj) {
        return Store.save(entityName, obj).getPkValue();
    }

    public Object[] save(DynamicObject[] objs) {
        Object[] ids = new Object[objs.length];
        for (int i = 0; i < objs.length; i++) {
            ids[i] = saveOne(objs[i]);
        }
        return ids;
    }

    public void updateOne(DynamicObject obj) {
        saveOne(obj);
    }

    public void update(DynamicObject[] objs) {
        save(objs);
    }

}
