/*
 * Checks the transfer-out bill form. It covers the default originator on a new bill, attachments
 * saved under the transfer-in form id but shown here, and unsubmit run through the
 * callback_unsubmit confirm along with its refusals. It also covers the modal termination form the
 * form opens and saving back to storage. setUp stores bill DD-1 with auditstatus and billstatus B
 * and originator "1". Most steps read the view's notifications, confirms, invoked operations and
 * shown forms.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** TransferOutBillEdit on the transfer-out bill. */
class TransferOutBillEditTest {

    DynamicObject bill;

    @BeforeEach
    void setUp() {
        Host.reset();
        // The tests rely on this bill being submitted (status B) but not yet approved on the out
        // side.
        bill = save("hdm_transferapply", "billno", "DD-1", "auditstatus", "B", "billstatus", "B", "originator", "1");
    }

    @Test
    void outBill() {
        // A new out bill defaults originator to "1".
        assertEquals("1", Host.open("hdm_transferoutbill", null).getModel().getValue("originator"));

        Map<String, Object> file = new HashMap<>();
        file.put("name", "调令.pdf");
        // The attachment is stored under hdm_transferinbill with this bill's id and is expected on
        // the out form too.
        AttachmentServiceHelper.saveTempAttachments("hdm_transferinbill", id(bill), "hdm",
                Collections.singletonMap("attachmentpanel", Collections.singletonList(file)));
        HostView view = Host.open("hdm_transferoutbill", id(bill));
        AttachmentPanel panel = view.getControl("attachmentpanel");
        assertEquals("调令.pdf", panel.getAttachmentData().get(0).get("name"));

        // The first unsubmit only raises the confirm and does not succeed. Yes then shows the
        // success message and runs unsubmit followed by refresh, in that order.
        assertFalse(view.invokeOperation("unsubmit").isSuccess());
        assertEquals("callback_unsubmit", view.getConfirms().get(0).getCallBackId());
        view.answer("callback_unsubmit", MessageBoxResult.Yes);
        assertEquals(Collections.singletonList("撤销成功。"), view.getSuccessNotifications());
        assertEquals(Arrays.asList("unsubmit", "refresh"), view.getInvokedOperations());

        // The termination operation opens hdm_transferterminate modally, passing the bill id and
        // menuflag "out".
        view.invokeOperation("donothing_termination");
        HostView terminate = view.getShownForms().get(0);
        assertEquals("hdm_transferterminate", terminate.getFormShowParameter().getFormId());
        assertEquals(ShowType.Modal, terminate.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(id(bill), ((Number) terminate.getFormShowParameter().getCustomParam("billId")).longValue());
        assertEquals("out", terminate.getFormShowParameter().getCustomParam("menuflag"));

        // After a save, the form is in VIEW, refresh is the last operation run, and the changed
        // bill number is in storage.
        view.getModel().setValue("billno", "DD-2");
        view.invokeOperation("save");
        assertEquals(OperationStatus.VIEW, view.getStatus());
        assertEquals("refresh", view.getInvokedOperations().get(view.getInvokedOperations().size() - 1));
        assertEquals("DD-2", Store.load("hdm_transferapply", id(bill)).getString("billno"));
    }

    @Test
    void unsubmitRefusals() {
        // The bill is deleted after the form opens, so unsubmit finds no stored data and reports
        // it.
        HostView view = Host.open("hdm_transferoutbill", id(bill));
        // The error should name no operation and show no confirm.
        Store.delete("hdm_transferapply", id(bill));
        view.invokeOperation("unsubmit");
        assertEquals(Collections.singletonList("数据已不存在，请刷新页面。"), view.getErrorNotifications());

        // A bill whose out side is already approved (transferoutstatus C) is refused with an error
        // naming DD-3, before any confirm.
        DynamicObject passed = save("hdm_transferapply", "billno", "DD-3", "auditstatus", "B", "transferoutstatus", "C");
        view = Host.open("hdm_transferoutbill", id(passed));
        assertFalse(view.invokeOperation("unsubmit").isSuccess());
        assertEquals(Collections.singletonList("单据DD-3调出方已审批通过，不能撤销。"), view.getErrorNotifications());
        assertTrue(view.getConfirms().isEmpty());
    }

    @Test
    void unsubmitFailureShowsFirstErrorAndRefreshes() {
        HostView view = Host.open("hdm_transferoutbill", id(bill));
        // The confirm is raised while the bill still exists.
        view.invokeOperation("unsubmit");
        // Deleting before answering Yes makes the unsubmit fail: one error containing the bill id,
        // no success message, and refresh still run last.
        Store.delete("hdm_transferapply", id(bill));
        view.answer("callback_unsubmit", MessageBoxResult.Yes);
        assertEquals(1, view.getErrorNotifications().size());
        assertTrue(view.getErrorNotifications().get(0).contains(String.valueOf(id(bill))));
        assertTrue(view.getSuccessNotifications().isEmpty());
        assertEquals("refresh", view.getInvokedOperations().get(view.getInvokedOperations().size() - 1));
    }
}
