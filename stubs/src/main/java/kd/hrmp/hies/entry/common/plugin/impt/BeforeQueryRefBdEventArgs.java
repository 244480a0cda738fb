/* Stand-in of the host platform: the filters an entry field's basedata values are about to be looked up with. */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;

public class BeforeQueryRefBdEventArgs extends kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs {
    private final String entryKey;

    public BeforeQueryRefBdEventArgs(String entryKey, String fieldId, String baseDataName, List<ImportBillData> billDataList,
            QFilter[] filters) {
        super(fieldId, baseDataName, billDataList, filters);
        this.entryKey = entryKey;
    }

    public String getEntryKey() {
        return entryKey;
    }

    /** True: the lookup serves an import. */
    public boolean isImportInvoke() {
        return true;
    }
}
