/* Stand-in of the host platform: an entity object whose values are held by property name. */
package kd.bos.dataentity.entity;

import java.io.Serializable;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.host.Store;

public class DynamicObject implements Serializable {
    private final DynamicObjectType type;
    private final Map<String, Object> values = new HashMap<>();
    private DynamicObject parent;

    /** A new object with the type's default values (a basedata default id loads its object). */
    public DynamicObject(DynamicObjectType type) {
        this(type, true);
    }

    private DynamicObject(DynamicObjectType type, boolean defaults) {
        this.type = type;
        if (!defaults) {
            return;
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty) {
                values.put(p.getName(), new DynamicObjectCollection(((DynamicCollectionProperty) p).getItemType(), this));
            } else if (p.getDefaultValue() != null) {
                set(p.getName(), p.getDefaultValue());
            }
        }
    }

    public DynamicObjectType getDynamicObjectType() {
        return type;
    }

    /** The object holding this one's collection (entry row -> bill), or null. */
    public DynamicObject getParent() {
        return parent;
    }

    void setParent(DynamicObject parent) {
        this.parent = parent;
    }

    public boolean containsProperty(String name) {
        return type.getProperty(name) != null;
    }

    /** Value by property name; "a.b.c" walks referenced objects and gives null past a null. */
    public Object get(String name) {
        IDataEntityProperty p = type.getProperty(name);
        if (p != null) {
            Object v = values.get(name);
            if (v == null && p instanceof DynamicCollectionProperty) {
                v = new DynamicObjectCollection(((DynamicCollectionProperty) p).getItemType(), this);
                values.put(name, v);
            }
            return v;
        }
        int dot = name.indexOf('.');
        if (dot > 0 && type.getProperty(name.substring(0, dot)) != null) {
            Object head = get(name.substring(0, dot));
            if (head == null) {
                return null;
            }
            if (!(head instanceof DynamicObject)) {
                throw new IllegalArgumentException("property " + name.substring(0, dot) + " of " + type.getName() + " holds no object");
            }
            return ((DynamicObject) head).get(name.substring(dot + 1));
        }
        if ("id".equals(name)) {
            return values.get("id");
        }
        throw new IllegalArgumentException("no property " + name + " on " + type.getName());
    }

    /** Sets a value. A basedata property takes an object or its id (the stored object is loaded,
     *  else an object with only that id); a multi-basedata property takes ids or objects. */
    public void set(String name, Object value) {
        IDataEntityProperty p = type.getProperty(name);
        if (p == null) {
            if ("id".equals(name)) {
                values.put(name, value);
                return;
            }
            throw new IllegalArgumentException("no property " + name + " on " + type.getName());
        }
        if (p instanceof DynamicComplexProperty) {
            value = ref((DynamicComplexProperty) p, value);
        } else if (p instanceof DynamicCollectionProperty) {
            DynamicCollectionProperty cp = (DynamicCollectionProperty) p;
            DynamicObjectCollection coll = new DynamicObjectCollection(cp.getItemType(), this);
            if (value instanceof Object[]) {
                value = java.util.Arrays.asList((Object[]) value);
            }
            if (value instanceof Collection) {
                for (Object o : (Collection<?>) value) {
                    DynamicObject row = o instanceof DynamicObject ? (DynamicObject) o
                            : ref(cp.getBaseEntityId(), cp.getItemType(), o);
                    if (row != null) {
                        coll.add(row);
                    }
                }
            }
            value = coll;
        } else {
            value = coerce(p.getPropertyType(), value);
        }
        values.put(name, value);
    }

    private static DynamicObject ref(DynamicComplexProperty p, Object value) {
        if (value == null || value instanceof DynamicObject) {
            return (DynamicObject) value;
        }
        return ref(p.getBaseEntityId(), p.getComplexType(), value);
    }

    private static DynamicObject ref(String entityId, DynamicObjectType type, Object id) {
        if (id instanceof String && ((String) id).matches("-?\\d+")) {
            id = Long.valueOf((String) id);
        } else if (id instanceof Number) {
            id = ((Number) id).longValue();
        }
        if (id == null || Long.valueOf(0L).equals(id) || "".equals(id)) {
            return null;
        }
        DynamicObject stored = Store.load(entityId, id);
        if (stored != null) {
            return stored;
        }
        DynamicObject stub = new DynamicObject(type, false);
        stub.values.put("id", id);
        return stub;
    }

    static Object coerce(Class<?> t, Object v) {
        if (v == null || t == null || t.isInstance(v)) {
            return v;
        }
        if (v instanceof Number) {
            Number n = (Number) v;
            if (t == Long.class) {
                return n.longValue();
            } else if (t == Integer.class) {
                return n.intValue();
            } else if (t == Boolean.class) {
                return n.intValue() != 0;
            } else if (t == String.class) {
                return n.toString();
            } else if (t == Date.class) {
                return new Date(n.longValue());
            }
        } else if (v instanceof String) {
            String s = ((String) v).trim();
            if (t == Boolean.class) {
                return "1".equals(s) || "true".equalsIgnoreCase(s);
            } else if (s.isEmpty() && Number.class.isAssignableFrom(t)) {
                return null;
            } else if (t == Long.class) {
                return Long.valueOf(s);
            } else if (t == Integer.class) {
                return Integer.valueOf(s);
            } else if (t == Date.class) {
                return date(s);
            }
        } else if (v instanceof Boolean && t == String.class) {
            return ((Boolean) v) ? "1" : "0";
        } else if (t == String.class && !(v instanceof DynamicObject)) {
            return v.toString();
        }
        return v;
    }

    /** "yyyy-MM-dd" or "yyyy-MM-dd HH:mm:ss"; blank gives null. */
    private static Date date(String s) {
        if (s.isEmpty()) {
            return null;
        }
        try {
            return new java.text.SimpleDateFormat(s.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd").parse(s);
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException("not a date: " + s, e);
        }
    }

    public String getString(String name) {
        Object v = get(name);
        return v == null ? null : v.toString();
    }

    public long getLong(String name) {
        Object v = get(name);
        if (v instanceof DynamicObject) {
            v = ((DynamicObject) v).getPkValue();
        }
        Object n = coerce(Long.class, v);
        return n instanceof Long ? (Long) n : 0L;
    }

    public boolean getBoolean(String name) {
        return Boolean.TRUE.equals(coerce(Boolean.class, get(name)));
    }

    public Date getDate(String name) {
        return (Date) get(name);
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    /** The "id" value; 0L while unset. */
    public Object getPkValue() {
        Object id = values.get("id");
        return id == null ? Long.valueOf(0L) : id;
    }

    /** A deep copy: referenced objects and entry rows are copied too. */
    public DynamicObject copy() {
        return copy(new IdentityHashMap<DynamicObject, DynamicObject>());
    }

    private DynamicObject copy(Map<DynamicObject, DynamicObject> done) {
        DynamicObject c = done.get(this);
        if (c != null) {
            return c;
        }
        c = new DynamicObject(type, false);
        done.put(this, c);
        for (Map.Entry<String, Object> e : values.entrySet()) {
            Object v = e.getValue();
            if (v instanceof DynamicObjectCollection) {
                DynamicObjectCollection src = (DynamicObjectCollection) v;
                DynamicObjectCollection dst = new DynamicObjectCollection(src.getDynamicObjectType(), c);
                for (DynamicObject row : src) {
                    DynamicObject r = row.copy(done);
                    dst.add(r);
                    if (row.parent == this) {
                        r.parent = c;
                    }
                }
                v = dst;
            } else if (v instanceof DynamicObject) {
                v = ((DynamicObject) v).copy(done);
            } else if (v instanceof Date) {
                v = ((Date) v).clone();
            }
            c.values.put(e.getKey(), v);
        }
        return c;
    }

    @Override
    public String toString() {
        return type.getName() + values;
    }
}
