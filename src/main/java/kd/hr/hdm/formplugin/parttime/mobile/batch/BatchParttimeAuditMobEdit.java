/*
 * Shows a batch part-time application on mobile, as the approval view hosted in a parent page.
 * Before binding, it retitles the parent's "billname" label, hides "applierimg" and shifts
 * "flexpanelap4". After binding, it collapses the extra-field section, shows the entry count and
 * embeds a read-only "hdm_bparttimedetail" card holding at most the first four rows. Clicks on the
 * down or up label, vector or panel expand or collapse that section. "more_btn" opens the same
 * detail form as a modal with every row. Both paths pass the rows to ParttimeDetailPlugin as a
 * Base64-serialized list of maps under the "data" custom parameter.
 */
package kd.hr.hdm.formplugin.parttime.mobile.batch;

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
 * 批量兼职审核表单插件
 */
public class BatchParttimeAuditMobEdit extends AbstractMobBillPlugIn {
    /**
     * Control keys shared by registerListener and click; each down key and each up key leads to
     * the same action in click.
     */
    private static final String LBL_DOWN = "lbl_down";
    private static final String LBL_UP = "lbl_up";
    private static final String VECTOR_DOWN = "vector_down";
    private static final String VECTOR_UP = "vector_up";
    private static final String PANEL_DOWN = "panel_down";
    private static final String PANEL_UP = "panel_up";
    private static final String MORE_FIELD_FLEX1 = "more_field_flex1";
    private static final String MORE_BTN = "more_btn";

    @Override
    public void registerListener(EventObject e) {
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
        // The header changes run only when a parent view exists and it contains a "billname"
        // label; otherwise this method changes nothing.
        IFormView wfMobView = this.getView().getParentView();
        if (!Objects.isNull(wfMobView)) {
            Label billNameLab = wfMobView.getControl("billname");
            if (!Objects.isNull(billNameLab)) {
                wfMobView.setVisible(Boolean.FALSE, new String[]{"applierimg"});
                // 设置flexpanelap4的左外边距
                Map<String, Object> customStyles = Maps.newHashMapWithExpectedSize(4);
                // The nested keys "s" → "m" → "l" are the path under which updateControlMetadata
                // receives the left margin value.
                Map<String, Object> style = Maps.newHashMapWithExpectedSize(1);
                Map<String, Object> margin = new HashMap<>();
                margin.put("l", "6px");
                style.put("m", margin);
                customStyles.put("s", style);
                wfMobView.updateControlMetadata("flexpanelap4", customStyles);
                billNameLab.setText(ResManager.loadKDString("批量兼职申请单",
                        "BatchParttimeAuditMobEdit_0", "hr-hdm-formplugin"));

                // 刷新动态内容
                getView().sendFormAction(wfMobView);
            }
        }
    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        // Runs after binding because setDefaultControl reads the bound "entryentity" rows to build
        // the count and the card data.
        this.setDefaultControl();
    }

