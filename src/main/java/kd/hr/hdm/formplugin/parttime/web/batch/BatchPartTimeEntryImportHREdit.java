/*
 * Hooks into the HR entry-import pipeline for batch part-time rows. Before reference lookups it
 * narrows the partperson candidates to the primary employment files of the employee numbers typed
 * in the rows, and the affaction candidates to the change actions the helper returns for the
 * part-time business. It then registers five custom validators that share one map. Before backfill
 * it converts each row's positiontype through a combo map and, when Sihc is enabled, attaches an
 * appoint/remove relation. afterTemplateValidate caches the template's entry field list in the
 * page cache so afterBackFillData can read it and fill blank or default-valued entry fields from
 * file mapping data.
 */
package kd.hr.hdm.formplugin.parttime.web.batch;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IPageCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.util.HRMapUtils;
import kd.hr.hbp.common.util.HRObjectUtils;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.application.transfer.service.ITransferBillApplicationService;
import kd.hr.hdm.business.common.SihcConfigUtil;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;
import kd.hr.hdm.formplugin.parttime.validator.BatchBusinessValidator;
import kd.hr.hdm.formplugin.parttime.validator.ErmanfileValidator;
import kd.hr.hdm.formplugin.parttime.validator.FirstBsedAndParttimeValidator;
import kd.hr.hdm.formplugin.parttime.validator.MainAndPartPositionTypeValidator;
import kd.hr.hdm.formplugin.parttime.validator.PositionTypeValidator;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hrmp.hies.entry.common.enu.EntryValidatorEnum;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;
import kd.sdk.hr.common.bean.KeyValueDTO;
import kd.sdk.hr.hpfs.business.mservice.helper.HPFSNewChgHelper;
import kd.sdk.hr.importutil.MethodUtil;

public class BatchPartTimeEntryImportHREdit implements HREntryImportPlugin {

