/* Stand-in of the host platform: the in-memory data store, one table per entity id (a form
   naming an "entity" in its metadata reads and writes that entity's table). Saving gives
   new objects and entry rows ids from a counter; reads hand out deep copies, with the direct
   references refreshed from the store. */
package kd.bos.host;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;

public final class Store {
    private static final Map<String, Map<Object, DynamicObject>> TABLES = new LinkedHashMap<>();
    private static final AtomicLong IDS = new AtomicLong(100000L);

    /** Clears all data the host holds in the process: tables, process instances, attachments,
     *  app caches, enabled templates, the request context. */
    public static synchronized void reset() {
        TABLES.clear();
        Workflows.reset();
        AttachmentServiceHelper.reset();
        HRAppCache.reset();
        HRImExptTemplateServiceHelper.reset();
        RequestContext.reset();
    }

    /** A new id from the store's counter. */
    public static long newId() {
        return IDS.incrementAndGet();
    }

    /** Saves under the object's entity (its type name). */
    public static DynamicObject save(DynamicObject obj) {
        return save(obj.getDynamicObjectType().getName(), obj);
    }

    /** Inserts, or replaces the stored object of that id; gives ids to the object and its entry rows. */
    public static synchronized DynamicObject save(String entityId, DynamicObject obj) {
        assignIds(obj);
        TABLES.computeIfAbsent(Meta.entityOf(entityId), k -> new LinkedHashMap<>()).put(key(obj.getPkValue()), obj.copy());
        return obj;
    }

    private static void assignIds(DynamicObject obj) {
        if (key(obj.getPkValue()).equals(0L)) {
            obj.set("id", newId());
        }
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (p instanceof DynamicCollectionProperty && ((DynamicCollectionProperty) p).getBaseEntityId() == null) {
                for (DynamicObject row : obj.getDynamicObjectCollection(p.getName())) {
                    assignIds(row);
                }
            }
        }
    }

    /** A copy of the stored object, or null. */
    public static synchronized DynamicObject load(String entityId, Object pk) {
        Map<Object, DynamicObject> table = TABLES.get(Meta.entityOf(entityId));
        DynamicObject stored = table == null || pk == null ? null : table.get(key(pk));
        return stored == null ? null : read(stored);
    }

    public static synchronized List<DynamicObject> all(String entityId) {
        return query(entityId, null, null);
    }

    /** Copies of the stored objects meeting all filters, in the order given ("f1 desc, f2"), else as saved. */
    public static synchronized List<DynamicObject> query(String entityId, QFilter[] filters, String orderBy) {
        List<DynamicObject> out = new ArrayList<>();
        Map<Object, DynamicObject> table = TABLES.get(Meta.entityOf(entityId));
        if (table != null) {
            for (DynamicObject o : table.values()) {
                DynamicObject c = read(o);
                if (QFilter.testAll(filters, c)) {
                    out.add(c);
                }
            }
        }
        if (orderBy != null && !orderBy.trim().isEmpty()) {
            out.sort(order(orderBy));
        }
        return out;
    }

    public static synchronized void delete(String entityId, Object pk) {
        Map<Object, DynamicObject> table = TABLES.get(Meta.entityOf(entityId));
        if (table != null && pk != null) {
            table.remove(key(pk));
        }
    }

    private static Object key(Object pk) {
        if (pk instanceof Number) {
            return ((Number) pk).longValue();
        }
        String s = String.valueOf(pk).trim();
        return s.matches("-?\\d+") ? (Object) Long.valueOf(s) : s;
    }

    /** Copy of a stored object whose references (of its own and of its entry rows) are read anew. */
    private static DynamicObject read(DynamicObject stored) {
        DynamicObject c = stored.copy();
        refresh(c);
        return c;
    }

    private static void refresh(DynamicObject obj) {
        for (IDataEntityProperty p : obj.getDynamicObjectType().getProperties()) {
            if (p instanceof DynamicComplexProperty) {
                DynamicObject ref = (DynamicObject) obj.get(p.getName());
                DynamicObject fresh = ref == null ? null : stored(((DynamicComplexProperty) p).getBaseEntityId(), ref.getPkValue());
                if (fresh != null) {
                    obj.set(p.getName(), fresh.copy());
                }
            } else if (p instanceof DynamicCollectionProperty) {
                DynamicCollectionProperty cp = (DynamicCollectionProperty) p;
                DynamicObjectCollection rows = obj.getDynamicObjectCollection(p.getName());
                for (int i = 0; i < rows.size(); i++) {
                    if (cp.getBaseEntityId() == null) {
                        refresh(rows.get(i));
                    } else {
                        DynamicObject fresh = stored(cp.getBaseEntityId(), rows.get(i).getPkValue());
                        if (fresh != null) {
                            rows.set(i, fresh.copy());
                        }
                    }
                }
            }
        }
    }

    private static DynamicObject stored(String entityId, Object pk) {
        Map<Object, DynamicObject> table = TABLES.get(Meta.entityOf(entityId));
        return table == null ? null : table.get(key(pk));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static Comparator<DynamicObject> order(String orderBy) {
        Comparator<DynamicObject> result = null;
        for (String part : orderBy.split(",")) {
            String[] words = part.trim().split("\\s+");
            String field = words[0];
            Comparator<DynamicObject> c = Comparator.comparing((DynamicObject o) -> sortKey(o, field),
                    Comparator.nullsFirst(Comparator.<Comparable>naturalOrder()));
            if (words.length > 1 && "desc".equalsIgnoreCase(words[1])) {
                c = c.reversed();
            }
            result = result == null ? c : result.thenComparing(c);
        }
        return result;
    }

    @SuppressWarnings("rawtypes")
    private static Comparable sortKey(DynamicObject o, String path) {
        Object v;
        try {
            v = o.get(path);
        } catch (IllegalArgumentException e) {
            return null;
        }
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        return v == null || v instanceof Comparable ? (Comparable) v : v.toString();
    }

}
