/*
 * Validates batch part-time import rows against each person's file data and fills in the derived
 * fields. Rows whose start index and person number match partpersonNumbers are skipped. The rest
 * are grouped by part-time person id, so one call fetches all card fields and one call fetches
 * admin-org info. Each row then gets a start-date check and, unless orgId is 0, an HR-org check.
 * Errors go through writeErrorInfo. Every remaining row, even one with errors, is then enriched
 * with company, position, person and org fields copied from the card data. A row without a
 * part-time person only gets an error.
 */
package kd.hr.hdm.formplugin.parttime.validator;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.hr.hdm.business.common.batch.EntryImportDataBuilder;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportDataBuilder;
import kd.hr.hdm.business.domain.parttime.batchimport.PartTimeEntryImportValidateServiceImpl;
import kd.hr.hdm.business.domain.transfer.service.external.PersonExternalService;
import kd.hr.hdm.common.util.HRServiceUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/**
 * @desc 人员信息校验
 */
public class ErmanfileValidator extends ParttimeBaseValidator {

    private static final Log LOGGER = LogFactory.getLog(ErmanfileValidator.class);
    /**
     * 已经校验过的兼职人员：行号 -> 兼职人员编码，匹配的行不再校验
     */
    private Map<Integer, String> partpersonNumbers;
    /**
     * 人事管理组织id，为0时不校验管理权限范围
     */
    private Long orgId;
    private PartTimeEntryImportValidateServiceImpl service = new PartTimeEntryImportValidateServiceImpl();
    private EntryImportDataBuilder builder = new PartTimeEntryImportDataBuilder();

    /**
     * Both values are kept as given; the map is held by reference, so later changes by the caller
     * are seen by validate.
     */
    public ErmanfileValidator(Map<Integer, String> partpersonNumbers, Long orgId) {
        this.partpersonNumbers = partpersonNumbers;
        this.orgId = orgId;
    }

    /**
     * Maps each entry field to write (the key) to the card-field name to read (the value). It is
     * filled once in the static block and shared by all instances.
     */
    private static final Map<String, String> ermanfileMap = new HashMap<>(64);

    static {
        ermanfileMap.put("company", "company_id");
        ermanfileMap.put("adminorg", "adminorg_id");
        ermanfileMap.put("primarycity", "location_id");
        ermanfileMap.put("stdposition", "stdposition_id");
        ermanfileMap.put("position", "position_id");
        ermanfileMap.put("job", "job_id");
        ermanfileMap.put("blaborreltype", "laborreltype_id");
        ermanfileMap.put("blaborrelstatus", "laborrelstatus_id");
        ermanfileMap.put("primaryhrbu", "org_id");
        ermanfileMap.put("primaryaftadminorg", "affiliateadminorg_id");
        ermanfileMap.put("primaryempgroup", "empgroup_id");
        ermanfileMap.put("person", "person_id");
        ermanfileMap.put("primaryemployee", "employee_id");
        ermanfileMap.put("primarydepemp", "depemp_id");
        ermanfileMap.put("primarycmpemp", "cmpemp_id");
        ermanfileMap.put("pcmpemp", "managingscope_id");
    }