    private static final Log LOGGER = LogFactory.getLog(BatchPartTimeEntryImportHREdit.class);

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        // Only two lookups are narrowed: partperson against hspm_ermanfile and affaction against
        // hpfs_chgaction. Every other reference field keeps the filters the framework supplied.
        if ("partperson".equals(args.getFieldId()) && "hspm_ermanfile".equals(args.getBaseDataName())) {
            // Non-import invocations return before any id filter is added, so their partperson
            // lookup is not limited by employee number.
            if (!args.isImportInvoke()) {
                return;
            }
            QFilter[] filters = args.getFilters();
            List<QFilter> filterList = new ArrayList<>(filters.length);
            for (QFilter filter : filters) {
                filterList.add(filter);
            }
            args.setFilters(filterList.toArray(new QFilter[0]));
            // Gathers the number from each row's partperson cell. Rows with no partperson object
            // or no number key add nothing, so the list can be empty.
            List<String> empNumberList = new ArrayList<>(args.getBillDataList().size());
            args.getBillDataList().forEach(data -> {
                JSONObject jsonObject = data.getData().getJSONObject(args.getEntryKey()).getJSONObject("partperson");
                if (jsonObject != null && jsonObject.containsKey("number")) {
                    empNumberList.add(jsonObject.getString("number"));
                }
            });
            // 根据员工编号获取主职任职经历
            DynamicObject[] dynamicObjects = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(empNumberList);
            Set<Long> ermanfileIds = Arrays.stream(dynamicObjects)
                    .map(dy -> dy.getLong("id"))
                    .collect(Collectors.toSet());
            // The id-in filter is appended to the existing filters, so a match must satisfy both.
            // For example, rows naming employees E1 and E2 restrict partperson to the ids of those
            // employees' primary files.
            filterList.add(new QFilter("id", "in", ermanfileIds));
            args.setFilters(filterList.toArray(new QFilter[0]));
        } else if ("affaction".equals(args.getFieldId()) && "hpfs_chgaction".equals(args.getBaseDataName())) {
            // This replaces the incoming filters rather than adding to them. Only change actions
            // the helper returns for hdm_parttime_hpfs_new and hdm_parttimeapplybill can be
            // matched.
            List<Long> affactionIds = PersonnelChangeServiceHelper.getAffactionMapByBusinessKey("hdm_parttime_hpfs_new", "hdm_parttimeapplybill");
            args.setFilters(new QFilter("id", "in", affactionIds).toArray());
        }
    }

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        // Reads org from the model and casts it directly, so an org must be set before validators
        // are built. Its id is passed to ErmanfileValidator.
        long orgId = ((DynamicObject) args.getDataModel().getValue("org")).getLong("id");
        // 获取参数
        Map<String, String> apositiontypeComboMap = MethodUtil.getComboValueKey("hdm_batchparttime", "apositiontype");
        // The same map instance is handed to all five validators, so any entry one of them adds is
        // visible to the others during the same import.
        Map<Integer, String> partpersonNumbers = new HashMap<>();
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new PositionTypeValidator(partpersonNumbers, apositiontypeComboMap));
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new ErmanfileValidator(partpersonNumbers, orgId));
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new FirstBsedAndParttimeValidator(partpersonNumbers, apositiontypeComboMap));
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new MainAndPartPositionTypeValidator(partpersonNumbers, apositiontypeComboMap));
        args.setValidator(EntryValidatorEnum.CUSTOM_VALIDATOR, new BatchBusinessValidator(partpersonNumbers));
    }

    @Override
    public void beforeBackFillData(BeforeBackFillDataEventArgs args) {
        // The Sihc switch is read once and applies to every row of this backfill.
        boolean enableSihc = SihcConfigUtil.enableSihc();
        Map<String, String> comboKeyValue = MethodUtil.getComboKeyValue("hdm_batchparttime", "positiontype");
        for (ImportBillData data : args.getRowData()) {
            // 此时已导入到数据源中的数据
            JSONObject entry = data.getData().getJSONObject("entryentity");
            String positiontype = entry.getString("positiontype");
            // The stored positiontype becomes whatever the hdm_batchparttime positiontype combo
            // map returns for the imported text. Text missing from the map is written as null.
            entry.put("positiontype", comboKeyValue.get(positiontype));
            // 兼并导入任免关系信息到单据中
            if (!enableSihc) {
                continue;
            }
            String appDispatchNum = entry.getString("appdispatchnum");
            // Rows without an appdispatchnum get no appremoverel. Otherwise the relation is looked
            // up by that number plus the primaryemployee id, so the row must carry a
            // primaryemployee object.
            if (!HRStringUtils.isBlank(appDispatchNum)) {
                Long employeeId = entry.getJSONObject("primaryemployee").getLong("id");
                DynamicObject appointRemoveRelObj = ITransferBillApplicationService.getInstance().getAppointRemoveRelObj(appDispatchNum, employeeId);
                if (!HRObjectUtils.isEmpty(appointRemoveRelObj)) {
                    // The reference is written as a small object whose importprop entry names id,
                    // with the found relation's id beside it. Nothing is written when the lookup
                    // returns an empty object.
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("importprop", "id");
                    jsonObject.put("id", appointRemoveRelObj.getLong("id"));
                    entry.put("appremoverel", jsonObject);
                }
            }
        }
    }

    @Override
    public void afterBackFillData(AfterBackFillDataEventArgs args) {
        List<String> importFields = new ArrayList<>();
        // The value comes from afterTemplateValidate. If it is absent or blank, importFields stays
        // empty, so no field is filled from mapping data, but the grid is still refreshed.
        String entryFields = args.getFormView().getPageCache().get("entryFields");
        if (!HRStringUtils.isBlank(entryFields)) {
            importFields =  JSON.parseObject(entryFields, List.class);
        }
        IDataModel dataModel = args.getDataModel();
        DynamicObjectCollection dynamicObjectCollection = dataModel.getEntryEntity("entryentity");
        setValueByFileMappingInfo(importFields, dynamicObjectCollection);
        // Refreshes the grid so values set directly on the row objects become visible.
        args.getFormView().updateView("entryentity");
    }

    private void setValueByFileMappingInfo(List<String> importFields, DynamicObjectCollection dynamicObjectCollection) {
        // 因多型但子集字段相同，此次字段适用任一子集
        DynamicObjectType entryEntityType = dynamicObjectCollection.get(0).getDynamicObjectType();
        // Collects a (file id, change action id) pair per row so all mapping data is fetched in
        // one helper call.
        List<KeyValueDTO<Long, Long>> fileIdToChgIdList = new ArrayList<>(dynamicObjectCollection.size());
        dynamicObjectCollection.forEach(dy -> {
            long fileId = dy.getLong("partperson.id");
            long chgActionId = dy.getLong("affaction.id");
            fileIdToChgIdList.add(new KeyValueDTO<>(fileId, chgActionId));
        });
        // 获取人员档案id对应的档案映射数据 <fileId-affactionId, Map<importField, value>>
        Map<String, Map<String, Object>> fileMappingInfos = HPFSNewChgHelper.queryFileMappingInfoByFileId(fileIdToChgIdList);
        for (DynamicObject dy : dynamicObjectCollection) {
            Long erManFileId = dy.getLong("partperson.id");
            Long chgActionId = dy.getLong("affaction.id");
            Map<String, Object> fileMappingInfoMap = fileMappingInfos.get(
                    HRStringUtils.format("{}-{}", erManFileId, chgActionId));
            if (!HRMapUtils.isNotEmpty(fileMappingInfoMap)) {
                continue;
            }
            for (String importField : importFields) {
                // A dotted template field such as partperson.number is cut to its first segment,
                // partperson, before both the mapping lookup and the property lookup.
                if (importField.contains(".")) {
                    importField = importField.split("\\.")[0];
                }
                Object mapInfoValue = fileMappingInfoMap.get(importField);
                // 排除非法字段及字段没获取到值的情况
                IDataEntityProperty property = entryEntityType.getProperties().get(importField);
                // Skips fields that do not exist on the entry type, or for which the mapping
                // supplied no value.
                if (property == null || mapInfoValue == null) {
                    continue;
                }
                // 对于空值的情况直接塞入
                if (HRObjectUtils.isEmpty(dy.get(importField))) {
                    try {
                        dy.set(importField, mapInfoValue);
                    } catch (Exception e) {
                        LOGGER.error("###BatchPartTimeEntryImportHREdit.setValueByFileMappingInfo error, importField:{}", importField, e);
                    }
                    continue;
                }
                // 数值为 0 或布尔值为 false 的字段视为默认值，用映射值覆盖
                Object dyValue = dy.get(importField);
                // Long or Integer zero counts as a default and is overwritten, e.g. 0L is replaced
                // but 5 is kept. The same applies below to Boolean false, while true and any other
                // non-empty value such as a string are kept.
                if ((dyValue instanceof Integer || dyValue instanceof Long) && ((Number) dyValue).longValue() == 0L) {
                    dy.set(importField, mapInfoValue);
                }
                if ((dyValue instanceof Boolean) && Boolean.FALSE.equals(dyValue)) {
                    dy.set(importField, mapInfoValue);
                }
            }
        }
    }

    @Override
    public void afterTemplateValidate(AfterTemplateValidateEventArgs args) {
        IPageCache pageCache = args.getFormView().getPageCache();
        Collection<String> entryFields = args.getEntryFields();
        // Serialises the template's entry field names to JSON under entryFields, so the later
        // afterBackFillData on the same page can parse them back into a list.
        pageCache.put("entryFields", JSON.toJSONString(entryFields));
    }
}
