/*
 * Drives the mobile approval view of a batch regularization bill. Before binding, it retitles the
 * parent view; after binding, it hides the extra fields and embeds a detail card form showing at
 * most the first four entry rows. The down and up controls toggle between the collapsed and
 * expanded field panels, and the more button opens the same detail form modally with every entry
 * row. Both paths pass the rows as a Base64-serialized list of maps under the "data" custom
 * parameter, and "show_title" decides whether the detail form shows its own count title.
 */
package kd.hr.hdm.formplugin.reg.mobile;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.bill.AbstractMobBillPlugIn;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.IFormView;
import kd.bos.form.MobileFormShowParameter;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.StyleCss;
import kd.bos.form.container.Container;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.hr.hbp.common.util.HRCollUtil;

/**
 * @description: 员工转正批量申请移动端审批单据
 */
public class BatchRegAuditMobEdit extends AbstractMobBillPlugIn {
    /**
     * The _down keys expand the extra fields and the _up keys collapse them; click treats the
     * label, vector and panel of each direction the same way.
     */
    private static final String LBL_DOWN = "lbl_down";
    private static final String LBL_UP = "lbl_up";
    private static final String VECTOR_DOWN = "vector_down";
    private static final String VECTOR_UP = "vector_up";
    private static final String PANEL_DOWN = "panel_down";
    private static final String PANEL_UP = "panel_up";
    /**
     * Panel holding the extra fields; it is hidden by default and is visible together with
     * PANEL_UP while expanded.
     */
    private static final String MORE_FIELD_FLEX1 = "more_field_flex1";
    private static final String MORE_BTN = "more_btn";


    @Override
    public void registerListener(EventObject e) {
        // Every listener added here routes to click below, which dispatches on the source
        // control's key.
        super.registerListener(e);
        Label lblDown = this.getControl(LBL_DOWN);
        lblDown.addClickListener(this);

        Label lblUp = this.getControl(LBL_UP);
        lblUp.addClickListener(this);

        Container panelDown = this.getControl(PANEL_DOWN);
        panelDown.addClickListener(this);

        Container panelUp = this.getControl(PANEL_UP);
        panelUp.addClickListener(this);

        Vector vectorDown = this.getControl(VECTOR_DOWN);
        vectorDown.addClickListener(this);

        Vector vectorUp = this.getControl(VECTOR_UP);
        vectorUp.addClickListener(this);

        Label moreBtn = this.getControl(MORE_BTN);
        moreBtn.addClickListener(this);

    }

    @Override
    public void beforeBindData(EventObject e) {
        super.beforeBindData(e);
        // 调整父表单的单据标题显示
        IFormView wfMobView = this.getView().getParentView();
        if (!Objects.isNull(wfMobView)) {
            // 隐藏申请人头像，调整标题边距并设置标题文本
            Label billNameLab = wfMobView.getControl("billname");
            if (!Objects.isNull(billNameLab)) {
                wfMobView.setVisible(false, "applierimg");
                // Builds the nested map {"s": {"m": {"l": "6px"}}} that is applied to flexpanelap4
                // after the avatar is hidden.
                Map<String, Object> customStyles = Maps.newHashMapWithExpectedSize(4);
                Map<String, Object> style = Maps.newHashMapWithExpectedSize(1);
                Map<String, Object> margin = new HashMap<>();
                margin.put("l", "6px");
                style.put("m", margin);
                customStyles.put("s", style);
                wfMobView.updateControlMetadata("flexpanelap4", customStyles);
                billNameLab.setText(ResManager.loadKDString("批量转正申请单", "BatchRegAuditMobEdit_0", "hr-hdm-formplugin"));
                // Changes made on the parent view reach the client only through sendFormAction;
                // without it the hidden avatar, the style and the new title would not appear.
                getView().sendFormAction(wfMobView);
            }
        }
    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        // Runs after binding so the entry count and row values are read from the loaded model.
        setDefaultControl();
    }

