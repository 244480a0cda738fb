/*
 * Fills a batch-transfer card list from rows passed in by the opening form, and opens the detail
 * of one transfer. afterCreateNewData deserialises the Base64 "data" parameter, creates one card
 * row per map, and shows or hides the title according to "show_title". Tapping a card or the enter
 * vector opens hdm_bemptransferdetail in view status for the current row, using that row's stored
 * "eid" as the bill id.
 */
package kd.hr.hdm.formplugin.transfer.mobile.apply;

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

public class BatchTransferEntryDetailPlugin extends AbstractMobFormPlugin implements RowClickEventListener {

    private static final String VECTOR_ENTER = "vector_enter";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Vector vectorEnter = this.getControl(VECTOR_ENTER);
        vectorEnter.addClickListener(this);

        CardEntry cardEntry = this.getControl("entryentity");
        // Registers this form for card row clicks, which entryRowClick handles.
        cardEntry.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Map<String, Object> customParams = fsp.getCustomParams();
        String data = (String)customParams.get("data");
        // Each map carries ermanfile, acompany, aorg, plandate and id; the caller's "id" is stored
        // in the field "eid".
        List<Map<String, Object>> dataList = (List)SerializationUtils.deSerializeFromBase64(data);
        if (HRCollUtil.isNotEmpty(dataList)) {
            // Rows are created in one batch, and map i is written to entry row index i.
            int[] rows = this.getModel().batchCreateNewEntryRow("entryentity", dataList.size());
            for (int i =0;i < rows.length; i++) {
                this.getModel().setValue("ermanfile",dataList.get(i).get("ermanfile"), i);
                this.getModel().setValue("acompany",dataList.get(i).get("acompany"), i);
                this.getModel().setValue("aorg",dataList.get(i).get("aorg"), i);
                this.getModel().setValue("plandate",dataList.get(i).get("plandate"), i);
                this.getModel().setValue("eid",dataList.get(i).get("id"), i);
            }
            Label titleLabel = this.getControl("title_label");
            String showTitle = (String)customParams.get("show_title");
            // Only the exact text "true" shows the title with the row count (7 maps give a count
            // of 7); any other value hides title_flex.
            if ("true".equals(showTitle)) {
                titleLabel.setText(ResManager.loadKDString("员工调动信息（{0}）", "BatchTransferEntryDetailPlugin_0", "hr-hdm-formplugin", new Object[]{dataList.size()}));
            } else {
                this.getView().setVisible(Boolean.FALSE, new String[]{"title_flex"});
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click( evt );
        Control control = (Control) evt.getSource();
        final String key = control.getKey();
        if (VECTOR_ENTER.equals(key)) {
            enterBillDetail();
        }
    }

    private void enterBillDetail () {
        MobileBillShowParameter bsp = new MobileBillShowParameter();
        bsp.getOpenStyle().setShowType( ShowType.Floating );
        bsp.setFormId("hdm_bemptransferdetail");
        bsp.setBillStatus(BillOperationStatus.VIEW);
        // Reads the current row, so it relies on a row click or an earlier selection having set
        // that row.
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject entryRowEntity = getModel().getEntryRowEntity("entryentity", entryCurrentRowIndex);
        // eid holds the id written in afterCreateNewData, and the caption adds the employee file
        // name.
        bsp.setPkId(entryRowEntity.getLong("eid"));
        bsp.setCaption(ResManager.loadKDString("员工调动信息-{0}", "BatchTransferEntryDetailPlugin_1", "hr-hdm-formplugin", new Object[]{ entryRowEntity.getString("ermanfile.name")}));
        this.getView().showForm(bsp);
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);
        EntryGrid source = (EntryGrid) evt.getSource();
        String entryKey = source.getEntryKey();
        // Row clicks on any other entry are ignored.
        if ("entryentity".equals(entryKey)) {
            enterBillDetail();
        }
    }
}
