/*
 * Checks how the transfer bill form sets up labels, visibility, enabled state and derived texts
 * when opened from a stored bill, for an audit task, or as a new bill. setUp stores three change
 * actions with fixed ids (1050, 1060, 1070), which bills reference through affaction. The header
 * type label is expected to differ with affaction, transferstatus and the app the form is opened
 * under. Bills are saved with TestData.save and reopened with open, which sets form id, pk, status
 * and app id on a FormShowParameter.
 */
package kd.hr.hdm.transfer;

import static kd.hr.hdm.TestData.date;
import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.bos.servicehelper.AttachmentServiceHelper;

/** TransferBillViewEdit on stored and new transfer bills. */
class TransferBillViewEditTest {

    @BeforeEach
    void setUp() {
        Host.reset();
        save("hpfs_chgaction", "id", 1050L, "name", "调动");
        save("hpfs_chgaction", "id", 1060L, "name", "调动");
        save("hpfs_chgaction", "id", 1070L, "name", "晋升调动");
    }

    /**
     * All four arguments go straight onto the parameter; the second test passes a null status.
     */
    private static HostView open(String formId, Object pk, OperationStatus status, String appId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        p.setPkId(pk);
        p.setStatus(status);
        p.setAppId(appId);
        return Host.open(p);
    }

    /**
     * Saves a bare object of the given entity holding only a name and returns its id, to serve as
     * a job sequence or job family reference.
     */
    private static long jobPart(String entity, String name) {
        DynamicObject part = new DynamicObject(DynamicObjectType.bare(entity));
        part.set("name", name);
        return id(Store.save(part));
    }

