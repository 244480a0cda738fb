/*
 * Exercises the mobile approval list of part-time apply bills. It checks which rows are listed and
 * in what order, the fixed columns and the default avatar, and the hyperlink that opens a bill
 * captioned with the person's name. It also checks status rules for submit, submit-and-effect and
 * discard, and the confirmations and errors from submitting a single bill. Discard results are
 * read back from the OperateOption variables.
 */
package kd.hr.hdm.parttime;

import static kd.hr.hdm.TestData.date;
import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.host.Host;
import kd.bos.host.HostView;

/** The mobile approval list of part-time bills. */
class ParttimeAuditMobListTest {

    /**
     * Refusal text expected when a selected bill cannot be discarded.
     */
    private static final String DISCARD_MSG = "只能终止单据状态为“待重新提交”“已提交”“审批中”“审批通过”且兼职流程状态为“兼职流程中”的单据。";

    @BeforeEach
    void setUp() {
        Host.reset();
    }

    @Test
    void listRowsColumnsAndLink() {
        long named = id(save("hrpi_person", "name", "王五", "headsculpture", "/p/w.png"));
        DynamicObject older = save("hdm_parttimeapplybill", "effectdate", date("2024-01-01"), "person", named);
        DynamicObject newer = save("hdm_parttimeapplybill", "effectdate", date("2024-03-01"));
        // Carries mid 9 and must not appear in the list.
        save("hdm_parttimeapplybill", "effectdate", date("2024-05-01"), "mid", 9L);
        HostView list = Host.openList("hdm_parttimeapplybill");
        // Rows are expected newest effective date first, with the mid bill excluded.
        assertEquals(Arrays.asList(newer.getPkValue(), older.getPkValue()),
            list.getListRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList()));
        assertEquals("person.headsculpture,person.name", list.getListColumns().stream().filter(c -> c.isFixed())
            .map(c -> c.getFieldKey()).collect(Collectors.joining(",")));
        // Row 0 has no person, so its avatar falls back to the default image; row 1 shows the
        // stored path.
        assertEquals("/images/pc/emotion/default_person_82_82.png", list.getCellValue(0, "person.headsculpture"));
        assertEquals("/p/w.png", list.getCellValue(1, "person.headsculpture"));