    /**
     * @description: 设置默认外观，默认显示转正详情
     */
    private void setDefaultControl() {
        // Collapsed state: the extra fields and the collapse panel are hidden, leaving PANEL_DOWN
        // as the only way to expand.
        this.getView().setVisible(false, MORE_FIELD_FLEX1, PANEL_UP);
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        Label countNum = this.getControl("count_num");
        // {0} is filled with the total row count, not just the four rows shown on the card.
        countNum.setText(ResManager.loadKDString("员工转正信息（{0}）", "BatchRegAuditMobEdit_1", "hr-hdm-formplugin", entryRowCount));
        // 判断员工数量，如大于4则显示 more 按钮，否则隐藏
        if (entryRowCount < 5) {
            // Example: with 4 rows the more flex is hidden; with 5 rows it stays visible so
            // MORE_BTN can open the full list.
            this.getView().setVisible(false, "more_flex");
        }
        // 取分录数据
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Map<String, Object> customMap = Maps.newHashMap();
        List<Map<String, Object>> dataList = Lists.newArrayList();
        // Only indexes 0 to 3 are copied, so 7 rows give a dataList of 4 maps.
        for (int i = 0; i < entryEntity.size(); i++) {
            // 只取前4条分录
            if (i < 4) {
                DynamicObject dy = entryEntity.get(i);
                Map<String, Object> entryMap = Maps.newHashMap();
                // Reference fields are passed as ids only. The row's own id goes under "id", which
                // the detail form stores as eid to open that row's record.
                entryMap.put("ermanfile", dy.getLong("ermanfile.id"));
                entryMap.put("badminorg", dy.getLong("badminorg.id"));
                entryMap.put("regcomment", dy.getLong("regcomment.id"));
                entryMap.put("regcategory", dy.getLong("regcategory.id"));
                entryMap.put("effectdate", dy.getDate("effectdate"));
                entryMap.put("id", dy.getLong("id"));
                dataList.add(entryMap);
            }
        }
        // 卡片详情展示
        MobileFormShowParameter fsp = new MobileFormShowParameter();
        fsp.setFormId("hdm_bregentrydetail");
        // InContainer renders the detail form inside entrycardflex on this page rather than in a
        // separate window.
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.getOpenStyle().setTargetKey("entrycardflex");
        fsp.setStatus(OperationStatus.VIEW);
        // With no entry rows the card form is not shown at all.
        if (!HRCollUtil.isEmpty(dataList)) {
            customMap.put("data", SerializationUtils.serializeToBase64(dataList));
            // "false" makes the embedded card hide its own title, since count_num already shows
            // the count on this page.
            customMap.put("show_title", "false");
            fsp.setCustomParams(customMap);
            this.getView().showForm(fsp);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        switch (key) {
            case VECTOR_DOWN:
            case PANEL_DOWN:
            case LBL_DOWN:
                // Expanding shows the extra fields and the collapse panel and hides the expand
                // panel, so only one of PANEL_DOWN and PANEL_UP is visible at a time.
                this.getView().setVisible(true, MORE_FIELD_FLEX1, PANEL_UP);
                this.getView().setVisible(false, PANEL_DOWN);
                break;
            case VECTOR_UP:
            case PANEL_UP:
            case LBL_UP:
                this.getView().setVisible(true, PANEL_DOWN);
                this.getView().setVisible(false, MORE_FIELD_FLEX1, PANEL_UP);
                break;
            case MORE_BTN: {
                // 取分录数据
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                Map<String, Object> customMap = Maps.newHashMap();
                List<Map<String, Object>> dataList = Lists.newArrayList();
                // Unlike setDefaultControl, every row is copied here, so the modal lists all
                // employees.
                for (DynamicObject dy : entryEntity) {
                    Map<String, Object> entryMap = Maps.newHashMap();
                    entryMap.put("ermanfile", dy.getLong("ermanfile.id"));
                    entryMap.put("badminorg", dy.getLong("badminorg.id"));
                    entryMap.put("regcomment", dy.getLong("regcomment.id"));
                    entryMap.put("regcategory", dy.getLong("regcategory.id"));
                    entryMap.put("effectdate", dy.getDate("effectdate"));
                    entryMap.put("id", dy.getLong("id"));
                    dataList.add(entryMap);
                }
                // 卡片详情展示
                MobileFormShowParameter fsp = new MobileFormShowParameter();
                fsp.setFormId("hdm_bregentrydetail");
                OpenStyle openStyle = new OpenStyle();
                // Modal opens the detail form over this one; the inline StyleCss is set but left
                // empty.
                openStyle.setShowType(ShowType.Modal);
                StyleCss styleCss = new StyleCss();
                openStyle.setInlineStyleCss(styleCss);
                fsp.setOpenStyle(openStyle);
                fsp.setStatus(OperationStatus.VIEW);
                if (!HRCollUtil.isEmpty(dataList)) {
                    customMap.put("data", SerializationUtils.serializeToBase64(dataList));
                    // "true" makes the modal show its own count title, since no count label
                    // surrounds it.
                    customMap.put("show_title", "true");
                    fsp.setCustomParams(customMap);
                    this.getView().showForm(fsp);
                }
            }
            break;
            default:
                break;
        }
    }

}
