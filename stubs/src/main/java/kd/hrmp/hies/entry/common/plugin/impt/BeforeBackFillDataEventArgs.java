/* Stand-in of the host platform: the rows that passed, about to be written into the entry. */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.List;

import kd.hr.impt.common.dto.ImportBillData;

public class BeforeBackFillDataEventArgs {
    private final List<ImportBillData> rowData;

    public BeforeBackFillDataEventArgs(List<ImportBillData> rowData) {
        this.rowData = rowData;
    }

    public List<ImportBillData> getRowData() {
        return rowData;
    }
}