    @Override
    public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
        // 将List<billDataList>按partpersonId分组
        LOGGER.info("BatchBusinessValidator.partpersonNumbers={}", partpersonNumbers);
        // Grouping by person id lets each person's card data be requested once, even when that
        // person appears on several rows.
        Map<Long, List<ImportBillData>> dataMap = new HashMap<>(billDataList.size());
        // 收集行政组织id
        Set<Long> adminorgIds = new HashSet<>();
        billDataList.forEach(importBillData -> {
            JSONObject entry = importBillData.getData().getJSONObject("entryentity");
            JSONObject partperson = entry.getJSONObject("partperson");
            // A row without a partperson object compares an empty number against the recorded one.
            String number = partperson != null ? partperson.getString("number") : "";
            int startIndex = importBillData.getStartIndex();
            // 过滤已经校验过的兼职人员
            if (partpersonNumbers.containsKey(startIndex)
                    && number.equals(partpersonNumbers.get(startIndex))) {
                // 已校验过的直接return，不放入dataMap中
                return;
            }
            // A row without a partperson object gets its error here and is not checked further.
            if (partperson == null) {
                this.writeErrorInfo(importBillData, importLog,
                        ResManager.loadKDString("请填写兼职人员。", "ErmanfileValidator_3", "hr-hdm-formplugin"));
                return;
            }
            Long ermanfileId = partperson.getLong("id");
            List<ImportBillData> list = dataMap.getOrDefault(ermanfileId, new ArrayList<>());
            list.add(importBillData);
            dataMap.put(ermanfileId, list);
            // Each row's "aadminorg" "boid" is gathered for the single org-info query below.
            adminorgIds.add(entry.getJSONObject("aadminorg").getLong("boid"));
        });
        // 调用人事异动查询接口，批量获取员工信息
        List<Map<String, Object>> ermanfiles = PersonExternalService.getInstance().invokeGetCardFields(new ArrayList<>(dataMap.keySet()));
        Map<Long, Map<String, Object>> ermanfileMaps = ermanfiles.stream().collect(Collectors.toMap(map -> (Long) map.get("id"), Function.identity()));
        // When no card data comes back, no rows get errors or enrichment.
        if (CollectionUtils.isEmpty(ermanfiles)) {
            LOGGER.info("BatchBusinessValidator.invokeGetCardFields error, partpersonNumbers ={}", partpersonNumbers);
            return;
        }
        // 获取行政组织对应的公司等信息
        Map<String, Map<String, Object>> orgInfoMap = HRServiceUtil.adminOrgInfoQuery(new ArrayList<>(adminorgIds));

        dataMap.forEach((ermanfileId, list) -> {
            list.forEach(importBillData -> {
                JSONObject entry = importBillData.getData().getJSONObject("entryentity");
                Map<String, Object> ermanfile = ermanfileMaps.get(ermanfileId);
                // 校验兼职开始日期是否在入职日期前
                Date startDate = (Date) ermanfile.get("startdate");
                // An error is written when the part-time effect date falls before the file's start
                // date; the message shows the start date as yyyy-MM-dd.
                if (HRDateTimeUtils.dayBefore(entry.getDate("effectdate"), startDate)) {
                    String errorMsg = ResManager.loadKDString("兼职开始日期不可早于入职日期“{0}”。", "ErmanfileValidator_2",
                            "hr-hdm-formplugin", HRDateTimeUtils.format(startDate, "yyyy-MM-dd"));
                    this.writeErrorInfo(importBillData, importLog, errorMsg);
                }
                // 校验兼职人员是否在HR的管理权限范围内
                Long partpersonOrg = (Long) ermanfile.get("org_id");
                // An orgId of 0 turns this check off; otherwise the file's "org_id" must equal
                // orgId exactly.
                if (orgId.longValue() != 0L && partpersonOrg.longValue() != orgId.longValue()) {
                    this.writeErrorInfo(importBillData, importLog,
                            ResManager.loadKDString("兼职人员不在人事管理组织的管理权限范围内，无法发起兼职申请。",
                                    "ErmanfileValidator_0", "hr-hdm-formplugin"));
                }
                // 任职经历、人员id、人员编码、姓名、兼职所属行政组织、公司
                Long aadminorgId = entry.getJSONObject("aadminorg").getLong("id");
                Map<String, Object> map = orgInfoMap.get(String.valueOf(aadminorgId));
                // The admin org's "belongcompany" becomes the row's "acompany", so the imported
                // company is overwritten by the one derived from the org.
                Object companyId = map.get("belongcompany");
                entry.put("acompany", genJsonObject((Long) companyId));

                // Copies each mapped card field into the entry; for example, the card's
                // "company_id" is written under "company" and "person_id" under "person".
                ermanfileMap.forEach((transferMetaField, ermanfileField) -> {
                    entry.put(transferMetaField, builder.genJSONObject(ermanfile, ermanfileField));
                });
                // Position type and name are copied as raw values, and "affiliateadminorg" is
                // built from the row's own "aadminorg" id rather than from the file.
                entry.put("positiontype", ermanfile.get("apositiontype"));
                entry.put("ename", ermanfile.get("name"));
                entry.put("affiliateadminorg", genJsonObject(aadminorgId));
            });
        });
    }
}
