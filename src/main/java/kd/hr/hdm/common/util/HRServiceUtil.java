/*
 * Reads person-file and admin-org data and reshapes it into plain maps. getErManFileById loads one
 * hspm_ermanfile row and turns its superior and chargeperson collections into lists of {id} maps
 * through idList; adminOrgInfoQuery loads haos_adminorghr rows whose boid is in the list and keeps
 * each row's company id.
 */
package kd.hr.hdm.common.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * 人员档案、行政组织的查询服务
 */
public class HRServiceUtil {

    private HRServiceUtil() {
    }

    /**
     * 人员档案信息：superiorinfo 直接上级、chargeinfo 所在组织负责人，均为 {id} 的列表
     */
    public static Map<String, Object> getErManFileById(Long ermanfileId) {
        Map<String, Object> result = new HashMap<>(4);
        DynamicObject ermanfile = new HRBaseServiceHelper("hspm_ermanfile").queryOne("superior,chargeperson", ermanfileId);
        // A missing file gives an empty map, not null, so an absent key means no file was found.
        if (ermanfile != null) {
            result.put("superiorinfo", idList(ermanfile.getDynamicObjectCollection("superior")));
            result.put("chargeinfo", idList(ermanfile.getDynamicObjectCollection("chargeperson")));
        }
        return result;
    }

    private static List<Map<String, Object>> idList(DynamicObjectCollection persons) {
        return persons.stream().map(person -> {
            Map<String, Object> info = new HashMap<>(2);
            info.put("id", person.getPkValue());
            return info;
        }).collect(Collectors.toList());
    }

    /**
     * 行政组织信息，按组织id（文本）分组，belongcompany 为所属公司id
     */
    public static Map<String, Map<String, Object>> adminOrgInfoQuery(List<Long> adminOrgIds) {
        DynamicObject[] adminOrgs = new HRBaseServiceHelper("haos_adminorghr")
            .query("belongcompany", new QFilter[]{new QFilter("boid", "in", adminOrgIds)});
        // Keyed by String.valueOf of the primary key, for example 100L becomes "100"; a later row
        // with the same key replaces an earlier one.
        Map<String, Map<String, Object>> result = new HashMap<>(adminOrgs.length);
        for (DynamicObject adminOrg : adminOrgs) {
            Map<String, Object> info = new HashMap<>(2);
            // belongcompany.id reads the id of the linked company as a Long.
            info.put("belongcompany", adminOrg.getLong("belongcompany.id"));
            result.put(String.valueOf(adminOrg.getPkValue()), info);
        }
        return result;
    }
}
