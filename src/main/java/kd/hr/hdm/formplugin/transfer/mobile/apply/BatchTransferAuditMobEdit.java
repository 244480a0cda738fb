/*
 * Drives the mobile approval page of a batch transfer bill. beforeBindData adjusts the parent
 * workflow page: it hides the applicant image, shifts a panel and sets the bill title.
 * afterBindData collapses the extra-field section and embeds a card list of up to four entry rows.
 * click toggles that section or opens every row in a modal. Both the embedded and the modal list
 * open hdm_btransferdetail and pass rows as a Base64-serialised list of maps keyed ermanfile,
 * acompany, aorg, plandate and id, which the detail form reads back.
 */
package kd.hr.hdm.formplugin.transfer.mobile.apply;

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

public class BatchTransferAuditMobEdit  extends AbstractMobBillPlugIn {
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
        // The label, vector and panel controls of each direction share one handler in click, so
        // tapping any part of an expand or collapse bar has the same effect.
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
        IFormView wfMobView = this.getView().getParentView();
        // The page may open without a workflow parent, or inside one that lacks a "billname"
        // label; either case leaves the parent untouched.
        if (Objects.isNull(wfMobView)) {
            return;
        }
        Label billNameLab = wfMobView.getControl("billname");
        if (Objects.isNull(billNameLab)) {
            return;
        }
        wfMobView.setVisible(Boolean.FALSE, new String[]{"applierimg"});
        // Builds the custom style map {s: {m: {l: "6px"}}}, which gives flexpanelap4 on the parent
        // a 6px left margin.
        Map<String, Object> customStyles = Maps.newHashMapWithExpectedSize(4);
        Map<String, Object> style = Maps.newHashMapWithExpectedSize(1);
        Map<String, Object> margin = new HashMap<>();
        margin.put("l", "6px");
        style.put("m", margin);
        customStyles.put("s", style);
        wfMobView.updateControlMetadata("flexpanelap4", customStyles);
        billNameLab.setText(ResManager.loadKDString("批量调动申请单", "BatchTransferAuditMobEdit_0", "hr-hdm-formplugin", new Object[0]));
        // The changes above were made on the parent view, so its pending actions are sent
        // explicitly for them to reach the client.
        getView().sendFormAction(wfMobView);

    }

    @Override
    public void afterBindData(EventObject object) {
        super.afterBindData(object);
        setDefaultControl();
    }
    private void setDefaultControl() {
        // The page starts collapsed: the extra fields and the collapse bar are hidden, and the
        // expand bar stays visible.
        getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});

        int entryRowCount = this.getModel().getEntryRowCount("entryentity");
        Label countNum = getControl("count_num");
        countNum.setText(ResManager.loadKDString("员工调动信息（{0}）", "BatchTransferAuditMobEdit_1", "hr-hdm-formplugin", new Object[]{entryRowCount}));
        // The embedded list shows at most four rows, so the more control is needed only from five
        // rows up. With 4 rows all are embedded and it is hidden; with 6 rows, 4 are embedded and
        // it stays visible.
        if (entryRowCount < 5) {
            getView().setVisible(Boolean.FALSE, new String[]{"more_flex"});
        }

        DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
        Map<String, Object> customMap = Maps.newHashMap();
        List<Map<String, Object>> dataList = Lists.newArrayList();
        for (int i =0; i< entryEntity.size(); i++) {
            if (i < 4) {
                DynamicObject dy = entryEntity.get(i);
                Map<String, Object> entryMap = Maps.newHashMap();
                // These keys must match those the detail form reads; the row's own id is passed as
                // "id".
                entryMap.put("ermanfile", dy.getLong("ermanfile.id"));
                entryMap.put("acompany", dy.getLong("acompany.id"));
                entryMap.put("aorg", dy.getLong("aorg.id"));
                entryMap.put("plandate", dy.getDate("plandate"));
                entryMap.put("id", dy.getLong("id"));
                dataList.add(entryMap);
            }
        }
        MobileFormShowParameter fsp = new MobileFormShowParameter();
        fsp.setFormId( "hdm_btransferdetail" );
        fsp.getOpenStyle().setShowType( ShowType.InContainer );
        fsp.getOpenStyle().setTargetKey( "entrycardflex" );
        fsp.setStatus( OperationStatus.VIEW );
        // With no entry rows, nothing is embedded.
        if (!HRCollUtil.isEmpty(dataList)) {
            customMap.put("data", SerializationUtils.serializeToBase64(dataList));
            // "false" makes the embedded detail form hide its own title, since the count label on
            // this page already shows the count.
            customMap.put("show_title", "false");
            fsp.setCustomParams(customMap);
            getView().showForm(fsp);
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click( evt );
        Control control = (Control) evt.getSource();
        final String key = control.getKey();
        switch (key) {
            case VECTOR_DOWN:
            case PANEL_DOWN:
            case LBL_DOWN:
                // Expand shows the extra fields and the collapse bar and hides the expand bar; the
                // collapse cases below do the reverse, so exactly one bar is visible at a time.
                getView().setVisible(Boolean.TRUE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
                getView().setVisible(Boolean.FALSE, new String[]{PANEL_DOWN});
                break;
            case VECTOR_UP:
            case PANEL_UP:
            case LBL_UP:
                getView().setVisible(Boolean.TRUE, new String[]{PANEL_DOWN});
                getView().setVisible(Boolean.FALSE, new String[]{MORE_FIELD_FLEX1, PANEL_UP});
                break;

            case MORE_BTN:
                // Unlike the embedded list, this passes every entry row and opens it as a modal
                // with its title shown, so the modal displays the full row count.
                DynamicObjectCollection entryEntity = getModel().getEntryEntity("entryentity");
                Map<String, Object> customMap = Maps.newHashMap();
                List<Map<String, Object>> dataList = Lists.newArrayList();
                for (DynamicObject dy: entryEntity){
                    Map<String, Object> entryMap = Maps.newHashMap();
                    entryMap.put("ermanfile", dy.getLong("ermanfile.id"));
                    entryMap.put("acompany", dy.getLong("acompany.id"));
                    entryMap.put("aorg", dy.getLong("aorg.id"));
                    entryMap.put("plandate", dy.getDate("plandate"));
                    entryMap.put("id", dy.getLong("id"));
                    dataList.add(entryMap);
                }

                MobileFormShowParameter fsp = new MobileFormShowParameter();
                fsp.setFormId( "hdm_btransferdetail" );
                OpenStyle openStyle = new OpenStyle();
                openStyle.setShowType( ShowType.Modal );
                StyleCss styleCss = new StyleCss();
                openStyle.setInlineStyleCss(styleCss);
                fsp.setOpenStyle( openStyle );
                fsp.setStatus( OperationStatus.VIEW );
                if (!HRCollUtil.isEmpty(dataList)) {
                    customMap.put("data", SerializationUtils.serializeToBase64(dataList));
                    customMap.put("show_title", "true");
                    fsp.setCustomParams(customMap);
                    getView().showForm(fsp);
                }
            default:
                break;
        }
    }
}
