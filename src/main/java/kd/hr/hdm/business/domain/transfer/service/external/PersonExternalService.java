/*
 * Reads full employee files (hspm_ermanfile) by id and flattens each into a map of card fields.
 * There is one map per file found, in the order the query returns them, and ids with no file
 * produce no map.
 */
package kd.hr.hdm.business.domain.transfer.service.external;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicComplexProperty;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.sdk.hr.importutil.MethodUtil;

/**
 * 人员档案外部服务
 */
public class PersonExternalService {

    private static final PersonExternalService INSTANCE = new PersonExternalService();

    public static PersonExternalService getInstance() {
        return INSTANCE;
    }

    /**
     * 批量获取人员档案的卡片字段：普通字段以字段名为键（下拉字段为显示名称），基础资料字段以“字段名_id”为键取其id
     */
    public List<Map<String, Object>> invokeGetCardFields(List<Long> ermanfileIds) {
        // All fields are loaded because every property becomes a card entry.
        DynamicObject[] ermanfiles = new HRBaseServiceHelper("hspm_ermanfile")
            .query("*", new QFilter[]{new QFilter("id", "in", ermanfileIds)});
        List<Map<String, Object>> cardFields = new ArrayList<>(ermanfiles.length);
        Arrays.stream(ermanfiles).forEach(ermanfile -> {
            Map<String, Object> card = new HashMap<>(64);
            for (IDataEntityProperty property : ermanfile.getDynamicObjectType().getProperties()) {
                Object value = ermanfile.get(property.getName());
                // Reference properties are stored under name_id with the referenced pk, or with
                // null when unset.
                if (property instanceof DynamicComplexProperty) {
                    card.put(property.getName() + "_id", value == null ? null : ((DynamicObject) value).getPkValue());
                } else if (!(value instanceof DynamicObjectCollection)) {
                    // 下拉字段取其显示名称
                    Map<String, String> comboItems = MethodUtil.getComboValueKey("hspm_ermanfile", property.getName());
                    // Collection properties are skipped. Every other property asks MethodUtil for
                    // its combo map, once per property of each file. An empty map keeps the raw
                    // value; otherwise the value is replaced by its map entry, which is null when
                    // the value has no entry.
                    card.put(property.getName(), comboItems.isEmpty() ? value : comboItems.get(value));
                }
            }
            cardFields.add(card);
        });
        return cardFields;
    }
}
