/*
 * Checks and prepares rows of an import batch before the bill save operation. Lookups of employee
 * files are narrowed to active primary-position records, and a custom validator runs after the
 * built-in ones. That validator loads category and comment lookups into the three map fields,
 * resolves the batch's employee files and change actions, then calls validateImportBillData per
 * row and removes failing rows. The private checks read those fields, so they only work after
 * validate has filled them. Before the operation runs, each bill gets its admin org from the
 * employee file, and the option is flagged as a batch import.
 */
package kd.hr.hdm.formplugin.reg.web;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.util.HRCollUtil;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hdm.business.domain.service.hspm.IHSPMService;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;
import kd.hr.hdm.business.reg.domain.service.common.IDataBaseAboutService;
import kd.hr.hdm.business.repository.RegcommentRepository;
import kd.hr.hdm.common.reg.enums.RegCategoryEnum;
import kd.hr.hdm.common.reg.enums.RegCommentEnum;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;

public class RegAppBillHRImportPlugin implements HRImportPlugin {
    private static final Log LOGGER = LogFactory.getLog(RegAppBillHRImportPlugin.class);
    /**
     * Cache region holding, per request, the employee numbers already seen, used for duplicate
     * detection.
     */
    private static final String APP_KEY = "hdm_regappbill_import";
    /**
     * Joined with the request trace id, so each request keeps its own list of numbers.
     */
    private static final String REPEAT_KEY = "KEY_RegAppBillImportOp_NUMBER_";

    /**
     * Category number to id for categories whose group id equals the DISAGREE id; rebuilt on every
     * validate call, and a later duplicate number overwrites an earlier one.
     */
    private Map<String, Long> noAgreeCategoryMap;
    /**
     * Same as noAgreeCategoryMap, for categories grouped under the AGREE id.
     */
    private Map<String, Long> agreeCategoryMap;
    /**
     * Enabled comment id to its number; on duplicate ids the first entry is kept; used only to
     * find the value that means agree.
     */
    private Map<Long, String> regcommentMap;

