/*
 * Validators for transfer bills, built on DataDiv and ValidateContext. batchUnsubmitValidate runs
 * directly and returns the wrapped bills, while the others return Predicates over a DataDiv list.
 * Each predicate records messages through DataDiv.addMessage and reports success by comparing
 * errorCount before and after its loop. Messages already present from earlier checks therefore do
 * not make a later check fail.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.repository.TransferBillRepository;

/**
 * 调动单据校验服务：每个校验把不通过的提示记入单据的校验上下文，全部通过时返回true
 */
public interface ITransferValidatorService {

    /**
     * Resource project passed to every ResManager.loadKDString call here.
     */
    String PROJECT = "hr-hdm-business";

    static ITransferValidatorService getInstance() {
        return new ITransferValidatorService() {
        };
    }

    /**
     * 撤销校验：单据须仍存在且为已提交；调出入口下调出方已审批通过的不能撤销
     */
    default List<DataDiv> batchUnsubmitValidate(List<DynamicObject> bills, String menuflag, String appId) {
        // One context is shared by all the bills, so every returned DataDiv points at the same
        // message map.
        ValidateContext context = new ValidateContext();
        List<DataDiv> dataDivs = bills.stream().map(bill -> new DataDiv(bill, context)).collect(Collectors.toList());
        for (DataDiv dataDiv : dataDivs) {
            // The stored bill is read again by pk rather than taken from the passed object, and a
            // missing bill counts as not submitted.
            DynamicObject stored = TransferBillRepository.getInstance().queryOne("auditstatus,transferoutstatus", dataDiv.getDataEntity().getPkValue());
            String billNo = dataDiv.getDataEntity().getString("billno");
            if (stored == null || !"B".equals(stored.getString("auditstatus"))) {
                dataDiv.addMessage(ResManager.loadKDString("单据{0}不是已提交状态，不能撤销。", "ITransferValidatorService_0", PROJECT, billNo));
            } else if ("out".equals(menuflag) && "C".equals(stored.getString("transferoutstatus"))) {
                dataDiv.addMessage(ResManager.loadKDString("单据{0}调出方已审批通过，不能撤销。", "ITransferValidatorService_1", PROJECT, billNo));
            }
        }
        return dataDivs;
    }

    /**
     * 外部数据校验：员工须有在职的档案，且没有其他进行中的调动单据
     */
    default Predicate<List<DataDiv>> validateExteranlProfileAndChgRecord(List<Object> employeeIds) {
        return dataDivs -> {
            // A single query fetches the files for all employee ids at once, and only active files
            // (businessstatus 1) are loaded.
            DynamicObject[] files = new HRBaseServiceHelper("hspm_ermanfile").query("employee",
                    new QFilter[]{new QFilter("employee", "in", employeeIds), new QFilter("businessstatus", "=", "1")});
            List<Object> onJob = Arrays.stream(files).map(file -> file.get("employee.id")).collect(Collectors.toList());
            int before = errorCount(dataDivs);
            for (DataDiv dataDiv : dataDivs) {
                DynamicObject bill = dataDiv.getDataEntity();
                Object employeeId = bill.get("bemployee.id");
                String name = bill.getString("ermanfile.name");
                // A bill whose employee has no active file gets one message and skips the
                // pending-bill check.
                if (!onJob.contains(employeeId)) {
                    dataDiv.addMessage(ResManager.loadKDString("员工{0}没有在职的档案，不能调动。", "ITransferValidatorService_2", PROJECT, name));
                    continue;
                }
                // Another bill of the same employee in status B or D, other than this one, blocks
                // the transfer. This runs one query per bill.
                QFilter other = new QFilter("bemployee", "=", employeeId).and(new QFilter("billstatus", "in", new String[]{"B", "D"}))
                        .and(new QFilter("id", "!=", bill.getPkValue()));
                if (new HRBaseServiceHelper(TransferBillRepository.ENTITY).isExists(new QFilter[]{other})) {
                    dataDiv.addMessage(ResManager.loadKDString("员工{0}存在进行中的调动单据。", "ITransferValidatorService_3", PROJECT, name));
                }
            }
            // Returns true only when no message was added during this call.
            return errorCount(dataDivs) == before;
        };
    }

    /**
     * 业务字段生效日期校验：调动日期（场景"0"为计划调动日期，否则实际调动日期）不能早于调入组织、调入公司的生效日期
     */
    default Predicate<List<DataDiv>> validateBusinessFieldEffectDate(String scene, String msgPrefix, String orgMsgKey, String companyMsgKey) {
        return dataDivs -> {
            int before = errorCount(dataDivs);
            for (DataDiv dataDiv : dataDivs) {
                DynamicObject bill = dataDiv.getDataEntity();
                // Scene "0" reads plandate; any other scene reads realitydate.
                Date date = bill.getDate("0".equals(scene) ? "plandate" : "realitydate");
                Date orgDate = bill.getDate("aorg.bsed");
                Date companyDate = bill.getDate("acompany.bsed");
                // A missing date on either side skips that check. Equal dates pass because before
                // is strict, and one bill can get both messages.
                if (date != null && orgDate != null && date.before(orgDate)) {
                    // msgPrefix is prepended as given, and the message keys come from the caller.
                    dataDiv.addMessage(msgPrefix + ResManager.loadKDString("调动日期不能早于调入组织的生效日期。", orgMsgKey, PROJECT));
                }
                if (date != null && companyDate != null && date.before(companyDate)) {
                    dataDiv.addMessage(msgPrefix + ResManager.loadKDString("调动日期不能早于调入公司的生效日期。", companyMsgKey, PROJECT));
                }
            }
            return errorCount(dataDivs) == before;
        };
    }

    /**
     * 基础资料状态校验：调入方的基础资料不能是已禁用的
     */
    default Predicate<List<DataDiv>> validateBaseDataEnable(String opName) {
        return dataDivs -> {
            int before = errorCount(dataDivs);
            for (DataDiv dataDiv : dataDivs) {
                for (String field : ITransferBillService.A_BASEDATA_FIELDS) {
                    // Each of the eight incoming base data fields is checked, and unset fields are
                    // skipped.
                    DynamicObject baseData = dataDiv.getDataEntity().getDynamicObject(field);
                    // Only base data that has an enable property is checked, and only the value 0
                    // counts as disabled. Each disabled field adds its own message naming opName
                    // and the data's name.
                    if (baseData != null && baseData.containsProperty("enable") && "0".equals(baseData.getString("enable"))) {
                        dataDiv.addMessage(ResManager.loadKDString("{0}失败：“{1}”已禁用。", "ITransferValidatorService_4", PROJECT, opName, baseData.getString("name")));
                    }
                }
            }
            return errorCount(dataDivs) == before;
        };
    }

    static int errorCount(List<DataDiv> dataDivs) {
        // Contexts are de-duplicated first, so a context shared by many DataDivs is counted once.
        // The result is the total number of messages in those contexts; for example, two DataDivs
        // sharing a context that holds 3 messages give 3, not 6.
        return dataDivs.stream().map(DataDiv::getValidatorContext).distinct()
                .mapToInt(context -> context.getValidateResult().values().stream().mapToInt(List::size).sum()).sum();
    }
}
