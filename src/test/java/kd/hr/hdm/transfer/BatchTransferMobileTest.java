/*
 * Covers the mobile pages of a batch transfer. The batch page, opened under the mobile approval
 * view, embeds a card of at most four rows and opens a modal holding every row. Clicking a card
 * row opens that row's transfer read-only. The transfer detail page opens with its first field
 * group expanded and groups two to five collapsed. Each group can be toggled through its vector,
 * label or panel control. Each test resets Host and saves only the data it needs.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Meta;
import kd.bos.host.Store;

/** The mobile pages of a batch transfer. */
class BatchTransferMobileTest {

    @BeforeEach
    void setUp() {
        Host.reset();
    }

    /**
     * Every entry row points at the same saved file. Zero rows is allowed, which
     * fewRowsHideMoreAndNoRowsEmbedNothing uses.
     */
    private HostView openBatch(int rows) {
        DynamicObject file = save("hspm_ermanfile", "name", "张三");
        DynamicObject bill = Meta.newObject("hdm_transferbatch");
        for (int i = 0; i < rows; i++) {
            bill.getDynamicObjectCollection("entryentity").addNew().set("ermanfile", id(file));
        }
        Store.save("hdm_transferbatch", bill);
        HostView wf = Host.open("wf_approvalbill_mob", null);
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_transferbatch_mob");
        p.setPkId(bill.getPkValue());
        return Host.open(p, wf);
    }

    @Test
    void auditPageEmbedsFourRowsAndOpensAll() {
        HostView view = openBatch(6);
        HostView wf = (HostView) view.getParentView();
        assertEquals("批量调动申请单", wf.getText("billname"));
        assertFalse(wf.isVisible("applierimg"));
        // The metadata is a nested map read through the keys s, m and l.
        assertEquals("6px", ((Map<?, ?>) ((Map<?, ?>) wf.getControlMetadata("flexpanelap4").get("s")).get("m")).get("l"));
        assertEquals("员工调动信息（6）", view.getText("count_num"));
        assertTrue(view.isVisible("more_flex"));
        HostView embedded = view.getShownForms().get(0);
        assertEquals("hdm_btransferdetail", embedded.getFormShowParameter().getFormId());
        // Six rows are stored but the card holds four.
        assertEquals(4, embedded.getModel().getEntryRowCount("entryentity"));
        assertFalse(embedded.isVisible("title_flex"));

        assertFalse(view.isVisible("more_field_flex1"));
        view.click("lbl_down");
        assertTrue(view.isVisible("more_field_flex1") && view.isVisible("panel_up") && !view.isVisible("panel_down"));
        view.click("vector_up");
        assertTrue(!view.isVisible("more_field_flex1") && !view.isVisible("panel_up") && view.isVisible("panel_down"));

        view.click("more_btn");
        HostView all = view.getShownForms().get(1);
        assertEquals(ShowType.Modal, all.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(6, all.getModel().getEntryRowCount("entryentity"));
        assertEquals("员工调动信息（6）", all.getText("title_label"));
    }

    @Test
    void fewRowsHideMoreAndNoRowsEmbedNothing() {
        // Exactly four rows fit the card, so more_flex stays hidden.
        HostView view = openBatch(4);
        assertFalse(view.isVisible("more_flex"));
        assertEquals(4, view.getShownForms().get(0).getModel().getEntryRowCount("entryentity"));
        assertTrue(openBatch(0).getShownForms().isEmpty());
    }

    @Test
    void cardOpensTheRowsTransfer() {
        DynamicObject file = save("hspm_ermanfile", "name", "李四");
        DynamicObject transfer = save("hdm_transferapply", "ermanfile", id(file));
        List<Map<String, Object>> data = new ArrayList<>();
        // The first row's id, id(transfer) + 1000, has no saved apply. The second row's id is the
        // saved transfer.
        for (long eid : new long[]{id(transfer) + 1000, id(transfer)}) {
            Map<String, Object> row = new HashMap<>();
            row.put("ermanfile", id(file));
            row.put("id", eid);
            data.add(row);
        }
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_btransferdetail");
        p.setCustomParam("data", SerializationUtils.serializeToBase64(data));
        p.setCustomParam("show_title", "true");
        HostView view = Host.open(p);
        assertEquals(2, view.getModel().getEntryRowCount("entryentity"));
        assertEquals("员工调动信息（2）", view.getText("title_label"));

        // Clicking row 1 and then vector_enter each open a detail. The loop shows that both target
        // row 1's transfer, read-only, with a caption built from the file's name.
        view.rowClick("entryentity", 1);
        view.click("vector_enter");
        for (HostView detail : view.getShownForms()) {
            assertEquals("hdm_bemptransferdetail", detail.getFormShowParameter().getFormId());
            assertEquals(OperationStatus.VIEW, detail.getFormShowParameter().getStatus());
            assertEquals(id(transfer), ((Number) detail.getFormShowParameter().getPkId()).longValue());
            assertEquals("员工调动信息-李四", detail.getFormShowParameter().getCaption());
        }
        assertEquals(2, view.getShownForms().size());
    }

    @Test
    void groupsExpandAndCollapse() {
        HostView view = Host.open("hdm_bemptransferdetail", null);
        // Group 1 starts expanded while groups 2 to 5 start collapsed.
        assertTrue(view.isVisible("more_field_flex1") && view.isVisible("panel_up1") && !view.isVisible("panel_down1"));
        for (int n = 2; n <= 5; n++) {
            assertTrue(!view.isVisible("more_field_flex" + n) && !view.isVisible("panel_up" + n) && view.isVisible("panel_down" + n));
        }
        // vector_down3, lbl_up1 and panel_up3 show that the vector, label and panel controls all
        // toggle their group.
        view.click("vector_down3");
        assertTrue(view.isVisible("more_field_flex3") && view.isVisible("panel_up3") && !view.isVisible("panel_down3"));
        view.click("lbl_up1");
        assertTrue(!view.isVisible("more_field_flex1") && !view.isVisible("panel_up1") && view.isVisible("panel_down1"));
        view.click("panel_up3");
        assertFalse(view.isVisible("more_field_flex3"));
    }
}