        // Clicks the older bill first, so the first shown form is the older bill captioned with
        // 王五, and the second, without a person, gets 未知.
        list.hyperLinkClick("billno", 1);
        list.hyperLinkClick("billno", 0);
        HostView bill = list.getShownForms().get(0);
        assertEquals("hdm_parttimeapplybill", bill.getFormShowParameter().getFormId());
        assertEquals(older.getPkValue(), bill.getFormShowParameter().getPkId());
        assertEquals("兼职申请单-王五", bill.getFormShowParameter().getCaption());
        assertEquals("兼职申请单-未知", list.getShownForms().get(1).getFormShowParameter().getCaption());
    }

    private static HostView listWith(DynamicObject... bills) {
        HostView list = Host.openList("hdm_parttimeapplybill");
        list.selectRows(Arrays.stream(bills).map(DynamicObject::getPkValue).toArray());
        return list;
    }

    @Test
    void submitRefusedByStatus() {
        // Both C and B are refused for submit; the message lists the allowed statuses.
        HostView list = listWith(save("hdm_parttimeapplybill", "billstatus", "C"), save("hdm_parttimeapplybill", "billstatus", "B"));
        assertFalse(list.invokeOperation("submit").isSuccess());
        assertEquals("只能提交单据状态为“暂存”“待重新提交”的单据。", list.getErrorNotifications().get(0));
        // G is refused for submit-and-effect, but submit succeeds on the same selection.
        list = listWith(save("hdm_parttimeapplybill", "billstatus", "G"));
        assertFalse(list.invokeOperation("submiteffect").isSuccess());
        assertEquals("只能提交并生效单据状态为“暂存”的单据。", list.getErrorNotifications().get(0));
        assertTrue(list.invokeOperation("submit").isSuccess());
    }

    @Test
    void submitChecksOneBill() {
        long job = id(save("hbjm_jobhr", "name", "J1"));
        DynamicObject file = save("hspm_ermanfile", "name", "赵六", "job", job);
        // bjob equals the file's job, so the bill passes with neither confirmation nor error.
        DynamicObject ok = save("hdm_parttimeapplybill", "partperson", id(file), "bjob", job, "effectdate", date("2024-01-01"));
        HostView list = listWith(ok);
        assertTrue(list.invokeOperation("submiteffect").isSuccess());
        assertTrue(list.getConfirms().isEmpty() && list.getErrorNotifications().isEmpty());

        // Without bjob the bill differs from the file's job. The confirmation names billno PT-2.
        // Answering Yes runs submit again, giving two recorded submits and no second prompt.
        DynamicObject changed = save("hdm_parttimeapplybill", "billno", "PT-2", "partperson", id(file), "effectdate", date("2024-01-01"));
        list = listWith(changed);
        assertFalse(list.invokeOperation("submit").isSuccess());
        assertEquals("PT-2兼职人员的档案信息已变更，是否继续？", list.getConfirms().get(0).getMessage());
        list.answer("submit", MessageBoxResult.Yes);
        assertEquals(Arrays.asList("submit", "submit"), list.getInvokedOperations());
        assertEquals(1, list.getConfirms().size());

        long pos = id(save("hbpm_positionhr", "name", "P1"));
        // PT-1 is an in-flight bill (status D) for the same position, so the new bill's submit
        // asks about it by number.
        save("hdm_parttimeapplybill", "billno", "PT-1", "billstatus", "D", "partperson", id(file), "apositiontype", "1", "aposition", pos);
        list = listWith(save("hdm_parttimeapplybill", "partperson", id(file), "bjob", job, "apositiontype", "1", "aposition", pos));
        assertFalse(list.invokeOperation("submit").isSuccess());
        assertEquals("存在同一兼职岗位的在途兼职申请单PT-1，是否继续？", list.getConfirms().get(0).getMessage());

        // Saving with the file's id updates it. An end date of 2023-12-31 before ok's 2024-01-01
        // start becomes a hard error with no confirmation.
        save("hspm_ermanfile", "id", file.getPkValue(), "job", job, "enddate", date("2023-12-31"));
        list = listWith(ok);
        assertFalse(list.invokeOperation("submit").isSuccess());
        assertTrue(list.getConfirms().isEmpty());
        assertEquals("兼职开始日期不可晚于离职日期。", list.getErrorNotifications().get(0));
    }

    @Test
    void discard() {
        // Both bills have part-time status "0"; only the B bill's status allows discard.
        DynamicObject flowing = save("hdm_parttimeapplybill", "billstatus", "B", "parttimestatus", "0");
        DynamicObject draft = save("hdm_parttimeapplybill", "billstatus", "A", "parttimestatus", "0");
        OperateOption option = OperateOption.create();
        HostView list = listWith(flowing, draft);
        // A mixed selection still succeeds. The draft's id is reported in failIds as "[id]", and
        // the list is refreshed.
        assertTrue(list.invokeOperation("discard", option).isSuccess());
        assertEquals("[" + draft.getPkValue() + "]", option.getVariableValue("failIds"));
        assertTrue(list.getInvokedOperations().contains("refresh"));

        option = OperateOption.create();
        // With only an eligible bill selected, success is set to "1".
        assertTrue(listWith(flowing).invokeOperation("discard", option).isSuccess());
        assertEquals("1", option.getVariableValue("success"));

        // With only the draft selected, the operation fails and shows the refusal.
        list = listWith(draft);
        assertFalse(list.invokeOperation("discard").isSuccess());
        assertEquals(DISCARD_MSG, list.getErrorNotifications().get(0));
    }
}
