/*
 * Page-side helpers for the transfer bill form: the field groups of the incoming side, switching
 * which job fields can be edited, and a date-range setter. The setter is returned as a TriConsumer
 * so the caller supplies the view, model and scene.
 */
package kd.hr.hdm.business.domain.transfer.service;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;

/**
 * 调动单据页面服务
 */
public interface ITransferBillService {

    /** 调入方的基础资料字段 */
    List<String> A_BASEDATA_FIELDS = Arrays.asList("aorg", "acompany", "aposition", "astposition", "ajob", "abaselocation", "ajoblevel", "ajobgrade");

    /** 职位信息字段：仅职位模式（postpattern "2"）下可手工选择，岗位模式下由岗位带出 */
    List<String> A_JOB_FIELDS = Arrays.asList("ajobscm", "ajob", "ajobfamily", "ajobclass", "ajobseq");

    /** 职级职等字段：选了职位后才可填 */
    List<String> A_JOB_LEVEL_FIELDS = Arrays.asList("ajoblevelscm", "ajoblevel", "ajobgradescm", "ajobgrade");

    static ITransferBillService getInstance() {
        return new ITransferBillService() {
        };
    }

    default void setAJobInfoEnable(IFormView view) {
        IDataModel model = view.getModel();
        // Job fields are enabled only when postpattern is 2. Job level and grade fields open once
        // ajob has any value. The state reflects the values at the time of the call.
        view.setEnable("2".equals(model.getValue("postpattern")), A_JOB_FIELDS.toArray(new String[0]));
        view.setEnable(model.getValue("ajob") != null, A_JOB_LEVEL_FIELDS.toArray(new String[0]));
    }

    /**
     * 调动日期的可选范围：不早于调入组织、调入公司的生效日期；场景0为计划调动日期，否则实际调动日期
     */
    default TriConsumer<IFormView, IDataModel, Integer> setTransferBillDateRange() {
        return (view, model, scene) -> {
            Date orgDate = (Date) model.getDataEntity().get("aorg.bsed");
            Date companyDate = (Date) model.getDataEntity().get("acompany.bsed");
            // Takes the later of the two effective dates. If the org date is null the company date
            // is used; if the company date is null or not after the org date, the org date is
            // used. For example, a company date after the org date gives the company date, and
            // both null gives null.
            Date minDate = orgDate == null || companyDate != null && companyDate.after(orgDate) ? companyDate : orgDate;
            // Scene 0 limits plandate and any other scene limits realitydate. The value is set as
            // minDate in that control's metadata.
            view.updateControlMetadata(scene == 0 ? "plandate" : "realitydate", Collections.<String, Object>singletonMap("minDate", minDate));
        };
    }

    /**
     * Three-argument counterpart of BiConsumer, used by setTransferBillDateRange.
     */
    @FunctionalInterface
    interface TriConsumer<A, B, C> {
        void accept(A a, B b, C c);
    }
}
