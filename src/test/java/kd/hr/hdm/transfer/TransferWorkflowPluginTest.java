/*
 * Runs each transfer workflow plug-in on a stored bill through Host.runWorkflowPlugin. Each test
 * then reloads the bill to check its statuses and the employee file to check it moved from orgA to
 * orgB. file() stores an employee file in orgA. bill(file) stores a transfer bill in billstatus
 * and auditstatus D that points at that file with orgB as its after org. The in and out plug-ins
 * run under their own form ids but are checked on the same hdm_transferapply record.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Host;
import kd.bos.host.Meta;
import kd.bos.host.Store;
import kd.hr.hdm.formplugin.transfer.web.workflow.apply.TransferApplyAuditPassWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.batch.BatchTransferAgreeAndEndWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.in.TransferInSecondAgreeWorkflowPlugin;
import kd.hr.hdm.formplugin.transfer.web.workflow.out.TransferOutSecondAgreeWorkflowPlugin;

/** The workflow plug-ins save the statuses, then the transfer takes effect on the employee file. */
class TransferWorkflowPluginTest {

    /**
     * Ids from setUp: orgA is where each file starts and orgB is each bill's target org.
     */
    long orgA, orgB;

    @BeforeEach
    void setUp() {
        Host.reset();
        orgA = id(save("haos_adminorghr", "name", "财务部"));
        orgB = id(save("haos_adminorghr", "name", "销售部"));
    }

    /**
     * A new file in orgA on each call, so batch rows point at distinct files.
     */
    private long file() {
        return id(save("hspm_ermanfile", "name", "张三", "adminorg", orgA));
    }

    private static DynamicObject load(String entityId, long id) {
        return Store.load(entityId, id);
    }

    /**
     * Billstatus and auditstatus D are the starting point that the plug-ins are expected to move
     * to C.
     */
    private long bill(long file) {
        return id(save("hdm_transferapply", "billstatus", "D", "auditstatus", "D", "ermanfile", file, "aorg", orgB));
    }

    @Test
    void auditPass() {
        // 31/41 and 32/42 are plain ids with no stored objects behind them. They are checked by id
        // only.
        long file = id(save("hspm_ermanfile", "name", "张三", "adminorg", orgA, "position", 31L, "location", 41L));
        long bill = id(save("hdm_transferapply", "billstatus", "D", "auditstatus", "D", "ermanfile", file, "aorg", orgB,
                "postpattern", "0", "astposition", 32L, "abaselocation", 42L));
        // The audit-pass plug-in is expected to set transferstatus "5" and billstatus and
        // auditstatus "C". It should move the file to orgB with the new location and standard
        // position, and clear position because postpattern is "0".
        Host.runWorkflowPlugin(TransferApplyAuditPassWorkflowPlugin.class, "hdm_transferapply", bill);
        DynamicObject stored = load("hdm_transferapply", bill);
        assertEquals("5", stored.getString("transferstatus"));
        assertEquals("C", stored.getString("billstatus"));
        assertEquals("C", stored.getString("auditstatus"));
        DynamicObject ermanFile = load("hspm_ermanfile", file);
        assertEquals(orgB, ermanFile.getLong("adminorg.id"));
        assertEquals(42L, ermanFile.getLong("location.id"));
        assertEquals(32L, ermanFile.getLong("stdposition.id"));
        assertNull(ermanFile.get("position"));
    }

    @Test
    void batchAgreeAndEnd() {
        // Two real files, plus a middle row whose id is offset by 999 from the second file and
        // which the test expects to have no file.
        long[] files = {file(), file()};
        DynamicObject batch = Meta.newObject("hdm_transferbatch");
        // The rows are added in this order, so the expected status string reads first, missing,
        // second.
        for (long f : new long[]{files[0], files[1] + 999, files[1]}) {
            DynamicObject row = batch.getDynamicObjectCollection("entryentity").addNew();
            row.set("ermanfile", f);
            row.set("aorg", orgB);
        }
        long id = id(Store.save(batch));
        Host.runWorkflowPlugin(BatchTransferAgreeAndEndWorkflowPlugin.class, "hdm_transferbatch", id);
        DynamicObject stored = load("hdm_transferbatch", id);
        assertEquals("C", stored.getString("billstatus"));
        assertEquals("C", stored.getString("auditstatus"));
        // Each row contributes transferstatus, entrybillstatus and entryauditstatus followed by a
        // space, giving the expected "5CC 4CC 5CC ".
        StringBuilder rows = new StringBuilder();
        for (DynamicObject row : stored.getDynamicObjectCollection("entryentity")) {
            rows.append(row.getString("transferstatus")).append(row.getString("entrybillstatus")).append(row.getString("entryauditstatus")).append(' ');
        }
        // the row whose employee file is missing does not take effect
        assertEquals("5CC 4CC 5CC ", rows.toString());
        for (long f : files) {
            assertEquals(orgB, load("hspm_ermanfile", f).getLong("adminorg.id"));
        }
    }

    @Test
    void transferInSecondAgree() {
        long file = file();
        long bill = bill(file);
        // Second approval on the in side: transferoutstatus, transferstatus, billstatus and
        // auditstatus concatenated must read "C5CC".
        Host.runWorkflowPlugin(TransferInSecondAgreeWorkflowPlugin.class, "hdm_transferinbill", bill);
        DynamicObject stored = load("hdm_transferapply", bill);
        assertEquals("C5CC", stored.getString("transferoutstatus") + stored.getString("transferstatus")
                + stored.getString("billstatus") + stored.getString("auditstatus"));
        assertEquals(orgB, load("hspm_ermanfile", file).getLong("adminorg.id"));
    }

    @Test
    void transferOutSecondAgree() {
        long file = file();
        long bill = bill(file);
        // The mirror case on the out side, which checks transferinstatus in place of
        // transferoutstatus.
        Host.runWorkflowPlugin(TransferOutSecondAgreeWorkflowPlugin.class, "hdm_transferoutbill", bill);
        DynamicObject stored = load("hdm_transferapply", bill);
        assertEquals("C5CC", stored.getString("transferinstatus") + stored.getString("transferstatus")
                + stored.getString("billstatus") + stored.getString("auditstatus"));
        assertEquals(orgB, load("hspm_ermanfile", file).getLong("adminorg.id"));
    }
}
