/*
 * Tests mobile approval pages for single and batch part-time bills, each opened inside a
 * wf_approvalbill_mob parent view. For a single bill it checks the parent's title and image from
 * the person. It checks superiors and charge persons copied from the person file, or cleared when
 * there is no part-time person, and panels toggled by clicks. For a batch bill it checks the row
 * count label and an in-container card form showing four rows. It also checks a modal that lists
 * every row, and cards that open the row's part-time info in view mode.
 */
package kd.hr.hdm.parttime;

import static kd.hr.hdm.TestData.date;
import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Meta;
import kd.bos.host.Store;

/** The mobile approval pages of part-time bills. */
class ParttimeMobileTest {

    @BeforeEach
    void setUp() {
        Host.reset();
    }

    private static HostView openInApproval(String formId, Object pk) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        p.setPkId(pk);
        // The approval page is opened first with no parameter, and the bill is shown inside it, so
        // getParentView returns the approval page.
        return Host.open(p, Host.open("wf_approvalbill_mob", null));
    }

    private static String ids(HostView view, String field) {
        // Ids are joined with commas in collection order; an empty collection gives "".
        return view.getModel().getDataEntity().getDynamicObjectCollection(field).stream()
            .map(o -> String.valueOf(o.getPkValue())).collect(Collectors.joining(","));
    }

    @Test
    void billInApprovalPage() {
        DynamicObject person = save("hrpi_person", "name", "李四", "headsculpture", "/photo/ls.png");
        long s1 = id(save("hrpi_person", "name", "S1"));
        long s2 = id(save("hrpi_person", "name", "S2"));
        long c1 = id(save("hrpi_person", "name", "C1"));
        // The file's superiors and charge persons are what the bill page is expected to show.
        DynamicObject file = save("hspm_ermanfile", "name", "李四", "person", id(person),
            "superior", new Long[]{s1, s2}, "chargeperson", new Long[]{c1});
        DynamicObject bill = save("hdm_parttimeapplybill", "partperson", id(file), "person", id(person));
        HostView view = openInApproval("hdm_parttimeapplybill_mob", bill.getPkValue());
        HostView wf = (HostView) view.getParentView();
        // The title combines the person's name; both image controls get "/image" put before the
        // stored headsculpture path.
        assertEquals("李四的兼职申请单", wf.getText("billname"));
        assertEquals("李四的兼职申请单", wf.getText("labelap_title"));
        assertEquals("/image/photo/ls.png", wf.getImageUrl("applierimg"));
        assertEquals("/image/photo/ls.png", wf.getImageUrl("imageap_photo"));
        assertFalse(wf.isVisible("labelap_title_position"));
        // Superiors are expected in stored order, s1 then s2.
        assertEquals(s1 + "," + s2, ids(view, "psuperior"));
        assertEquals(String.valueOf(c1), ids(view, "porgleader"));
        // Two collapsible groups: lbl_down and vector_up expand and collapse the first,
        // panel_down1 and lbl_up1 the second.
        shows(view, "panel_up,panel_down1", "more_field_flex2,panel_down,panel_up1");
        view.click("lbl_down");
        shows(view, "more_field_flex1,panel_up", "panel_down");
        view.click("vector_up");
        shows(view, "panel_down", "more_field_flex1,panel_up");
        view.click("panel_down1");
        shows(view, "more_field_flex2,panel_up1", "panel_down1");
        view.click("lbl_up1");
        shows(view, "panel_down1", "more_field_flex2,panel_up1");
    }

    private static void shows(HostView view, String shown, String hidden) {
        // Each key is also the assertion message, so a failure names the control.
        Arrays.stream(shown.split(",")).forEach(key -> assertTrue(view.isVisible(key), key));
        Arrays.stream(hidden.split(",")).forEach(key -> assertFalse(view.isVisible(key), key));
    }

    @Test
    void noPartPersonClearsLeaders() {
        long s1 = id(save("hrpi_person", "name", "S1"));
        // No partperson, but leaders are stored, to show they are cleared on open.
        DynamicObject bill = save("hdm_parttimeapplybill", "psuperior", new Long[]{s1}, "porgleader", new Long[]{s1});
        HostView view = openInApproval("hdm_parttimeapplybill_mob", bill.getPkValue());
        assertEquals("", ids(view, "psuperior"));
        assertEquals("", ids(view, "porgleader"));
    }

    /**
     * Every row shares one person file and uses one org as both department and company. Row i gets
     * month i+1, so i=1 gives 2024-02-01. The month text is a single digit, so the dates stay
     * valid up to nine rows.
     */
    private static DynamicObject batch(int rows) {
        DynamicObject file = save("hspm_ermanfile", "name", "王五");
        long org = id(save("haos_adminorghr", "name", "研发部"));
        DynamicObject bill = Meta.newObject("hdm_batchparttime");
        for (int i = 0; i < rows; i++) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("partperson", id(file));
            row.set("aadminorg", org);
            row.set("acompany", org);
            row.set("effectdate", date("2024-0" + (i + 1) + "-01"));
        }
        return Store.save("hdm_batchparttime", bill);
    }

    @Test
    void batchBillInApprovalPage() {
        // Five rows: one more than the card shows.
        HostView view = openInApproval("hdm_batchparttime_mob", batch(5).getPkValue());
        HostView wf = (HostView) view.getParentView();
        assertEquals("批量兼职申请单", wf.getText("billname"));
        assertFalse(wf.isVisible("applierimg"));
        // Reads the nested metadata keys s, m and l of flexpanelap4 as stored.
        assertEquals("6px", ((Map<?, ?>) ((Map<?, ?>) wf.getControlMetadata("flexpanelap4").get("s")).get("m")).get("l"));
        assertEquals("员工兼职信息（5）", view.getText("count_num"));
        // The more panel shows with five rows and is hidden with four.
        assertTrue(view.isVisible("more_flex"));
        HostView card = view.getShownForms().get(0);
        assertEquals("hdm_bparttimedetail", card.getFormShowParameter().getFormId());
        assertEquals(ShowType.InContainer, card.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("entrycardflex", card.getFormShowParameter().getOpenStyle().getTargetKey());
        // The card lists only four of the five rows.
        assertEquals(4, card.getModel().getEntryRowCount("entryentity"));

        shows(view, "panel_down", "more_field_flex1,panel_up");
        view.click("panel_down");
        shows(view, "more_field_flex1,panel_up", "panel_down");
        view.click("vector_up");
        shows(view, "panel_down", "more_field_flex1,panel_up");

        // The more button opens a second, modal form that holds all five rows and repeats the
        // count title.
        view.click("more_btn");
        HostView all = view.getShownForms().get(1);
        assertEquals(ShowType.Modal, all.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(5, all.getModel().getEntryRowCount("entryentity"));
        assertEquals("员工兼职信息（5）", all.getText("title_label"));
    }

    @Test
    void fewOrNoRows() {
        HostView four = openInApproval("hdm_batchparttime_mob", batch(4).getPkValue());
        assertFalse(four.isVisible("more_flex"));
        HostView none = openInApproval("hdm_batchparttime_mob", batch(0).getPkValue());
        assertEquals("员工兼职信息（0）", none.getText("count_num"));
        // With no rows the count reads zero and no card form is opened.
        assertTrue(none.getShownForms().isEmpty());
    }

    @Test
    void cardsOpenTheirRowBill() {
        DynamicObject bill = batch(2);
        DynamicObject row = bill.getDynamicObjectCollection("entryentity").get(1);
        // An apply bill stored under the second row's id, with mid set to the batch id, stands
        // behind that row.
        save("hdm_parttimeapplybill", "id", row.getPkValue(), "mid", bill.getPkValue());
        HostView card = openInApproval("hdm_batchparttime_mob", bill.getPkValue()).getShownForms().get(0);
        assertFalse(card.isVisible("title_flex"));
        DynamicObject cardRow = card.getModel().getEntryRowEntity("entryentity", 1);
        // The card row's eid carries the batch row's id.
        assertEquals(row.getPkValue(), cardRow.getLong("eid"));
        // The one org fills both aadminorg and acompany, so its name appears twice.
        assertEquals("王五研发部研发部", cardRow.getString("partperson.name") + cardRow.getString("aadminorg.name") + cardRow.getString("acompany.name"));
        assertEquals(date("2024-02-01"), cardRow.getDate("effectdate"));

        // The row click and vector_enter each open a form, hence two shown forms, both for the
        // second row's id in view mode.
        card.rowClick("entryentity", 1);
        card.click("vector_enter");
        for (HostView shown : card.getShownForms()) {
            FormShowParameter p = shown.getFormShowParameter();
            assertEquals("hdm_empparttimeinfo", p.getFormId());
            assertEquals(row.getPkValue(), p.getPkId());
            assertEquals("员工兼职信息-王五", p.getCaption());
            assertEquals(OperationStatus.VIEW, shown.getStatus());
        }
        assertEquals(2, card.getShownForms().size());
    }
}
