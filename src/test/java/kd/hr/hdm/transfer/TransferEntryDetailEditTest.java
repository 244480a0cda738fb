/*
 * Checks the form for one row of a batch transfer and the validator service's save checks. A new
 * row is opened from an entryparam carrying isAdd. For an existing row, rowParam's JSON values are
 * expected on the data entity, with isv_note from the parent batch row. Saving either returns
 * close data to the parent or, under wftask, writes the stored batch and refreshes the parent. The
 * last test runs the validators on a DataDiv directly and counts the faults recorded per bill.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.transfer.TransferEntryDetailPage.openDetail;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.hr.hdm.business.domain.transfer.entity.DataDiv;
import kd.hr.hdm.business.domain.transfer.entity.ValidateContext;
import kd.hr.hdm.business.domain.transfer.service.ITransferValidatorService;

/** TransferEntryDetailEdit, one row of a batch transfer. */
class TransferEntryDetailEditTest {

    DynamicObject employee, orgA, file, user, person;
    /**
     * orgA's effective date, also used as the plan date in rowParam; the plandate control's
     * minDate is expected to equal it.
     */
    Date bsed = new Date(1704067200000L);

    @BeforeEach
    void setUp() {
        Host.reset();
        employee = save("hrpi_employee", "name", "张三");
        orgA = save("haos_adminorghr", "name", "财务部", "bsed", bsed);
        file = save("hspm_ermanfile", "name", "张三", "employee", id(employee), "adminorg", id(orgA));
        user = save("bos_user", "name", "admin");
        person = save("hrpi_person", "name", "王五");
    }

    /**
     * Basedata values go in as {"id": n} objects, multilingual ones as maps keyed zh_CN,
     * arealitysuperior as an array of such objects, and times as "yyyy-MM-dd HH:mm:ss" strings.
     * row 0 and update "1" mark an existing first row.
     */
    JSONObject rowParam(String ebillno) {
        JSONObject param = new JSONObject();
        param.put("org", ref(1L));
        param.put("ebillno", ebillno);
        param.put("aorg", ref(id(orgA)));
        param.put("transferreason", new JSONObject(Collections.<String, Object>singletonMap("zh_CN", "调岗")));
        param.put("plandate", bsed);
        param.put("arealitysuperior", new JSONArray(Collections.<Object>singletonList(ref(id(person)))));
        param.put("row", 0);
        param.put("update", "1");
        param.put("description", new JSONObject(Collections.<String, Object>singletonMap("zh_CN", "说明")));
        param.put("creator", ref(id(user)));
        param.put("modifier", ref(id(user)));
        param.put("createtime", "2024-01-02 08:00:00");
        param.put("modifytime", "2024-01-03 09:30:00");
        return param;
    }

    static JSONObject ref(long id) {
        return new JSONObject(Collections.<String, Object>singletonMap("id", id));
    }

    @Test
    void newRowThenExistingRowSavedBackToParent() {
        // isAdd "1" makes this a new row.
        JSONObject add = new JSONObject();
        add.put("org", ref(1L));
        add.put("isAdd", "1");
        add.put("ebillno", "TB-1");
        HostView added = openDetail(null, "hdm", "entryparam", add);
        assertEquals("TB-1", added.getModel().getValue("billno"));
        // transfertype is expected to be filled with a fixed id.
        assertEquals(1563784896172811264L, added.getModel().getDataEntity().getLong("transfertype"));
        added.close();
        Map<?, ?> closeData = (Map<?, ?>) added.getReturnData();
        assertEquals("-1", closeData.get("row"));
        assertEquals("0", closeData.get("update"));

        // A parent batch with one entry row whose isv_note is set. Row index 0 in rowParam points
        // the child form at that row.
        HostView parent = Host.open("hdm_transferbatch", null);
        parent.getModel().createNewEntryRow("entryentity");
        parent.getModel().setValue("isv_note", "注", 0);
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_transferentrydetail");
        p.setStatus(OperationStatus.EDIT);
        p.setCustomParam("entryparam", rowParam("TB-2"));
        // Opened in EDIT as a child of parent, so values the JSON does not carry, such as
        // isv_note, can come from the parent row.
        HostView view = Host.open(p, parent);
        DynamicObject row = view.getModel().getDataEntity();
        assertEquals("TB-2", row.getString("billno"));
        assertEquals(id(orgA), row.getLong("aorg"));
        // The multilingual maps are expected to arrive as plain zh_CN text.
        assertEquals("调岗", row.getString("transferreason"));
        assertEquals("说明", row.getString("description"));
        assertEquals(id(user), row.getLong("modifier"));
        assertEquals("2024-01-03 09:30:00", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(row.getDate("modifytime")));
        assertEquals("注", row.getString("isv_note"));
        assertEquals(id(person), row.getDynamicObjectCollection("arealitysuperior").get(0).getPkValue());
        // The plan date cannot be set before orgA's effective date.
        assertEquals(bsed, view.getControlMetadata("plandate").get("minDate"));

        // Saving with no employee file gives error notifications and keeps the form open. Once a
        // file is picked, the same click closes it and returns the row index, deleteEntry false
        // and the row data.
        view.itemClick("baritemap");
        assertFalse(view.getErrorNotifications().isEmpty());
        assertFalse(view.isClosed());
        // The file pick fills bemployee, which the returned data is checked for.
        view.userSetValue("ermanfile", id(file));
        view.itemClick("baritemap");
        Map<?, ?> data = (Map<?, ?>) view.getReturnData();
        assertTrue(view.isClosed());
        assertEquals("0", data.get("row"));
        assertEquals(Boolean.FALSE, data.get("deleteEntry"));
        assertEquals(id(employee), ((DynamicObject) data.get("data")).getLong("bemployee"));
    }

