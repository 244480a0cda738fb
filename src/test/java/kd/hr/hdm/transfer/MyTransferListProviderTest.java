/*
 * Checks how the hdm_mytransferbill list fills its approver column, as node name, slash,
 * participants, from each bill's running workflow. Bills with no workflow show nothing.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Host;
import kd.bos.host.Workflows;

/** MyTransferListProvider fills the approver column from the workflow. */
class MyTransferListProviderTest {

    long first, second, third;

    @BeforeEach
    void setUp() {
        Host.reset();
        first = id(save("hdm_transferapply", "billno", "DD-1"));
        second = id(save("hdm_transferapply", "billno", "DD-2"));
        third = id(save("hdm_transferapply", "billno", "DD-3"));
        // A blank participant sits among five, and the second bill gets no workflow.
        Workflows.start(String.valueOf(first), "部门审批", "A", " ", "B", "C", "D");
        Workflows.start(String.valueOf(third), "人事审批", "E");
    }

    @Test
    void approverColumn() {
        DynamicObjectCollection rows = Host.openList("hdm_mytransferbill").getListRows();
        assertEquals(3, rows.size());
        // The blank name is dropped, and only the first three names are shown, followed by "...".
        assertEquals("部门审批/A,B,C...", rows.get(0).getString("approver"));
        assertNull(rows.get(1).get("approver"));
        assertEquals("人事审批/E", rows.get(2).getString("approver"));
    }

    @Test
    void workflowFailureLeavesColumnEmpty() {
        // Clearing one workflow's participants empties the approver even for the first bill, while
        // all three rows are still listed.
        Workflows.running(String.valueOf(third)).participants = null;
        DynamicObjectCollection rows = Host.openList("hdm_mytransferbill").getListRows();
        assertEquals(3, rows.size());
        assertNull(rows.get(0).get("approver"));
    }
}
