/*
 * Drives the regularization forms and jobs through Host, which opens forms and records their
 * values, visibility, child forms and notifications, while Store holds saved objects and Workflows
 * holds running processes. Each test starts from Host.reset() and seeds its own data. Helpers
 * build batch bills (batch), open forms with custom parameters (open), and assemble import rows
 * (file, row, ref, regBasedata). Tests then act as a user through click, rowClick, userSetValue or
 * upload. They assert on model values, shown forms, stored rows and messages.
 */
package kd.hr.hdm.reg;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Meta;
import kd.bos.host.Store;
import kd.bos.host.Workflows;
import kd.bos.metadata.form.control.LabelAp;
import kd.bos.servicehelper.AttachmentServiceHelper;
import kd.hr.hies.api.HRImExptTemplateServiceHelper;
import kd.hr.hdm.formplugin.reg.web.tools.RegBillDrawLabelUtil;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/** One test per regularization job, run through the stand-in host. */
public class RegJobsTest {

    @BeforeEach
    void reset() {
        // switchTemplate also calls reset in the middle of a test, to compare two starting states.
        Host.reset();
    }

    /**
     * Custom params are set only when a map is given, so null leaves the parameter's own defaults.
     * Parent may be null for a top-level form, as in entryDetailCards and attachments.
     */
    static HostView open(String formId, Object pk, Map<String, Object> params, HostView parent) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        p.setPkId(pk);
        if (params != null) {
            p.setCustomParams(params);
        }
        return Host.open(p, parent);
    }

    static long affaction(HostView v) {
        // An empty affaction would fail here with a NullPointerException rather than an assertion
        // failure.
        return ((DynamicObject) v.getModel().getValue("affaction")).getLong("id");
    }

    @Test
    void chgActionDefault() {
        // The metadata JSON is changed in place, so the finally block removes "default" again even
        // when an assertion fails.
        JSONObject field = Meta.json("hdm_regbasebill").getJSONObject("fields").getJSONObject("affaction");
        try {
            // With no default and no config, a new bill gets 1030. Setting the default to 1030
            // changes nothing.
            assertEquals(1030L, affaction(Host.open("hdm_regbasebill", null)));
            field.put("default", 1030L);
            assertEquals(1030L, affaction(Host.open("hdm_regbasebill", null)));
            // Once an enabled hdm_chgactionconfig exists for businesskey hdm_reg_hpfs_new, a new
            // bill shows 1031 even though the metadata default is still 1030.
            save("hdm_chgactionconfig", "businesskey", "hdm_reg_hpfs_new", "enable", true);
            assertEquals(1031L, affaction(Host.open("hdm_regbasebill", null)));
            // A metadata default of 77 then wins over the enabled config.
            field.put("default", 77L);
            assertEquals(77L, affaction(Host.open("hdm_regbasebill", null)));
            // An existing bill keeps its stored 1030 even while the default is 77.
            DynamicObject bill = save("hdm_regbasebill", "affaction", 1030L);
            assertEquals(1030L, affaction(Host.open("hdm_regbasebill", id(bill))));
        } finally {
            field.remove("default");
        }
    }

    /**
     * Each entry row gets a freshly saved hspm_ermanfile named E0, E1 and so on, and syncstatus
     * "1". regstatus values are taken by position and fall back to "1030" once the varargs run
     * out, so batch("B", 2, "1030", "1040") gives rows 1030 and 1040. Zero rows gives an empty
     * entry. Callers read ids from the object Store.save returns.
     */
    static DynamicObject batch(String status, int rows, String... regstatus) {
        DynamicObject bill = Meta.newObject("hdm_batchregbill");
        bill.set("billstatus", status);
        for (int i = 0; i < rows; i++) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            row.set("ermanfile", save("hspm_ermanfile", "name", "E" + i).getPkValue());
            row.set("regstatus", i < regstatus.length ? regstatus[i] : "1030");
            row.set("syncstatus", "1");
        }
        return Store.save(bill);
    }

    @Test
    void auditMobile() {
        HostView parent = Host.open("wf_approvalbill_mob", null);
        // The batch is opened as a child of the mobile approval view, which the test then checks
        // for the bill name, a hidden applier image and the panel metadata.
        HostView v = open("hdm_batchregbill_mob", id(batch("B", 5)), null, parent);
        assertEquals("批量转正申请单", parent.getText("billname"));
        assertFalse(parent.isVisible("applierimg"));
        assertEquals("{\"s\":{\"m\":{\"l\":\"6px\"}}}", JSON.toJSONString(parent.getControlMetadata("flexpanelap4")));
        // The count shows all five rows, while the embedded card below holds only four.
        assertEquals("员工转正信息（5）", v.getText("count_num"));
        assertTrue(v.isVisible("more_flex"));
        HostView card = v.getShownForms().get(0);
        assertEquals(ShowType.InContainer, card.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("entrycardflex", card.getFormShowParameter().getOpenStyle().getTargetKey());
        assertEquals(4, card.getModel().getEntryRowCount("entryentity"));
        assertFalse(card.isVisible("title_flex"));
        assertFalse(v.isVisible("more_field_flex1"));
        // lbl_down expands the extra fields and vector_up collapses them. panel_up and panel_down
        // always show in opposite states.
        v.click("lbl_down");
        assertTrue(v.isVisible("more_field_flex1") && v.isVisible("panel_up") && !v.isVisible("panel_down"));
        v.click("vector_up");
        assertTrue(!v.isVisible("more_field_flex1") && !v.isVisible("panel_up") && v.isVisible("panel_down"));
        // more_btn opens a second shown form, modal, with all five rows.
        v.click("more_btn");
        HostView all = v.getShownForms().get(1);
        assertEquals(ShowType.Modal, all.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(5, all.getModel().getEntryRowCount("entryentity"));
        assertEquals("员工转正信息（5）", all.getText("title_label"));

        assertFalse(open("hdm_batchregbill_mob", id(batch("B", 4)), null, parent).isVisible("more_flex"));
        // A batch with no rows embeds no card at all.
        assertTrue(open("hdm_batchregbill_mob", id(batch("B", 0)), null, parent).getShownForms().isEmpty());
    }

    @Test
    void detailProbationText() {
        // probationtext is derived from the probation number and unit when it is blank.
        DynamicObject bill = save("hdm_regbasebill", "probation", 6, "probationunit", "2");
        assertEquals("6个月", Host.open("hdm_reginfodetail", id(bill)).getModel().getValue("probationtext"));
        // When probationtext is already stored, here "x", it is kept rather than rebuilt.
        bill = save("hdm_regbasebill", "probation", 6, "probationtext", "x");
        assertEquals("x", Host.open("hdm_reginfodetail", id(bill)).getModel().getValue("probationtext"));
    }

    @Test
    void entryDetailCards() {
        DynamicObject file = save("hspm_ermanfile", "name", "张三");
        DynamicObject bill = save("hdm_regbasebill", "ermanfile", file.getPkValue());
        List<Map<String, Object>> data = new ArrayList<>();
        // Two rows share one file, with regcomment 1010 and 1011 and ids id(bill) and id(bill)+1.
        // Only the first id has a saved bill.
        for (long i = 0; i < 2; i++) {
            Map<String, Object> m = new HashMap<>();
            m.put("ermanfile", file.getPkValue());
            m.put("regcomment", 1010L + i);
            m.put("effectdate", new Date());
            m.put("id", id(bill) + i);
            data.add(m);
        }
        Map<String, Object> params = new HashMap<>();
        // The form reads its rows from a base64-serialized "data" param. show_title makes the
        // title flex visible.
        params.put("data", SerializationUtils.serializeToBase64(data));
        params.put("show_title", "true");
        HostView v = open("hdm_bregentrydetail", null, params, null);
        DynamicObject row = v.getModel().getEntryRowEntity("entryentity", 1);
        // Row 1's regcomment 1011 is copied into both the agree and notagree references, and into
        // agree_enum as the string "1011".
        assertEquals(1011L, row.getLong("regcomment_agree.id"));
        assertEquals(1011L, row.getLong("regcomment_notagree.id"));
        assertEquals("1011", row.getString("agree_enum"));
        assertEquals("员工转正信息（2）", v.getText("title_label"));
        assertTrue(v.isVisible("title_flex"));
        // Clicking row 0, whose id is the saved bill's, opens hdm_reginfodetail read-only. Its
        // caption is built from the file's name.
        v.rowClick("entryentity", 0);
        HostView d = v.getShownForms().get(0);
        assertEquals("hdm_reginfodetail", d.getFormShowParameter().getFormId());
        assertEquals(id(bill), d.getModel().getDataEntity().getPkValue());
        assertEquals(OperationStatus.VIEW, d.getStatus());
        assertEquals("员工转正信息-张三", d.getFormShowParameter().getCaption());
        // vector_enter opens a further form, bringing the shown forms to two.
        v.click("vector_enter");
        assertEquals(2, v.getShownForms().size());
    }

    @Test
    void switchTemplate() {
        String tpl = "hdm_batchregbill_updateandnew_impttpl";
        // With no batch bill stored, opening the form leaves the import template enabled.
        Host.open("hdm_batchregbill", null);
        assertTrue(HRImExptTemplateServiceHelper.isEnabled(tpl));
        Host.reset();
        // After a reset, one stored batch, in status A with no rows, is enough for opening the
        // form to disable the template.
        batch("A", 0);
        Host.open("hdm_batchregbill", null);
        assertFalse(HRImExptTemplateServiceHelper.isEnabled(tpl));
    }

    /**
     * Creates a file with a position relation (primary or not), an employment relation whose
     * labrelstatusprd is 1010, and an admin org named "org-" plus the number. importBills builds
     * E9 as the only non-primary file.
     */
    static DynamicObject file(String number, String name, boolean primary) {
        DynamicObject rel = save("hrpi_empposorgrel", "isprimary", primary);
        DynamicObject ent = save("hrpi_empentrel", "labrelstatusprd", 1010L);
        DynamicObject org = save("haos_adminorghr", "name", "org-" + number);
        return save("hspm_ermanfile", "number", number, "name", name, "empposrel", rel.getPkValue(),
                "empentrel", ent.getPkValue(), "affiliateadminorg", org.getPkValue());
    }

    static ImportBillData row(int index, String number, String name, String action, String comment, String category, Object... kv) {
        JSONObject d = new JSONObject();
        d.put("ermanfile", ref("number", number, "name", name));
        d.put("affaction", ref("number", action));
        d.put("regcomment", ref("number", comment));
        d.put("regcategory", ref("number", category));
        for (int i = 0; i < kv.length; i += 2) {
            d.put((String) kv[i], kv[i + 1]);
        }
        return new ImportBillData("hdm_regbasebill", index, ref("hdm_regbasebill", d));
    }

    static JSONObject ref(Object... kv) {
        // The true flag keeps insertion order in the fastjson object. Pairs with a null value are
        // skipped, so a null name matches by number alone, and row 11's ermanfile becomes an empty
        // object.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                o.put((String) kv[i], kv[i + 1]);
            }
        }
        return o;
    }

    /**
     * Category CA belongs to comment AG (1010) and CP to NO (1020). Only RA carries the
     * businesskey hdm_reg_hpfs_new, so PA counts as a wrong action.
     */
    static void regBasedata() {
        save("hdm_regcomment", "id", 1010L, "number", "AG");
        save("hdm_regcomment", "id", 1020L, "number", "NO");
        save("hdm_regcategory", "id", 2001L, "number", "CA", "group", 1010L);
        save("hdm_regcategory", "id", 1050L, "number", "CP", "group", 1020L);
        save("hpfs_chgaction", "id", 1030L, "number", "RA", "businesskey", "hdm_reg_hpfs_new");
        save("hpfs_chgaction", "number", "PA", "businesskey", "hdm_parttime_hpfs_new");
        save("hbss_laborrelstatus", "number", "L1");
    }

    @Test
    void importBills() {
        regBasedata();
        DynamicObject f1 = file("E1", "张三", true);
        for (int i = 2; i <= 9; i++) {
            // Files E2 to E8 are primary and E9 is not. Their names N2 to N9 let row 2's name fail
            // to match.
            file("E" + i, "N" + i, i != 9);
        }
        JSONObject l1 = ref("number", "L1");
        String date = "2024-03-01";
        List<ImportBillData> rows = Arrays.asList(
                row(1, "E1", "张三", "RA", "AG", "CA", "effectdate", date, "laborrelstatus", l1),
                row(2, "E2", "李四", "RA", "AG", "CA", "effectdate", date, "laborrelstatus", l1),
                row(3, "E1", null, "RA", "AG", "CA", "effectdate", date, "laborrelstatus", l1),
                row(4, "E3", null, "PA", "AG", "CA", "effectdate", date, "laborrelstatus", l1),
                row(5, "E4", null, "RA", "AG", "CA", "laborrelstatus", l1),
                row(6, "E5", null, "RA", "AG", "CA", "effectdate", date),
                row(7, "E6", null, "RA", "NO", "CA"),
                row(8, "E7", null, "RA", "NO", "CP", "postponeprobation", "0", "postponeprobationunit", "2"),
                row(9, "E8", null, "RA", "NO", "CP", "probationex", 3, "probationunitex", "2", "laborrelstatus", l1),
                row(10, "E9", null, "RA", "AG", "CA", "laborrelstatus", l1),
                row(11, null, null, "RA", "NO", "CA"));
        // Row 11 is sent with no ermanfile key at all, so it hits the empty-number check.
        rows.get(10).getData().getJSONObject("hdm_regbasebill").remove("ermanfile");
        ImportLog log = Host.importBills("hdm_regbasebill", new ArrayList<>(rows));
        // The message index equals the row index. Row 2 has a name mismatch, row 3 repeats E1 from
        // row 1, row 4 uses PA, and row 5 lacks effectdate with AG. Row 6 lacks laborrelstatus,
        // row 7 pairs NO with CA, and row 8 gives postponeprobation "0". Entries 0 and 1 are never
        // read.
        String[] msgs = {"", "", "该员工工号与姓名匹配失败，请核实。", "当前导入批次中工号重复，请核实。", "变动操作填写有误，请修改。",
            "如果转正意见为“同意转正”，需填写“实际转正日期”。", "转正意见为“同意转正”时，“转正后用工关系状态”不能为空。",
            "“转正分类”和“转正意见”不匹配，请重新选择。", "转正意见为“不同意转正”且转正分类为“延期转正”时，“延长试用期长度/单位”必填。"};
        for (int i = 2; i <= 8; i++) {
            assertEquals(Collections.singletonList(msgs[i]), log.getRowLogs().get(i));
        }
        // Row 10's non-primary E9 file is not found, and the error text starts with the entity
        // name.
        assertEquals(1, log.getRowLogs().get(10).size());
        assertTrue(log.getRowLogs().get(10).get(0).startsWith("No hspm_ermanfile"));
        assertEquals(Collections.singletonList("员工工号不能为空，请核实。"), log.getRowLogs().get(11));
        // Only rows 1 and 9 pass, so two bills are saved.
        assertEquals(2, log.getSaved().size());
        assertEquals("true", log.getOptions().get("hdm_regbasebill").getVariableValue("batchimport"));
        DynamicObject b1 = Store.all("hdm_regbasebill").get(0);
        // The saved bill takes the file's affiliateadminorg into baffiliateadminorg.
        assertEquals(f1.getLong("affiliateadminorg.id"), b1.getLong("baffiliateadminorg.id"));
        assertEquals("L1", b1.getString("laborrelstatus.number"));
        // Row 9 supplied L1, yet its saved bill, with comment NO, has no laborrelstatus.
        assertNull(Store.all("hdm_regbasebill").get(1).get("laborrelstatus"));
        // each import is a request of its own: a number of an earlier import is no repeat
        ImportLog next = Host.importBills("hdm_regbasebill", new ArrayList<>(Collections.singletonList(
                row(1, "E1", "张三", "RA", "AG", "CA", "effectdate", date, "laborrelstatus", l1))));
        assertEquals(Collections.emptyMap(), next.getRowLogs());
        assertEquals(1, next.getSaved().size());
    }

    @Test
    void terminateBatch() {
        DynamicObject batch = batch("B", 2, "1030", "1040");
        long bid = id(batch);
        // The entry row ids are reused as hdm_regbasebill ids, linking each row to its own bill.
        // e0's bill is in status D and e1's in C.
        long e0 = batch.getDynamicObjectCollection("entryentity").get(0).getLong("id");
        long e1 = batch.getDynamicObjectCollection("entryentity").get(1).getLong("id");
        save("hdm_regbasebill", "id", e0, "billstatus", "D");
        save("hdm_regbasebill", "id", e1, "billstatus", "C");
        DynamicObject rec = save("hpfs_chgrecord", "billid", e0);
        // Running processes on the batch and on e0 let the test check that termination ends both.
        Workflows.start(String.valueOf(bid), "n1");
        Workflows.start(String.valueOf(e0), "n1");
        HostView dlg = terminate(batch, "r");
        HostView parent = (HostView) dlg.getParentView();
        DynamicObject b = Store.load("hdm_batchregbill", bid);
        assertEquals("F", b.getString("billstatus"));
        assertEquals("F", b.getString("auditstatus"));
        assertEquals("r", b.getString("termreason"));
        assertEquals(RequestContext.get().getCurrUserId(), b.getLong("termuser.id"));
        assertNull(Workflows.running(String.valueOf(bid)));
        DynamicObject c0 = Store.load("hdm_regbasebill", e0);
        assertEquals("F", c0.getString("billstatus"));
        assertEquals("F", c0.getString("auditstatus"));
        assertEquals("r", c0.getString("termreason"));
        // The child bill gets the same termdate as the batch.
        assertEquals(b.getDate("termdate"), c0.getDate("termdate"));
        assertNull(Workflows.running(String.valueOf(e0)));
        // e0's change record moves to chgstatus "2".
        assertEquals("2", Store.load("hpfs_chgrecord", rec.getPkValue()).getString("chgstatus"));
        // e1, in bill status C with regstatus 1040, is left untouched.
        assertEquals("", Store.load("hdm_regbasebill", e1).getString("termreason"));
        assertEquals(Collections.singletonList("终止成功。"), parent.getSuccessNotifications());
        assertTrue(parent.getInvokedOperations().contains("refresh"));
        assertTrue(dlg.isClosed());
    }

    static HostView terminate(DynamicObject batch, String reason) {
        // The batch form is opened first so the dialog has a parent to notify and refresh. Callers
        // reach it through getParentView.
        HostView parent = Host.open("hdm_batchregbill", batch.getPkValue());
        Map<String, Object> params = new HashMap<>();
        params.put("id", batch.getPkValue());
        HostView dlg = open("hdm_batchregterm", null, params, parent);
        dlg.userSetValue("termreason", reason);
        dlg.click("btnok");
        return dlg;
    }

    @Test
    void terminateRules() {
        // Each row lists bill status, the row's regstatus, the row's syncstatus and the single
        // error expected on the dialog.
        String[][] refused = {{"A", "1030", "1", "检测到当前单据状态为“暂存”，无需终止流程。"},
            {"E", "1030", "1", "检测到当前单据状态为“审批不通过”，不可终止流程。"},
            {"F", "1030", "1", "检测到当前单据状态为“已废弃”，不可终止流程。"},
            {"C", "1030", "-1", "检测到当前单据中有人员的转正状态为“转正待生效”且同步人员状态为“同步中”，不可终止流程。"},
            {"C", "1040", "1", "检测到当前单据状态为“审批通过”，且待转正人员的转正状态均为“已转正”或“不予转正”，不可终止流程。"}};
        for (String[] r : refused) {
            DynamicObject batch = batch(r[0], 1, r[1]);
            // batch() always writes syncstatus "1", so it is overwritten here and saved again.
            batch.getDynamicObjectCollection("entryentity").get(0).set("syncstatus", r[2]);
            Store.save(batch);
            HostView dlg = terminate(batch, "r");
            assertEquals(Collections.singletonList(r[3]), dlg.getErrorNotifications());
            // A refused termination keeps the dialog open and stores no reason.
            assertFalse(dlg.isClosed());
            assertEquals("", Store.load("hdm_batchregbill", batch.getPkValue()).getString("termreason"));
        }
        DynamicObject batch = batch("C", 1);
        // 256 characters breaks the length check, which is reported on the dialog.
        char[] longReason = new char[256];
        Arrays.fill(longReason, 'x');
        HostView dlg = terminate(batch, new String(longReason));
        assertEquals(Collections.singletonList("字段“终止流程原因”输入长度应小于255字符。"), dlg.getErrorNotifications());
        assertFalse(dlg.isClosed());
        // With no hdm_regbasebill behind the entry row, no row qualifies. That error goes to the
        // parent view, not the dialog.
        dlg = terminate(batch, "r");
        assertEquals(Collections.singletonList("终止失败：分录中没有满足终止要求的数据。"),
                ((HostView) dlg.getParentView()).getErrorNotifications());
        assertEquals("", Store.load("hdm_batchregbill", batch.getPkValue()).getString("termreason"));
        // Once the row's bill exists in status C, termination goes ahead. Here billstatus stays C
        // while auditstatus becomes F.
        save("hdm_regbasebill", "id", batch.getDynamicObjectCollection("entryentity").get(0).getPkValue(), "billstatus", "C");
        terminate(batch, "r");
        DynamicObject b = Store.load("hdm_batchregbill", batch.getPkValue());
        assertEquals("C", b.getString("billstatus"));
        assertEquals("F", b.getString("auditstatus"));
    }

    @Test
    void attachments() {
        DynamicObject emp = save("hrpi_employee", "name", "e");
        long t = System.currentTimeMillis();
        // Three bills for one employee have createtimes 2 s and 1 s ago and now. They are in
        // status C, E, and A with regstatus 1040.
        DynamicObject old = save("hdm_regbasebill", "bemployee", emp.getPkValue(), "billstatus", "C", "createtime", new Date(t - 2000));
        DynamicObject src = save("hdm_regbasebill", "bemployee", emp.getPkValue(), "billstatus", "E", "createtime", new Date(t - 1000));
        save("hdm_regbasebill", "bemployee", emp.getPkValue(), "billstatus", "A", "createtime", new Date(t), "regstatus", "1040");
        Map<String, Object> files = new HashMap<>();
        files.put("attachmentpanel", Collections.singletonList(ref("uid", "u1", "name", "a.pdf")));
        AttachmentServiceHelper.saveTempAttachments("hdm_regbasebill", id(old), "hers", files);
        files.put("attachmentpanel", Collections.singletonList(ref("uid", "u2", "name", "b.pdf")));
        AttachmentServiceHelper.saveTempAttachments("hdm_regbasebill", id(src), "hers", files);
        Map<String, Object> params = new HashMap<>();
        params.put("employee", emp.getPkValue());
        params.put("ermanfile", 55L);
        // The form gets the employee and ermanfile 55. New uploads are stored with 55 as the key.
        HostView v = open("hdm_regattach", null, params, null);
        assertEquals(OperationStatus.VIEW, v.getStatus());
        List<?> shown = (List<?>) v.getFieldProperty("attachmentpanel", "v");
        // The panel shows u2, the file from the E bill, rather than u1 from the older C bill.
        assertEquals("u2", ((Map<?, ?>) shown.get(0)).get("uid"));
        String cacheKey = "TampAttCache" + v.getPageId();
        assertTrue(v.getPageCache().get(cacheKey).contains("b.pdf"));
        v.upload("attachmentpanel", new Object[] {ref("uid", "n1"), ref("uid", "n2")});
        assertEquals(2, AttachmentServiceHelper.getAttachments("hdm_regattach", "55", "attachmentpanel").size());
        v.removeAttachment("attachmentpanel", new Object[] {ref("uid", "n1"), ref("uid", "n2")});
        assertEquals("n2", AttachmentServiceHelper.getAttachments("hdm_regattach", "55", "attachmentpanel").get(0).get("uid"));
        v.close();
        assertNull(v.getPageCache().get(cacheKey));
    }

    @Test
    void labelColours() {
        // Audit status C gives a label with fixed text, colours, border and padding.
        LabelAp l = RegBillDrawLabelUtil.setAuditStatusLabelWithColorful("st", "C");
        assertEquals("审批通过", l.getName().toString());
        assertEquals("#1BA854", l.getForeColor());
        assertEquals("#F2FFF5", l.getBackColor());
        assertEquals("1px_solid_#6DD18E", l.getStyle().getBorder().getLeft());
        assertEquals("2px", l.getStyle().getPadding().getTop());
        assertEquals("8px", l.getStyle().getPadding().getRight());
        // An unknown status code throws IllegalStateException instead of returning a plain label.
        assertThrows(IllegalStateException.class, () -> RegBillDrawLabelUtil.setAuditStatusLabelWithColorful("st", "X"));
    }
}