    @Override
    public void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
        String baseDataName = args.getBaseDataName();
        // Only employee-file lookups are narrowed; the existing filters are kept and one AND
        // filter is appended, so a row only resolves to a file with businessstatus 1, a primary
        // position and labrelstatusprd 1010.
        if ("hspm_ermanfile".equals(baseDataName)) {
            QFilter[] oldFilters = args.getFilters();
            QFilter filter = new QFilter("businessstatus", "=", "1")
                    .and(new QFilter("empposrel.isprimary", "=", "1")
                            .and(new QFilter("empentrel.labrelstatusprd", "=", 1010L)));
            args.setFilters(Stream.concat(Arrays.stream(oldFilters), Stream.of(filter)).toArray(QFilter[]::new));
        }
    }

    @Override
    public void beforeInitValidator(BeforeInitValidatorEventArgs args) {
        // Registered as the custom validator; the AFTER role places it after the standard
        // validators.
        args.setValidator(ValidatorEnum.CUSTOM_VALIDATOR, new AbstractValidateHandler() {
            @Override
            public ValidatorOrderEnum setValidatorRole() {
                return ValidatorOrderEnum.AFTER;
            }

            public void validate(List<ImportBillData> billDataList, ImportLog importLog) {
                LOGGER.info("###RegAppBillImportOp start import, the batch data size is : [{}]", billDataList.size());
                // An empty batch returns before any lookup, so the map fields keep whatever an
                // earlier call left in them.
                if (billDataList.size() == 0) {
                    return;
                }
                // The main entity id is read from the first row and used for every row.
                String mainEntityId = billDataList.get(0).getMainEntityId();
                //循环验证合法性
                Iterator<ImportBillData> it = billDataList.iterator();
                IDataBaseAboutService dataBaseAboutService = IDataBaseAboutService.getInstance();
                List<DynamicObject> categoryList = Arrays.asList(dataBaseAboutService.listRegCateGory());
                noAgreeCategoryMap = categoryList.stream().filter(category -> RegCommentEnum.DISAGREE.getId().equals(category.getLong("group.id")))
                        .collect(Collectors.toMap(category -> category.getString("number"), category -> category.getLong("id"), (o, n) -> n));
                agreeCategoryMap = categoryList.stream().filter(category -> RegCommentEnum.AGREE.getId().equals(category.getLong("group.id")))
                        .collect(Collectors.toMap(category -> category.getString("number"), category -> category.getLong("id"), (o, n) -> n));

                DynamicObject[] regcomments = RegcommentRepository.getInstance().queryAllEnabled("id, number");
                regcommentMap = Arrays.stream(regcomments).collect(Collectors.toMap(dy -> dy.getLong("id"), dy -> dy.getString("number"), (oldV, newV) -> oldV));

                //获取导入数据的变动人员信息的number集合
                Set<String> numbers = new HashSet<>(billDataList.size());
                // Rows without an employee file are skipped, so they add no number to the lookup.
                for (ImportBillData item : billDataList) {
                    JSONObject ermanfileJ = item.getData().getJSONObject(mainEntityId).getJSONObject("ermanfile");
                    if (null == ermanfileJ) {
                        continue;
                    }
                    numbers.add(ermanfileJ.getString("number"));
                }
                //根据number集合查询符合条件的员工的数据包
                if (HRCollUtil.isEmpty(numbers)) {
                    LOGGER.info("###RegAppBillImportOp numbers is empty!");
                    return;
                }
                DynamicObject[] dynamicObjects = IHSPMService.getInstance().listPrimaryErManFilesByEmpNumber(new ArrayList<>(numbers));
                //Map<String:员工工号:number , DynamicObject:员工数据包>
                Map<String, DynamicObject> ermanfileMap = Arrays.stream(dynamicObjects).collect(Collectors.toMap(dy -> dy.getString("number"), Function.identity()));
                // The first row decides the key for all rows: if its affaction has "number", every
                // row is matched by number, otherwise by name; validateImportBillData decides the
                // same per row and checks that value against newAffactionMap.
                String type = ((JSONObject) billDataList.get(0).getData().getJSONObject(mainEntityId).get("affaction")).containsKey("number") ? "number" : "name";
                Set<String> affactions = billDataList.stream()
                        .map(importBillData -> importBillData.getData().getJSONObject(mainEntityId).getJSONObject("affaction")
                                .getString(type)).collect(Collectors.toSet());
                Map<String, DynamicObject> newAffactionMap = PersonnelChangeServiceHelper.getNewAffactionMap(type, affactions, "hdm_reg_hpfs_new");

                LOGGER.info("###RegAppBillImportOp start basic validate");
                while (it.hasNext()) {
                    ImportBillData importBillData = it.next();
                    // A failed row is removed from the list, so the operation later receives only
                    // rows that passed.
                    boolean validatePass = validateImportBillData(importBillData, ermanfileMap, importLog, newAffactionMap);
                    if (!validatePass) {
                        it.remove();
                    }
                }
                LOGGER.info("###RegAppBillImportOp basic validate completed");
            }

        });
    }

    @Override
    public void beforeCallOperation(BeforeCallOperationEventArgs args) {
        // 组织 = 任职经历"主任职-行政组织"
        DynamicObject[] dynamicObjects = (DynamicObject[]) args.getDynamicObjects();
        Arrays.stream(dynamicObjects).forEach(dy -> {
            // Copies affiliateadminorg from the linked employee file onto the bill; bills without
            // a file are left unchanged.
            if (dy.get("ermanfile") != null) {
                dy.set("baffiliateadminorg",
                        dy.getDynamicObject("ermanfile").get("affiliateadminorg"));
            }
        });
        // Options are looked up by the first import row's main entity id, and the batchimport
        // variable is set on them.
        OperateOption operateOption = args.getOperateOptions().get(args.getImportBillDatas().get(0).getMainEntityId());
        operateOption.setVariableValue("batchimport", "true");
    }

    private boolean validateImportBillData(ImportBillData importBillData, Map<String, DynamicObject> ermanfileMap, ImportLog impLogger, Map<String, DynamicObject> newAffactionMap) {
        // Each failed check writes its own row log and overwrites errorMsg; the row passes only if
        // no check set a message.
        String errorMsg = "";
        JSONObject data = importBillData.getData().getJSONObject(importBillData.getMainEntityId());
        JSONObject erManFileJson = data.getJSONObject("ermanfile");
        // A row without an employee file gets this error alone.
        if (erManFileJson == null) {
            errorMsg = ResManager.loadKDString("员工工号不能为空，请核实。", "RegAppBillImportValidator_2", "hr-hdm-opplugin");
            impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
            return false;
        }
        //重复验证
        String key = REPEAT_KEY + RequestContext.get().getTraceId();
        IHRAppCache cache = HRAppCache.get(APP_KEY);
        List<String> numbers = cache.get(key, List.class);
        if (CollectionUtils.isEmpty(numbers)) {
            numbers = new ArrayList<>(10);
        }
        String number = erManFileJson.getString("number");
        String name = erManFileJson.getString("name");
        // The name check runs only when the number was found, the imported name is not blank and
        // the stored name is non-null; for example, "Li" against "Lee" fails.
        if (ermanfileMap != null && ermanfileMap.containsKey(number)) {
            DynamicObject ermanfile = ermanfileMap.get(number);
            String nameInDb = ermanfile.getString("name");
            if (!HRStringUtils.isBlank(name)
                    && Objects.nonNull(nameInDb)
                    && !nameInDb.equals(name)) {
                errorMsg = ResManager.loadKDString("该员工工号与姓名匹配失败，请核实。", "RegAppBillImportValidator_5", "hr-hdm-opplugin");
                impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);

            }

        }

        if (numbers.contains(number)) {
            errorMsg = ResManager.loadKDString("当前导入批次中工号重复，请核实。", "RegAppBillImportValidator_3", "hr-hdm-opplugin");
            impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
        } else {
            numbers.add(number);
            cache.put(key, numbers);
        }

        //变动操作校验
        JSONObject affaction = (JSONObject) data.get("affaction");
        String type = affaction.containsKey("number") ? "number" : "name";
        String affactionValue = data.getJSONObject("affaction").getString(type);
        // The change action must be one of the values resolved for the whole batch, keyed by
        // number or name as chosen above.
        if (newAffactionMap.isEmpty() || !newAffactionMap.containsKey(affactionValue)) {
            errorMsg = ResManager.loadKDString("变动操作填写有误，请修改。", "RegAppBillImportValidator_7", "hr-hdm-opplugin");
            impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
        }

        // A missing regcomment becomes an empty object, so regComment is null. isAgree is true
        // only when it equals the number cached for the AGREE id.
        String regComment = Optional.ofNullable(data.getJSONObject("regcomment")).orElseGet(JSONObject::new).getString("number");
        boolean isAgree = regcommentMap.getOrDefault(RegCommentEnum.AGREE.getId(), "").equals(regComment);
        //校验是否同意转正，若为同意转正，实际转正日期必填。
        if (isAgree && Objects.isNull(data.get("effectdate"))) {
            errorMsg = ResManager.loadKDString("如果转正意见为“同意转正”，需填写“实际转正日期”。", "RegAppBillImportValidator_0", "hr-hdm-opplugin");
            impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
        }
        //若转正意见不为同意转正，则转正后用工关系状态为非必填，并且值为空。
        if (isAgree && Objects.isNull(data.get("laborrelstatus"))) {
            errorMsg = ResManager.loadKDString("转正意见为“同意转正”时，“转正后用工关系状态”不能为空。", "RegAppBillImportValidator_1", "hr-hdm-opplugin");
            impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
        }
        // Without agreement the field is removed from the row data, so whatever was filled in is
        // not carried to the saved bill.
        if (!isAgree && !Objects.isNull(data.get("laborrelstatus"))) {
            data.remove("laborrelstatus");
        }

        //转正分类与整体转正意见校验
        String regCategoryNumber = Optional.ofNullable(data.getJSONObject("regcategory")).orElseGet(JSONObject::new).getString("number");
        // Mismatch means agreement with a category from the disagree group, or no agreement with
        // one from the agree group; a category in neither map passes.
        if ((isAgree && noAgreeCategoryMap.get(regCategoryNumber) != null) || (!isAgree && agreeCategoryMap.get(regCategoryNumber) != null)) {
            errorMsg = ResManager.loadKDString("“转正分类”和“转正意见”不匹配，请重新选择。", "RegAppBillImportValidator_6", "hr-hdm-opplugin");
            impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
        }

        // True only when the category's id in the disagree map equals the POSTPHONE id; a number
        // outside that map gives null and false.
        boolean isPostPhone = RegCategoryEnum.POSTPHONE.getId().equals(noAgreeCategoryMap.get(regCategoryNumber));
        Object pro = data.get("probationex");
        Object proUnit = data.get("probationunitex");
        // When both extension fields are filled, the check is skipped; otherwise
        // validatePostponeInfo decides whether the row is still acceptable.
        if (!isAgree && isPostPhone && (Objects.isNull(pro) || Objects.isNull(proUnit))) {
            boolean isSuccess = this.validatePostponeInfo(data);
            if (!isSuccess) {
                errorMsg = ResManager.loadKDString("转正意见为“不同意转正”且转正分类为“延期转正”时，“延长试用期长度/单位”必填。", "RegAppBillImportValidator_4", "hr-hdm-opplugin");
                impLogger.writeRowLog(importBillData.getSheetName(), importBillData.getStartIndex(), importBillData.getStartIndex(), errorMsg);
            }
        }
        return HRStringUtils.isBlank(errorMsg);
    }

    /**
     * Accepts the row if postponeprobation is present, is not the string "0" and has a unit;
     * otherwise it needs both probationex and probationunitex. For example, postponeprobation "0"
     * with probationex 3 and a unit returns true.
     */
    private boolean validatePostponeInfo(JSONObject data) {
        Object postponeProbation = data.get("postponeprobation");
        Object postponeProbationUnit = data.get("postponeprobationunit");
        Object probationEx = data.get("probationex");
        Object probationExUnit = data.get("probationunitex");
        // “延期转正天数”和“延期转正天数单位”、“延长试用期长度”和“延长试用期长度单位”不能同时为空
        if (!Objects.isNull(postponeProbation) &&
                !"0".equals(postponeProbation) &&
                !Objects.isNull(postponeProbationUnit)) {
            return true;
        } else return !Objects.isNull(probationEx) && !Objects.isNull(probationExUnit);

    }

}
