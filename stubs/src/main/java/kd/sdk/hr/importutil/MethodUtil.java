/* Stand-in of the host platform: the items of a combo field, from the entity's metadata
   ("items": {code: name}). */
package kd.sdk.hr.importutil;

import java.util.LinkedHashMap;
import java.util.Map;

import com.alibaba.fastjson.JSONObject;

import kd.bos.host.Meta;

public class MethodUtil {
    /** name -> code */
    public static Map<String, String> getComboKeyValue(String entityId, String field) {
        Map<String, String> out = new LinkedHashMap<>();
        for (Map.Entry<String, String> e : getComboValueKey(entityId, field).entrySet()) {
            out.put(e.getValue(), e.getKey());
        }
        return out;
    }

    /** code -> name */
    public static Map<String, String> getComboValueKey(String entityId, String field) {
        Map<String, String> out = new LinkedHashMap<>();
        JSONObject f = Meta.field(entityId, field);
        JSONObject items = f == null ? null : f.getJSONObject("items");
        if (items != null) {
            for (String code : items.keySet()) {
                out.put(code, items.getString(code));
            }
        }
        return out;
    }
}