    @Test
    void wftaskUpdatesTheStoredEntryAndRefreshesTheParent() {
        // A stored batch whose single row has ebillno TB-3, matching the rowParam passed in.
        DynamicObject batch = save("hdm_transferbatch", "billno", "PB-1");
        batch.getDynamicObjectCollection("entryentity").addNew().set("ebillno", "TB-3");
        Store.save("hdm_transferbatch", batch);
        HostView parent = Host.open("hdm_transferbatch", id(batch));
        // Under app wftask, saving the row is expected to reach the stored batch rather than only
        // return close data.
        HostView view = openDetail(parent, "wftask", "entryparam", rowParam("TB-3"));
        view.userSetValue("ermanfile", id(file));
        view.itemClick("baritemap");
        assertTrue(view.isClosed());
        // The parent view runs refresh and shows the row's new aorg. Reloading the batch from
        // storage shows the row's plandate was saved.
        assertTrue(parent.getInvokedOperations().contains("refresh"));
        assertEquals(id(orgA), parent.getModel().getEntryRowEntity("entryentity", 0).getLong("aorg"));
        assertEquals(bsed, Store.load("hdm_transferbatch", id(batch)).getDynamicObjectCollection("entryentity").get(0).getDate("plandate"));
    }

    @Test
    void saveChecksRecordTheirFaults() {
        // plandate is one day (86400000 ms) before orgA's effective date, so the effect-date check
        // is meant to fail.
        DynamicObject bill = save("hdm_transferapply", "billno", "T-1", "bemployee", id(employee), "ermanfile", id(file),
                "aorg", id(orgA), "plandate", new Date(bsed.getTime() - 86400000L));
        // The DataDiv's ValidateContext collects each validator's faults under the bill's pk,
        // which the count below reads.
        DataDiv div = new DataDiv(bill, new ValidateContext());
        List<DataDiv> divs = Collections.singletonList(div);
        ITransferValidatorService service = ITransferValidatorService.getInstance();
        // No other bill exists for the employee yet, so this check passes.
        assertTrue(service.validateExteranlProfileAndChgRecord(Collections.singletonList(id(employee))).test(divs));
        // Fails on the plan date that precedes the org's effective date.
        assertFalse(service.validateBusinessFieldEffectDate("0", "", "org_key", "company_key").test(divs));
        // A second bill in status D for the same employee makes the following profile and
        // change-record check fail.
        save("hdm_transferapply", "billno", "T-2", "bemployee", id(employee), "billstatus", "D");
        assertFalse(service.validateExteranlProfileAndChgRecord(Collections.singletonList(id(employee))).test(divs));
        // Re-setting aorg by id makes the bill take the org as now stored, with enable "0", so the
        // enable check fails.
        orgA.set("enable", "0");
        Store.save("haos_adminorghr", orgA);
        bill.set("aorg", id(orgA));
        assertFalse(service.validateBaseDataEnable("保存").test(divs));
        // Three failing checks so far, so three faults recorded under the bill's pk.
        assertEquals(3, div.getValidatorContext().getValidateResult().get(bill.getPkValue()).size());

        // With auditstatus B and transferoutstatus C, unsubmit validation for "in" under hdm is
        // expected to leave an empty message string.
        bill.set("auditstatus", "B");
        bill.set("transferoutstatus", "C");
        Store.save("hdm_transferapply", bill);
        assertEquals("", service.batchUnsubmitValidate(Collections.singletonList(bill), "in", "hdm").get(0).getValidatorContext().map2String());
    }
}
