/* Stand-in of the host platform: one imported row. data holds the row's values under the entity key
   (bill import: {"<entityId>": {...}}) or the entry key (entry import: {"entryentity": {...}});
   a basedata value is an object such as {"number": "E1"} that the import completes with the id. */
package kd.hr.impt.common.dto;

import com.alibaba.fastjson.JSONObject;

public class ImportBillData {
    private final String mainEntityId;
    private final int startIndex;
    private final JSONObject data;

    public ImportBillData(String mainEntityId, int startIndex, JSONObject data) {
        this.mainEntityId = mainEntityId;
        this.startIndex = startIndex;
        this.data = data;
    }

    public String getMainEntityId() {
        return mainEntityId;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public int getEndIndex() {
        return startIndex;
    }

    public JSONObject getData() {
        return data;
    }

    /** The rows given here come from one sheet. */
    public String getSheetName() {
        return "Sheet1";
    }
}