    private void setDefaultControl() {
        // Starts collapsed: the extra fields and the up toggle are hidden, so only the down toggle
        // shows.
        this.getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        Label countNum = this.getControl("count_num");
        countNum.setText(ResManager.loadKDString("员工兼职信息（{0}）",
                "BatchParttimeAuditMobEdit_1", "hr-hdm-formplugin", entryRowCount));
        // The embedded card shows at most four rows, so "more_flex" is needed only from five rows
        // upward. With 4 rows it is hidden; with 5 rows it stays, and "more_btn" reveals the
        // fifth.
        if(entryRowCount < 5){
            this.getView().setVisible(Boolean.FALSE, new String[]{"more_flex"});
        }
        // 取前4行分录在容器中展示
        DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
        Map<String, Object> customMap = Maps.newHashMap();
        List<Map<String, Object>> dataList = Lists.newArrayList();

        // Only indices 0 to 3 are collected. For 7 rows, rows 0, 1, 2 and 3 go into dataList and
        // the rest are left for the modal.
        for (int i = 0; i < entryEntity.size(); i++) {
            if (i < 4) {
                DynamicObject dy = entryEntity.get(i);
                Map<String, Object> entryMap = Maps.newHashMap();
                // These five keys must match the keys ParttimeDetailPlugin reads back. The row's
                // own "id" ends up in that form's "eid" field and later serves as the bill primary
                // key.
                entryMap.put("partperson", dy.getLong("partperson.id"));
                entryMap.put("acompany", dy.getLong("acompany.id"));
                entryMap.put("aadminorg", dy.getLong("aadminorg.id"));
                entryMap.put("effectdate", dy.getDate("effectdate"));
                entryMap.put("id", dy.getLong("id"));
                dataList.add(entryMap);
            }
        }

        MobileFormShowParameter fsp = new MobileFormShowParameter();
        fsp.setFormId("hdm_bparttimedetail");
        // The detail form is drawn inside this view's "entrycardflex" container rather than as a
        // separate page.
        fsp.getOpenStyle().setShowType(ShowType.InContainer);
        fsp.getOpenStyle().setTargetKey("entrycardflex");
        fsp.setStatus(OperationStatus.VIEW);

        // With an empty entry, the card form is never shown and the container stays empty;
        // "show_title" "false" makes the detail form hide its title area.
        if (!HRCollUtil.isEmpty(dataList)) {
            customMap.put("data", SerializationUtils.serializeToBase64(dataList));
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
        // Dispatches on the clicked control's key.
        switch (key) {
            case VECTOR_DOWN:
            case PANEL_DOWN:
            case LBL_DOWN:
                // Expand: shows the extra fields and the up toggle, and hides the down panel so
                // that only one toggle is visible at a time.
                this.getView().setVisible(Boolean.TRUE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
                this.getView().setVisible(Boolean.FALSE, new String[]{PANEL_DOWN});
                break;
            case VECTOR_UP:
            case PANEL_UP:
            case LBL_UP:
                // Collapse: the exact inverse of the expand branch.
                this.getView().setVisible(Boolean.TRUE, new String[]{PANEL_DOWN});
                this.getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
                break;
            case MORE_BTN:
                // Unlike setDefaultControl, this branch sends every row, with no four-row limit.
                DynamicObjectCollection entryEntity = this.getModel().getEntryEntity("entryentity");
                Map<String, Object> customMap = Maps.newHashMap();
                List<Map<String, Object>> dataList = Lists.newArrayList();
                for (DynamicObject dy : entryEntity) {
                    Map<String, Object> entryMap = Maps.newHashMap();
                    entryMap.put("partperson", dy.getLong("partperson.id"));
                    entryMap.put("acompany", dy.getLong("acompany.id"));
                    entryMap.put("aadminorg", dy.getLong("aadminorg.id"));
                    entryMap.put("effectdate", dy.getDate("effectdate"));
                    entryMap.put("id", dy.getLong("id"));
                    dataList.add(entryMap);
                }
                MobileFormShowParameter fsp = new MobileFormShowParameter();
                fsp.setFormId("hdm_bparttimedetail");
                // A fresh OpenStyle with an empty StyleCss replaces the parameter's default open
                // style, so the form opens as a plain modal.
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType(ShowType.Modal);  // 设置弹窗样式
                StyleCss styleCss = new StyleCss();
                openStyle.setInlineStyleCss(styleCss);
                fsp.setOpenStyle(openStyle);
                fsp.setStatus(OperationStatus.VIEW);
                if (!HRCollUtil.isEmpty(dataList)) {
                    // 将数据传递给弹出表单
                    customMap.put("data", SerializationUtils.serializeToBase64(dataList));
                    // "true" tells the detail form to show its title with the row count instead of
                    // hiding it.
                    customMap.put("show_title", "true");
                    fsp.setCustomParams(customMap);
                    // 显示弹出表单
                    this.getView().showForm(fsp);
                }
                break;
        }
    }
}
