/*
 * Checks which of fourteen toolbar keys are visible when a stored batch part-time bill opens with
 * a given bill status, operation status and entry rows. shown builds and saves the bill, opens it,
 * and joins the visible keys in ALL's order. Expected strings must list keys in that order. The
 * second test shows that retry and terminate on an approved bill depend on the entry rows.
 */
package kd.hr.hdm.parttime;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Meta;
import kd.bos.host.Store;

/** Toolbar buttons of the batch part-time bill by bill status. */
class BatchParttimeButtonEditTest {

    /**
     * Order here fixes the order of keys in every expected string.
     */
    private static final String[] ALL = {"newentry", "deleteentry", "barmodify", "bar_submiteffect", "bar_save", "bar_submit",
        "bar_unsubmit", "donothing_close", "bar_termination", "bar_viewflowchart", "bar_terminate", "donothing_retry",
        "importentry", "import_entrydata_hr"};

    @BeforeEach
    void setUp() {
        Host.reset();
    }

    /**
     * Each array is one entry row of alternating field names and values.
     */
    private static String shown(String billStatus, OperationStatus status, Object[]... rows) {
        DynamicObject bill = Meta.newObject("hdm_batchparttime");
        bill.set("billstatus", billStatus);
        for (Object[] kv : rows) {
            DynamicObject row = bill.getDynamicObjectCollection("entryentity").addNew();
            for (int i = 0; i < kv.length; i += 2) {
                row.set((String) kv[i], kv[i + 1]);
            }
        }
        Store.save("hdm_batchparttime", bill);
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_batchparttime");
        p.setPkId(bill.getPkValue());
        p.setStatus(status);
        HostView view = Host.open(p);
        return Arrays.stream(ALL).filter(view::isVisible).collect(Collectors.joining(","));
    }

    @Test
    void buttonsByStatus() {
        OperationStatus view = OperationStatus.VIEW;
        OperationStatus edit = OperationStatus.EDIT;
        String editing = "newentry,deleteentry,bar_save,donothing_close,importentry,import_entrydata_hr";
        // Status A shows the same editing set in add and edit mode; in view mode it offers modify,
        // submit and submit-effect instead.
        assertEquals(editing, shown("A", OperationStatus.ADDNEW));
        assertEquals("barmodify,bar_submiteffect,bar_submit,donothing_close", shown("A", view));
        assertEquals(editing, shown("A", edit));
        String submitted = "bar_unsubmit,donothing_close,bar_termination,bar_viewflowchart,bar_terminate";
        // Statuses B and D show the same submitted set.
        assertEquals(submitted, shown("B", view));
        assertEquals(submitted, shown("D", view));
        // Without rows, statuses C, E and F leave only close and the flow chart.
        for (String status : new String[]{"C", "E", "F"}) {
            assertEquals("donothing_close,bar_viewflowchart", shown(status, view));
        }
        // Status G in view can be modified, submitted and terminated but not submit-and-effect; in
        // edit mode it has no entry add or delete.
        assertEquals("barmodify,bar_submit,donothing_close,bar_terminate", shown("G", view));
        assertEquals("bar_save,donothing_close,importentry,import_entrydata_hr", shown("G", edit));
        // An unknown status hides all fourteen keys, close included.
        assertEquals("", shown("X", view));
    }

    @Test
    void auditedBillRetryAndTerminate() {
        // Two change actions that differ only in the isnewchgaction flag.
        long newAction = id(save("hpfs_chgaction", "isnewchgaction", true));
        long oldAction = id(save("hpfs_chgaction", "isnewchgaction", false));
        OperationStatus view = OperationStatus.VIEW;
        // Rows with sync results "1" and "2" on a new-flagged action add retry. A lone result-"2"
        // row on an old action does not.
        assertEquals("donothing_close,bar_viewflowchart,donothing_retry",
            shown("C", view, new Object[]{"synresult", "1", "affaction", newAction}, new Object[]{"synresult", "2", "affaction", newAction}));
        assertEquals("donothing_close,bar_viewflowchart", shown("C", view, new Object[]{"synresult", "2", "affaction", oldAction}));
        // Rows with part-time status "1" and "0" add terminate to an approved bill.
        assertEquals("donothing_close,bar_viewflowchart,bar_terminate",
            shown("C", view, new Object[]{"parttimestatus", "1"}, new Object[]{"parttimestatus", "0"}));
    }
}
