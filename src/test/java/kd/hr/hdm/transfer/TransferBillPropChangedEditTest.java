/*
 * Checks the picker filters and field-change reactions of the batch row form. setUp resets the
 * host and then stores the records the tests use: an employee, an HR org, two admin orgs, a
 * position under the first admin org, and two employee files. Only one of the two files is linked
 * to the employee, org, admin org and position. Each test opens the row form through openDetail
 * with a menuflag value, prepares values on the model and then drives changes through the view. It
 * then checks picker custom filters, the data entity, pending confirms and the page cache.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.transfer.TransferEntryDetailPage.openDetail;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Date;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.MessageBoxResult;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.orm.query.QFilter;

/** TransferBillPropChangedEdit on the batch row form. */
class TransferBillPropChangedEditTest {

    /**
     * Filled anew by setUp for each test. leftFile has businessstatus "0" and no employee, so the
     * out-menu person picker is expected to filter it out while accepting file.
     */
    DynamicObject employee, org, orgA, orgB, position, file, leftFile;

    @BeforeEach
    void setUp() {
        Host.reset();
        employee = save("hrpi_employee", "name", "张三");
        org = save("bos_org", "name", "HR");
        orgA = save("haos_adminorghr", "name", "财务部");
        orgB = save("haos_adminorghr", "name", "销售部");
        position = save("hbpm_positionhr", "name", "会计", "adminorg", id(orgA));
        file = save("hspm_ermanfile", "name", "张三", "employee", id(employee), "org", id(org),
                "adminorg", id(orgA), "position", id(position));
        leftFile = save("hspm_ermanfile", "name", "李四", "businessstatus", "0", "org", id(org));
    }

    /**
     * Delegates to QFilter.testAll with the filters as an array, so obj passes only if QFilter
     * accepts it against the whole set.
     */
    static boolean passes(List<QFilter> filters, DynamicObject obj) {
        return QFilter.testAll(filters.toArray(new QFilter[0]), obj);
    }

    @Test
    void personPickerAndPersonChange() {
        // In the "out" menu, org is set before the person picker opens, because the picker filters
        // are checked against file, which is in that org.
        HostView view = openDetail(null, "hdm", "menuflag", "out");
        view.getModel().setValue("org", id(org));
        List<QFilter> personFilters = view.openF7("ermanfile").getCustomQFilters();
        assertTrue(passes(personFilters, file));
        assertFalse(passes(personFilters, leftFile));
        // In the "in" menu the person picker gets no custom filters, but every after-side picker
        // named in the loop must get at least one; the field name is the assertion message, so a
        // failure names the picker.
        HostView in = openDetail(null, "hdm", "menuflag", "in");
        assertTrue(in.openF7("ermanfile").getCustomQFilters().isEmpty());
        for (String f : "aposition,aorg,abaselocation,ajoblevel,ajobgrade,ajob,acompany,astposition,affaction".split(",")) {
            assertFalse(in.openF7(f).getCustomQFilters().isEmpty(), f);
        }

        // With aorg switched to orgB, the after-position picker must reject the stored position
        // under orgA and accept a freshly saved position under orgB.
        view.getModel().setValue("aorg", id(orgB));
        List<QFilter> positionFilters = view.openF7("aposition").getCustomQFilters();
        assertFalse(passes(positionFilters, position));
        assertTrue(passes(positionFilters, save("hbpm_positionhr", "name", "销售", "adminorg", id(orgB))));

        // isv_note is filled first only so that the person change can be seen clearing it.
        view.getModel().setValue("isv_note", "旧");
        // Preparation goes through getModel().setValue, while the change under test goes through
        // userSetValue.
        view.userSetValue("ermanfile", id(file));
        DynamicObject bill = view.getModel().getDataEntity();
        // Picking the file copies its employee, admin org and position into the before fields and
        // sets bpostpattern to "1".
        assertEquals(id(employee), bill.getLong("bemployee"));
        assertEquals(id(orgA), bill.getLong("borg"));
        assertEquals(id(position), bill.getLong("bposition"));
        assertEquals("1", bill.getString("bpostpattern"));
        assertNull(bill.get("isv_note"));
    }

    @Test
    void crossDateAndDispatchNumberConfirms() {
        // The cross-date and dispatch checks are exercised on the "batch" menu.
        HostView view = openDetail(null, "hdm", "menuflag", "batch");
        Date day = new Date(1709251200000L);
        // Setting the plan date and the actual date to the same day raises no confirm. The confirm
        // only comes once the transfer-out last date is also set by the user.
        view.getModel().setValue("plandate", day);
        view.userSetValue("realitydate", day);
        assertTrue(view.getConfirms().isEmpty());
        // Answering Cancel on callback_crossdate is expected to clear all three dates, not just
        // the last one set.
        view.userSetValue("transferoutlastdate", day);
        view.answer("callback_crossdate", MessageBoxResult.Cancel);
        for (String field : new String[]{"plandate", "realitydate", "transferoutlastdate"}) {
            assertNull(view.getModel().getValue(field));
        }

        // A removal relation holding dispatch number RM-1 for the employee. bemployee must be set
        // first so that the typed number can be matched to it.
        DynamicObject rel = save("sihc_appremoverel", "dispatchnum", "RM-1", "employee", id(employee));
        view.getModel().setValue("bemployee", id(employee));
        view.userSetValue("appdispatchnum", "RM-1");
        // While the dispatch-number confirm is pending, the page cache holds prop_change_save =
        // "1". Answering Yes links the relation into appremoverel and removes the key.
        assertEquals("1", view.getPageCache().get("prop_change_save"));
        view.answer("appdispatchnum", MessageBoxResult.Yes);
        assertEquals(id(rel), ((DynamicObject) view.getModel().getValue("appremoverel")).getPkValue());
        assertNull(view.getPageCache().get("prop_change_save"));
    }
}
