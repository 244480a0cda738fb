/*
 * Singleton that narrows a transfer form's F7 pickers, choosing filters by the name of the field
 * being opened. The person picker keeps business status "1" and, once the bill has an org, that
 * org only. The change-action picker keeps the ids the helper returns for the transfer business
 * key and the current form id. The transfer-in position picker keeps enabled positions under the
 * chosen transfer-in org. Every other field only keeps enabled records.
 */
package kd.hr.hdm.formplugin.transfer.web.common;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.orm.query.QFilter;
import kd.hr.hdm.business.personnelchange.servicehelper.PersonnelChangeServiceHelper;

/**
 * 调动单据基础资料F7过滤
 */
public class TransferBeforeF7SelectService {

    /** 调动业务的变动行为业务标识 */
    public static final String TRANSFER_BUSINESS_KEY = "hdm_transfer_hpfs_new";

    /**
     * Holds no state, so one shared instance serves every form.
     */
    private static final TransferBeforeF7SelectService INSTANCE = new TransferBeforeF7SelectService();

    public static TransferBeforeF7SelectService getInstance() {
        return INSTANCE;
    }

    public void beforeF7SelectEventHandler(IDataModel model, IFormView view, BeforeF7SelectEvent evt) {
        String fieldKey = evt.getProperty().getName();
        // Any field without its own case falls to default and gets only the enable filter.
        switch (fieldKey) {
            case "ermanfile":
                // 在职人员，单据有人事管理组织时只取该组织管理的人员
                evt.addCustomQFilter(new QFilter("businessstatus", "=", "1"));
                // With no org on the bill no org filter is added, and persons of every org stay
                // selectable.
                addRefFilter(evt, "org", (DynamicObject) model.getValue("org"));
                break;
            case "affaction":
                evt.addCustomQFilter(new QFilter("id", "in",
                        PersonnelChangeServiceHelper.getAffactionMapByBusinessKey(TRANSFER_BUSINESS_KEY, view.getFormShowParameter().getFormId())));
                break;
            case "aposition":
                // 调入岗位取调入组织下的岗位
                addRefFilter(evt, "adminorg", (DynamicObject) model.getValue("aorg"));
                evt.addCustomQFilter(new QFilter("enable", "=", "1"));
                break;
            default:
                evt.addCustomQFilter(new QFilter("enable", "=", "1"));
        }
    }

    /**
     * Compares the property with the referenced record's primary key; a null value adds no filter.
     */
    private static void addRefFilter(BeforeF7SelectEvent evt, String property, DynamicObject value) {
        if (value != null) {
            evt.addCustomQFilter(new QFilter(property, "=", value.getPkValue()));
        }
    }
}
