/* Stand-in of the host platform: the filters a basedata field's values are about to be looked up with. */
package kd.hr.impt.common.plugin;

import java.util.List;

import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;

/**
 * Only the filters can be replaced; the field, basedata name and row list are fixed at
 * construction.
 */
public class BeforeQueryRefBdEventArgs {
    private final String fieldId;
    private final String baseDataName;
    private final List<ImportBillData> billDataList;
    private QFilter[] filters;

    public BeforeQueryRefBdEventArgs(String fieldId, String baseDataName, List<ImportBillData> billDataList, QFilter[] filters) {
        this.fieldId = fieldId;
        this.baseDataName = baseDataName;
        this.billDataList = billDataList;
        this.filters = filters;
    }

    public String getFieldId() {
        return fieldId;
    }

    public String getBaseDataName() {
        return baseDataName;
    }

    public List<ImportBillData> getBillDataList() {
        return billDataList;
    }

    public QFilter[] getFilters() {
        return filters;
    }

    public void setFilters(QFilter[] filters) {
        this.filters = filters;
    }
}
