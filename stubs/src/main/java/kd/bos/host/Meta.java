/* Stand-in of the host platform: the metadata registry. Each form or entity is one JSON document
   on the classpath, metadata/<id>.json (fields, entries, controls, plug-ins), read once. An ISV's
   extension of it, metadata/<id>.ext.json, adds its fields to the header and to the entries. */
package kd.bos.host;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;

public final class Meta {
    private static final JSONObject NONE = new JSONObject();
    private static final Map<String, JSONObject> DOCS = new ConcurrentHashMap<>();

    public static boolean exists(String id) {
        return id != null && json(id) != null;
    }

    /** The raw document (fields keep their file order), or null when there is none. */
    public static JSONObject json(String id) {
        JSONObject doc = DOCS.computeIfAbsent(id, Meta::read);
        return doc == NONE ? null : doc;
    }

    private static JSONObject read(String id) {
        JSONObject doc = parse(id);
        JSONObject ext = doc == NONE ? NONE : parse(id + ".ext");
        if (ext != NONE) {
            merge(doc, ext);
            JSONObject entries = ext.getJSONObject("entries");
            for (String key : entries == null ? new java.util.HashSet<String>() : entries.keySet()) {
                merge(doc.getJSONObject("entries").getJSONObject(key), entries.getJSONObject(key));
            }
        }
        return doc;
    }

    /**
     * Only an extension's "fields" are merged, into the header and into entries the base document
     * already has; its controls, plug-ins and other parts are not applied, while platform
     * extensions can add those too.
     */
    private static void merge(JSONObject doc, JSONObject ext) {
        if (ext.containsKey("fields")) {
            doc.getJSONObject("fields").putAll(ext.getJSONObject("fields"));
        }
    }

    private static JSONObject parse(String id) {
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) {
            cl = Meta.class.getClassLoader();
        }
        try (InputStream in = cl.getResourceAsStream("metadata/" + id + ".json")) {
            return in == null ? NONE : JSON.parseObject(in, StandardCharsets.UTF_8, JSONObject.class, Feature.OrderedField);
        } catch (IOException e) {
            throw new IllegalStateException("metadata " + id, e);
        }
    }

    /** The field's definition ({"type": ..., "default": ..., "items": ...}) in the header or any entry; null if none. */
    public static JSONObject field(String id, String field) {
        JSONObject doc = json(entityOf(id));
        if (doc == null) {
            return null;
        }
        JSONObject fields = doc.getJSONObject("fields");
        if (fields != null && fields.containsKey(field)) {
            return fields.getJSONObject(field);
        }
        JSONObject entries = doc.getJSONObject("entries");
        if (entries != null) {
            for (String key : entries.keySet()) {
                JSONObject f = entries.getJSONObject(key).getJSONObject("fields");
                if (f != null && f.containsKey(field)) {
                    return f.getJSONObject(field);
                }
            }
        }
        return null;
    }

    /** The entity a form works on: its document's "entity", else the id itself. */
    public static String entityOf(String id) {
        JSONObject doc = json(id);
        String entity = doc == null ? null : doc.getString("entity");
        return entity == null || entity.equals(id) ? id : entityOf(entity);
    }

    /** A new entity type built from the document (each call builds its own). A form naming an
     *  "entity" gives that entity's type (named by the entity). */
    public static DynamicObjectType type(String id) {
        String entity = entityOf(id);
        JSONObject doc = json(entity);
        if (doc == null) {
            throw new IllegalArgumentException("no metadata " + id);
        }
        DynamicObjectType type = build(entity, doc.getJSONObject("fields"));
        JSONObject entries = doc.getJSONObject("entries");
        if (entries != null) {
            for (String key : entries.keySet()) {
                DynamicObjectType row = build(key, entries.getJSONObject(key).getJSONObject("fields"));
                row.addProperty(new DynamicSimpleProperty("seq", Integer.class, 0));
                type.addProperty(new DynamicCollectionProperty(key, row));
            }
        }
        return type;
    }

    private static DynamicObjectType build(String name, JSONObject fields) {
        DynamicObjectType type = new DynamicObjectType(name);
        type.addProperty(new DynamicSimpleProperty("id", Long.class, 0L));
        if (fields == null) {
            return type;
        }
        for (String key : fields.keySet()) {
            JSONObject f = fields.getJSONObject(key);
            String kind = f.getString("type");
            Object def = f.get("default");
            switch (kind) {
                case "basedata":
                    type.addProperty(new DynamicComplexProperty(key, f.getString("target"), def instanceof Number ? f.getLong("default") : def));
                    break;
                case "multibasedata":
                    type.addProperty(new DynamicCollectionProperty(key, f.getString("target")));
                    break;
                case "date":
                case "datetime":
                    // A "default" given for a date or datetime field is ignored in this stub, so
                    // such a value always starts null.
                    type.addProperty(new DynamicSimpleProperty(key, Date.class, null));
                    break;
                case "integer":
                    type.addProperty(new DynamicSimpleProperty(key, Integer.class, def == null ? 0 : f.getInteger("default")));
                    break;
                case "long":
                    type.addProperty(new DynamicSimpleProperty(key, Long.class, def == null ? 0L : f.getLong("default")));
                    break;
                case "boolean":
                    type.addProperty(new DynamicSimpleProperty(key, Boolean.class, def == null ? Boolean.FALSE : f.getBoolean("default")));
                    break;
                case "text":
                case "combo":
                case "picture":
                    type.addProperty(new DynamicSimpleProperty(key, String.class, def == null ? "" : String.valueOf(def)));
                    break;
                default:
                    throw new IllegalArgumentException("field " + name + "." + key + ": unknown type " + kind);
            }
        }
        return type;
    }

    /** A new object of the entity with the metadata defaults; entries are empty. */
    public static DynamicObject newObject(String id) {
        return new DynamicObject(type(id));
    }
}
