/*
 * Mobile card form that lists regularization entry rows passed in by its opener and opens the full
 * record of a row. afterCreateNewData decodes the Base64 "data" parameter into a list of maps,
 * creates one card row per map and copies the map's values into it. "show_title" decides between
 * showing a count title and hiding the title area. Tapping a row or the enter icon opens
 * hdm_reginfodetail for the current row, keyed by the eid copied from the source row's id.
 */
package kd.hr.hdm.formplugin.reg.mobile;

import java.util.EventObject;
import java.util.List;
import java.util.Map;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.MobileBillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.plugin.AbstractMobFormPlugin;
import kd.hr.hbp.common.util.HRCollUtil;

/**
 * @description: 转正人员详情卡片
 */
public class BatchRegEntryDetailPlugin extends AbstractMobFormPlugin implements RowClickEventListener {

    /**
     * Icon that opens the current row's full record.
     */
    private static final String VECTOR_ENTER = "vector_enter";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Vector vectorEnter = this.getControl(VECTOR_ENTER);
        vectorEnter.addClickListener(this);
        // Row clicks on the card entry reach entryRowClick, which opens the same detail.
        CardEntry cardEntry = this.getControl("entryentity");
        cardEntry.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Map<String, Object> customParams = fsp.getCustomParams();
        String data = (String) customParams.get("data");
        // Each map carries the keys ermanfile, badminorg, regcomment, regcategory, effectdate and
        // id.
        List<Map<String, Object>> dataList = (List) SerializationUtils.deSerializeFromBase64(data);
        if (HRCollUtil.isNotEmpty(dataList)) {
            // Values are set by index i, used directly as the row index, so row i matches map i
            // only when the entry starts empty.
            int[] rows = this.getModel().batchCreateNewEntryRow("entryentity", dataList.size());
            for (int i = 0; i < rows.length; i++) {
                this.getModel().setValue("ermanfile", dataList.get(i).get("ermanfile"), i);
                this.getModel().setValue("badminorg", dataList.get(i).get("badminorg"), i);
                Object regComment = dataList.get(i).get("regcomment");
                this.getModel().setValue("regcomment", regComment, i);
                // The same comment id is written to three fields and, as text, to agree_enum; for
                // example, id 123 becomes "123".
                this.getModel().setValue("regcomment_agree", regComment, i);
                this.getModel().setValue("regcomment_notagree", regComment, i);
                this.getModel().setValue("agree_enum", String.valueOf(regComment), i);
                this.getModel().setValue("regcategory", dataList.get(i).get("regcategory"), i);
                this.getModel().setValue("effectdate", dataList.get(i).get("effectdate"), i);
                // eid keeps the source row's id, which enterBillDetail uses as the primary key of
                // the detail record.
                this.getModel().setValue("eid", dataList.get(i).get("id"), i);
            }
            // 设置标题
            Label titleLabel = this.getControl("title_label");
            String showTitle = (String) customParams.get("show_title");
            // Only the exact string "true" shows the title; an absent value or "false" hides
            // title_flex.
            if ("true".equals(showTitle)) {
                titleLabel.setText(ResManager.loadKDString("员工转正信息（{0}）", "BatchRegEntryDetailPlugin_0", "hr-hdm-formplugin", dataList.size()));
            } else {
                this.getView().setVisible(false, "title_flex");
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (VECTOR_ENTER.equals(key)) {
            enterBillDetail();
        }
    }

    /**
     *  <p>点击进入卡片详情</p>
     *
     */
    private void enterBillDetail() {
        MobileBillShowParameter bsp = new MobileBillShowParameter();
        bsp.getOpenStyle().setShowType(ShowType.Floating);
        bsp.setFormId("hdm_reginfodetail");
        bsp.setBillStatus(BillOperationStatus.VIEW);
        // Reads whichever row is current in entryentity; both the icon and a row click open that
        // row.
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("entryentity", entryCurrentRowIndex);
        bsp.setPkId(entryRowEntity.getLong("eid"));
        // The caption shows the employee's name from the ermanfile reference.
        bsp.setCaption(ResManager.loadKDString("员工转正信息-{0}", "BatchRegEntryDetailPlugin_1", "hr-hdm-formplugin", entryRowEntity.getString("ermanfile.name")));
        this.getView().showForm(bsp);
    }


    /**
     * 点击卡片分录行时进入详情
     */
    @Override
    public void entryRowClick(RowClickEvent evt) {
        // Calls the interface default first, then acts only for entryentity, so clicks from other
        // entries are ignored.
        RowClickEventListener.super.entryRowClick(evt);
        EntryGrid source = (EntryGrid) evt.getSource();
        String entryKey = source.getEntryKey();
        if ("entryentity".equals(entryKey)) {
            enterBillDetail();
        }
    }

}
