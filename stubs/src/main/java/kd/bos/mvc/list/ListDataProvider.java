/* Stand-in of the host platform: reads a list's rows from the store with the list's filters and order.
   All rows of a page share one row type of their own, so a property added to it holds for every row. */
package kd.bos.mvc.list;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Meta;
import kd.bos.host.Store;
import kd.bos.orm.query.QFilter;

public class ListDataProvider {
    private String entityId;
    private List<QFilter> filters = new ArrayList<>();
    private String orderBy;

    /** Set by the host before getData. */
    public void setQuery(String entityId, List<QFilter> filters, String orderBy) {
        this.entityId = entityId;
        this.filters = filters;
        this.orderBy = orderBy;
    }

    public DynamicObjectCollection getData(int start, int limit) {
        List<DynamicObject> found = Store.query(entityId, filters.toArray(new QFilter[0]), orderBy);
        DynamicObjectType type = Meta.type(entityId);
        DynamicObjectCollection rows = new DynamicObjectCollection(type, null);
        for (int i = start; i < found.size() && i - start < limit; i++) {
            DynamicObject row = new DynamicObject(type);
            for (IDataEntityProperty p : type.getProperties()) {
                row.set(p.getName(), found.get(i).get(p.getName()));
            }
            rows.add(row);
        }
        return rows;
    }
}
