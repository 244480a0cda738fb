/*
 * Base class for batch entry import builders. genJSONObject turns an id held in a row map into the
 * import value that references base data by id.
 */
package kd.hr.hdm.business.common.batch;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 批量单据分录导入数据的构造
 */
public abstract class EntryImportDataBuilder {

    /**
     * 按id引入的基础资料导入值；取不到值时为 null
     */
    public JSONObject genJSONObject(Map<String, Object> map, String field) {
        Object id = map.get(field);
        // A missing key and a null value both give null. For example, map {aorg: 100} with field
        // aorg gives {importprop: id, id: 100}, while field ajob gives null.
        if (id == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("importprop", "id");
        jsonObject.put("id", id);
        return jsonObject;
    }
}
