/*
 * Change actions (hpfs_chgaction) a business may use. An action serves the business named by its
 * businesskey; isnewchgaction marks the actions of the new change-action scheme, which a business
 * uses only while its switch (HPFSTemplatePropertyHandler) is on, and the old ones otherwise.
 */
package kd.hr.hdm.business.personnelchange.servicehelper;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.common.HPFSTemplatePropertyHandler;

public class PersonnelChangeServiceHelper {

    private static final Log LOGGER = LogFactory.getLog(PersonnelChangeServiceHelper.class);

    /**
     * 按编码或名称(type: "number"/"name")取业务可用的变动行为，key 为该编码或名称
     */
    public static Map<String, DynamicObject> getNewAffactionMap(String type, Collection<String> values, String businessKey) {
        QFilter filter = businessFilter(businessKey).and(new QFilter(type, "in", values));
        return Arrays.stream(query(filter))
                .collect(Collectors.toMap(dy -> dy.getString(type), Function.identity(), (o, n) -> o));
    }

    /**
     * 业务可用的变动行为 id
     */
    public static List<Long> getAffactionMapByBusinessKey(String businessKey, String formId) {
        LOGGER.info("getAffactionMapByBusinessKey businessKey:{} formId:{}", businessKey, formId);
        return Arrays.stream(query(businessFilter(businessKey))).map(dy -> dy.getLong("id")).collect(Collectors.toList());
    }

    private static QFilter businessFilter(String businessKey) {
        return new QFilter("businesskey", "=", businessKey)
                .and(new QFilter("enable", "=", "1"))
                .and(new QFilter("isnewchgaction", "=", HPFSTemplatePropertyHandler.isNewChgAction(businessKey)));
    }

    private static DynamicObject[] query(QFilter filter) {
        return new HRBaseServiceHelper("hpfs_chgaction").query("id,number,name", new QFilter[]{filter});
    }
}