    @Test
    void storedAndNewBills() {
        // The before evaluation job; its sequence name is expected to appear as bjobclasstext.
        DynamicObject job = save("hbjm_jobhr", "jobseq", jobPart("hbjm_jobseqhr", "管理序列"));
        // the after job in two versions sharing a boid, both valid today: the later one counts
        DynamicObject original = save("hbjm_jobhr", "jobseq", jobPart("hbjm_jobseqhr", "职能序列"), "bsed", date("2020-01-01"));
        // original gets its own id as boid, so current, saved with the same boid and a later bsed,
        // is a later version of it. The after text is expected as sequence and family joined by
        // "_".
        original.set("boid", id(original));
        Store.save(original);
        DynamicObject current = save("hbjm_jobhr", "boid", id(original), "bsed", date("2024-01-01"),
                "jobseq", jobPart("hbjm_jobseqhr", "技术序列"), "jobfamily", jobPart("hbjm_jobfamilyhr", "研发族"));
        // With two stored leaders, the before leader label joins their names with "、". No after
        // leader is set, so that label shows "--".
        Long[] leaders = {id(save("hrpi_person", "name", "甲")), id(save("hrpi_person", "name", "乙"))};
        // postpattern "0" is what keeps ajob enabled in view; bpostpattern "0" selects which
        // before field shows; superiorchannel "0" goes with arealitysuperior disabled here.
        DynamicObject bill = save("hdm_transferapply", "billstatus", "G", "isexistsworkflow", true, "transferstatus", "1",
                "affaction", 1050L, "bcompany", id(save("haos_adminorghr", "name", "总部")), "borgleader", leaders,
                "bevaluationjob", id(job), "aevaluationjob", id(current), "bpostpattern", "0", "postpattern", "0", "superiorchannel", "0", "originator", "3");
        // The attachment is saved under the form id hdm_mytransferbill with the bill's id, yet it
        // is expected on the hdm_transferapply view of the same bill.
        AttachmentServiceHelper.saveTempAttachments("hdm_mytransferbill", id(bill), "hdm",
                Collections.singletonMap("attachmentpanel", Collections.singletonList(Collections.singletonMap("name", "申请.doc"))));

        // Opened from storage in VIEW under app hdm.
        HostView view = open("hdm_transferapply", id(bill), OperationStatus.VIEW, "hdm");
        assertEquals(BillOperationStatus.VIEW, view.getBillStatus());
        assertTrue(view.isVisible("rightmainpanel"));
        assertFalse(view.isVisible("personalinfoprepanel"));
        assertEquals("调入", view.getText("lbltransfertypeedit"));
        assertEquals("总部", view.getText("lblcompanysource"));
        assertEquals("甲、乙", view.getText("lblleaderbefore"));
        assertEquals("--", view.getText("lblleaderafter"));
        assertEquals("", view.getText("lblappointtype"));
        assertEquals("管理序列", view.getModel().getValue("bjobclasstext"));
        assertEquals("技术序列_研发族", view.getModel().getValue("ajobclasstext"));
        assertFalse(view.isEnabled("persongrouppanelap"));
        assertFalse(view.isEnabled("arealitysuperior"));
        // With bpostpattern "0" only bstposition of the three before fields is visible; the second
        // test's "2" shows only bjob.
        assertTrue(view.isVisible("bstposition") && !view.isVisible("bposition") && !view.isVisible("bjob"));
        // The person picker is expected to carry the custom parameter showeffect "0".
        assertEquals("0", view.openF7("personfield").getFormShowParameter().getCustomParam("showeffect"));
        assertEquals("申请.doc", ((AttachmentPanel) view.getControl("attachmentpanel")).getAttachmentData().get(0).get("name"));
        assertTrue(view.isEnabled("ajob"));

        // Saving postpattern "1" and reopening in EDIT disables ajob.
        bill.set("postpattern", "1");
        Store.save(bill);
        assertFalse(open("hdm_transferapply", id(bill), OperationStatus.EDIT, "hdm").isEnabled("ajob"));

        // A new bill defaults postpattern "1" and superiorchannel "0" and disables both
        // after-position fields.
        HostView created = Host.open("hdm_transferapply", null);
        assertFalse(created.isEnabled("aposition") || created.isEnabled("astposition"));
        assertEquals("1", created.getModel().getValue("postpattern"));
        assertEquals("0", created.getModel().getValue("superiorchannel"));
        // The personal-bill form instead enables aposition, aorg and abaselocation, but still not
        // astposition.
        HostView mine = Host.open("hdm_mytransferbill", null);
        assertTrue(mine.isEnabled("aposition") && mine.isEnabled("aorg") && mine.isEnabled("abaselocation"));
        assertFalse(mine.isEnabled("astposition"));
    }

    @Test
    void headerAuditPanelAndPatternBranches() {
        // The stored bjobclasstext is expected to be kept as stored, not rebuilt from the
        // evaluation job.
        DynamicObject bill = save("hdm_transferapply", "isexistsworkflow", true, "transferstatus", "1", "affaction", 1060L,
                "bpostpattern", "2", "superiorchannel", "1", "bjobclasstext", "原序列",
                "bevaluationjob", id(save("hbjm_jobhr", "name", "会计")));
        // Opened under app wftask with no status: the right panel is hidden. superiorchannel "1"
        // leaves arealitysuperior enabled.
        HostView audit = open("hdm_transferapply", id(bill), null, "wftask");
        assertFalse(audit.isVisible("rightmainpanel"));
        assertEquals("跨组织调动", audit.getText("lbltransfertypeedit"));
        assertTrue(audit.isVisible("bjob") && !audit.isVisible("bposition") && !audit.isVisible("bstposition"));
        assertTrue(audit.isEnabled("arealitysuperior"));
        assertEquals("原序列", audit.getModel().getValue("bjobclasstext"));

        // With transferstatus "0" and affaction 1070, the hdm view hides the right panel and shows
        // that action's stored name as the type.
        bill.set("transferstatus", "0");
        bill.set("affaction", 1070L);
        Store.save(bill);
        HostView view = open("hdm_transferapply", id(bill), null, "hdm");
        assertFalse(view.isVisible("rightmainpanel"));
        assertEquals("晋升调动", view.getText("lbltransfertypeedit"));
    }
}
