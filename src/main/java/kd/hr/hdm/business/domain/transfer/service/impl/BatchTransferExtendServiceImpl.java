/*
 * Fills the multi-select base data fields of a transfer entry before binding. For each parameter
 * that holds a JSON array and names a collection property on the model, the ids in the array are
 * set on the model.
 */
package kd.hr.hdm.business.domain.transfer.service.impl;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.sdk.hr.hdm.business.transfer.IBatchTransferExtendService;

/**
 * 批量调动扩展服务的标准实现：单行编辑页面按字段形态转换时跳过的多选基础资料（数组），在这里按id写入
 */
public class BatchTransferExtendServiceImpl implements IBatchTransferExtendService {

    @Override
    public void extendTransferEntryBeforeBindData(Map<String, Object> param, IDataModel model) {
        param.forEach((key, value) -> {
            // Scalar values, and keys that are not collection properties on the model, are ignored
            // here.
            if (!(value instanceof JSONArray)
                    || !(model.getDataEntity().getDynamicObjectType().getProperty(key) instanceof DynamicCollectionProperty)) {
                return;
            }
            List<Long> ids = new ArrayList<>();
            for (Object item : (JSONArray) value) {
                // Array items that are not objects, or that lack an id, are dropped.
                if (item instanceof JSONObject && ((JSONObject) item).getLong("id") != null) {
                    ids.add(((JSONObject) item).getLong("id"));
                }
            }
            // The model gets a Long array of the collected ids; for example,
            // [{id:1},{name:x},{id:2}] gives [1, 2]. An array with no usable id still sets an
            // empty array.
            model.setValue(key, ids.toArray(new Long[0]));
        });
    }
}
