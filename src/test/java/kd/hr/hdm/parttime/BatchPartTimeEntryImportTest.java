/*
 * Imports nine entry rows into an edit-mode batch part-time bill through Host.importEntries with
 * the listed column keys. The setup stores an HR org, a company and a department, a position, an
 * employee, a job, person files E1 to E3, two change actions, a config record and an appointment
 * relation. Each bad row must end with exactly one message, so a row that fails one validator is
 * not reported again by later ones. Only row 1 must become an entry, and its derived fields are
 * checked.
 */
package kd.hr.hdm.parttime;

import static kd.hr.hdm.TestData.date;
import static kd.hr.hdm.TestData.id;
import static kd.hr.hdm.TestData.save;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Store;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

/** Entry import into a batch part-time bill with its five validators. */
class BatchPartTimeEntryImportTest {

    @BeforeEach
    void setUp() {
        // Clears stored records and hosts so no test sees another's data.
        Host.reset();
    }

    /**
     * The index becomes the key the log reports the row under. Department A1, position P1 and
     * dispatch number D1 are the same on every row; person number, action, effect date and type
     * vary.
     */
    private static ImportBillData row(int index, String number, String effectDate, String positionType, String action) {
        return new ImportBillData("hdm_batchparttime", index, JSONObject.parseObject(String.format("{entryentity:{partperson:{number:'%s'},"
            + "aadminorg:{number:'A1'},aposition:{number:'P1'},affaction:{number:'%s'},effectdate:'%s',apositiontype:'%s',appdispatchnum:'D1'}}",
            number, action, effectDate, positionType)));
    }

    @Test
    void importRows() {
        long hrOrg = id(save("bos_org", "name", "HR1"));
        long company = id(save("haos_adminorghr", "name", "总公司"));
        DynamicObject dept = save("haos_adminorghr", "number", "A1", "boid", 5L, "belongcompany", company);
        save("hbpm_positionhr", "number", "P1", "name", "架构师", "bsed", date("2022-01-01"));
        long emp = id(save("hrpi_employee", "name", "张三"));
        long job = id(save("hbjm_jobhr", "name", "J1"));
        long primary = id(save("hrpi_empposorgrel", "isprimary", true));
        // A second E1 file whose relation is not primary; row 1 must resolve to the primary file,
        // as checked against file below.
        save("hspm_ermanfile", "number", "E1", "name", "张三（兼）", "empposrel", id(save("hrpi_empposorgrel", "isprimary", false)));
        // E1's primary file: its 2021-01-01 start date fails row 3, its org matches the bill, and
        // its employee, job, company and location 77 must be copied into the entry.
        long file = id(save("hspm_ermanfile", "number", "E1", "name", "张三", "empposrel", primary, "startdate", date("2021-01-01"),
            "org", hrOrg, "apositiontype", "1", "employee", emp, "job", job, "company", company, "location", 77L));
        // E2 belongs to a different org, which gives row 2 the permission message.
        save("hspm_ermanfile", "number", "E2", "empposrel", primary, "startdate", date("2021-01-01"), "org", id(save("bos_org")), "apositiontype", "1");
        // E3's primary type "0" differs from the imported "1", which gives row 8 the type-mismatch
        // message.
        save("hspm_ermanfile", "number", "E3", "empposrel", primary, "startdate", date("2021-01-01"), "org", hrOrg, "apositiontype", "0");
        // PT01 carries the part-time business key; TR01 carries the transfer key, so row 5 is
        // rejected with a message naming hpfs_chgaction.
        save("hpfs_chgaction", "number", "PT01", "businesskey", "hdm_parttime_hpfs_new");
        save("hpfs_chgaction", "number", "TR01", "businesskey", "hdm_transfer_hpfs_new");
        save("hdm_sihcconfig", "enablesihc", true);
        // Relation for dispatch number D1 and employee emp; row 1's appremoverel must point to it.
        long rel = id(save("sihc_appremoverel", "dispatchnum", "D1", "employee", emp));
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_batchparttime");
        p.setPkId(save("hdm_batchparttime", "org", hrOrg).getPkValue());
        p.setStatus(OperationStatus.EDIT);
        // The bill is opened in EDIT for hrOrg so entries can be imported into it.
        HostView view = Host.open(p);

        // Expected outcome per row: 1 valid; 2 other org; 3 before hire date; 4 unknown type "9";
        // 5 transfer action; 6 before the position's 2022-01-01 date; 7 same person and position
        // as row 1; 8 type differs from primary; 9 no person.
        List<ImportBillData> rows = new ArrayList<>(Arrays.asList(row(1, "E1", "2024-01-01", "1", "PT01"),
            row(2, "E2", "2024-01-01", "1", "PT01"), row(3, "E1", "2020-06-01", "1", "PT01"), row(4, "E1", "2020-06-01", "9", "PT01"),
            row(5, "E1", "2024-02-01", "1", "TR01"), row(6, "E1", "2021-06-01", "1", "PT01"),
            row(7, "E1", "2024-01-01", "1", "PT01"), row(8, "E3", "2024-01-01", "1", "PT01"), row(9, "E1", "2024-01-01", "1", "PT01")));
        // List index 8 is row 9, whose partperson is removed entirely.
        rows.get(8).getData().getJSONObject("entryentity").remove("partperson");
        ImportLog log = Host.importEntries(view, "entryentity", rows, Arrays.asList("partperson.number", "effectdate",
            "apositiontype", "aposition.number", "aadminorg.number", "affaction.number", "appdispatchnum", "location.number"));

        // Row 1 is the only index without a log entry.
        assertEquals("[2, 3, 4, 5, 6, 7, 8, 9]", log.getRowLogs().keySet().toString());
        log.getRowLogs().values().forEach(messages -> assertEquals(1, messages.size(), messages.toString()));
        assertEquals("兼职人员不在人事管理组织的管理权限范围内，无法发起兼职申请。", log.getRowLogs().get(2).get(0));
        assertEquals("兼职开始日期不可早于入职日期“2021-01-01”。", log.getRowLogs().get(3).get(0));
        assertEquals("兼职任职类型“9”不存在。", log.getRowLogs().get(4).get(0));
        assertTrue(log.getRowLogs().get(5).get(0).contains("hpfs_chgaction"));
        assertEquals("兼职开始日期不可早于“架构师”的生效日期“2022-01-01”。", log.getRowLogs().get(6).get(0));
        // Row 7 repeats row 1, which passed, so duplicates are found against earlier rows of the
        // same import.
        assertEquals("同一兼职人员的同一兼职岗位不可重复导入。", log.getRowLogs().get(7).get(0));
        assertEquals("兼职任职类型须与主任职的任职类型“标准岗位”一致。", log.getRowLogs().get(8).get(0));
        assertEquals("请填写兼职人员。", log.getRowLogs().get(9).get(0));

        // The one row that passed becomes the bill's only entry.
        DynamicObject entry = view.getModel().getEntryEntity("entryentity").get(0);
        assertEquals(1, view.getModel().getEntryRowCount("entryentity"));
        assertEquals(file, entry.getLong("partperson.id"));
        assertEquals("总公司", entry.getString("acompany.name"));
        assertEquals(dept.getPkValue(), entry.getLong("affiliateadminorg.id"));
        assertEquals("张三", entry.getString("ename"));
        assertEquals("1", entry.getString("positiontype"));
        assertEquals(job, entry.getLong("job.id"));
        assertEquals(emp, entry.getLong("primaryemployee.id"));
        assertEquals(rel, entry.getLong("appremoverel.id"));
        assertEquals(77L, entry.getLong("location.id"));
    }
}
