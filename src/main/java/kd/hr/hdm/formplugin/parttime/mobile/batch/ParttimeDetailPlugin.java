/*
 * Rebuilds a list of part-time rows, received as a Base64 string in the "data" custom parameter,
 * into card rows of "entryentity" when the form's new data is created. The "show_title" parameter
 * decides whether the title shows the row count or the title area is hidden. Tapping
 * "vector_enter" or any card row opens the "hdm_empparttimeinfo" bill in view mode for the model's
 * current row, using that row's "eid" as the primary key.
 */
package kd.hr.hdm.formplugin.parttime.mobile.batch;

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

public class ParttimeDetailPlugin extends AbstractMobFormPlugin implements RowClickEventListener {
    private static final String VECTOR_ENTER = "vector_enter";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);

        Vector vectorEnter = this.getControl(VECTOR_ENTER);
        vectorEnter.addClickListener(this);

        // The row listener is what makes entryRowClick fire for taps on a card.
        CardEntry cardEntry = this.getControl("entryentity");
        cardEntry.addRowClickListener(this);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        FormShowParameter fsp = this.getView().getFormShowParameter();
        Map<String, Object> customParams = fsp.getCustomParams();
        String data = (String) customParams.get("data");
        // The string is deserialized back into the list of maps built by the opening form, keyed
        // partperson, acompany, aadminorg, effectdate and id.
        List<Map<String, Object>> dataList = (List<Map<String, Object>>) SerializationUtils.deSerializeFromBase64(data);
        // With no rows, no cards are created and the title area is left unchanged.
        if(HRCollUtil.isNotEmpty(dataList)){
            // 批量创建卡片行
            int[] rows = this.getModel().batchCreateNewEntryRow("entryentity", dataList.size());
            // Values are written by position, so card row i receives dataList item i.
            for(int i=0; i < rows.length; i++){
                this.getModel().setValue("partperson", dataList.get(i).get("partperson"), i);
                this.getModel().setValue("acompany", dataList.get(i).get("acompany"), i);
                this.getModel().setValue("aadminorg", dataList.get(i).get("aadminorg"), i);
                this.getModel().setValue("effectdate", dataList.get(i).get("effectdate"), i);
                // The source row's "id" is kept in "eid" so that enterBillDetail can open that
                // record.
                this.getModel().setValue("eid", dataList.get(i).get("id"), i);
            }
            Label titleLabel = this.getControl("title_label");
            String showTitle = (String) customParams.get("show_title");
            // Only the exact string "true" shows the counted title; any other value, including an
            // absent one, hides "title_flex".
            if("true".equals(showTitle)){
                titleLabel.setText(ResManager.loadKDString("员工兼职信息（{0}）",
                        "ParttimeDetailPlugin_0", "hr-hdm-formplugin", dataList.size()));
            }else {
                this.getView().setVisible(Boolean.FALSE, "title_flex");
            }
        }
    }

    @Override
    public void click(EventObject evt) {
        super.click(evt);
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if(VECTOR_ENTER.equals(key)){
            this.enterBillDetail();
        }
    }

    @Override
    public void entryRowClick(RowClickEvent evt) {
        RowClickEventListener.super.entryRowClick(evt);
        EntryGrid source = (EntryGrid)evt.getSource();
        String entryKey = source.getEntryKey();
        // Only taps on the "entryentity" card open the detail.
        if("entryentity".equals(entryKey)){
            this.enterBillDetail();
        }
    }

    private void enterBillDetail(){
        // 跳转到详情界面
        MobileBillShowParameter bsp = new MobileBillShowParameter();
        bsp.getOpenStyle().setShowType(ShowType.Floating);
        bsp.setFormId("hdm_empparttimeinfo");
        bsp.setBillStatus(BillOperationStatus.VIEW);
        // The bill shown is the one for the model's current row of "entryentity", which is also
        // what the "vector_enter" path uses.
        int entryCurrentRowIndex = this.getModel().getEntryCurrentRowIndex("entryentity");
        DynamicObject entryRowEntity = this.getModel().getEntryRowEntity("entryentity", entryCurrentRowIndex);
        bsp.setPkId(entryRowEntity.getLong("eid"));
        bsp.setCaption(ResManager.loadKDString("员工兼职信息-{0}",
                "ParttimeDetailPlugin_1", "hr-hdm-formplugin", entryRowEntity.getString("partperson.name")));
        this.getView().showForm(bsp);
    }
}
