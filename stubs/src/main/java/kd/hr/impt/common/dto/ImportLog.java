/* Stand-in of the host platform: the messages of an import by row, the objects it saved and the
   options (by entity id) its save operation ran with. */
package kd.hr.impt.common.dto;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;

public class ImportLog {
    private final Map<Integer, List<String>> rowLogs = new TreeMap<>();
    private final List<DynamicObject> saved = new ArrayList<>();
    private final Map<String, OperateOption> options = new HashMap<>();

    public void writeRowLog(String sheetName, int startIndex, int endIndex, String message) {
        rowLogs.computeIfAbsent(startIndex, k -> new ArrayList<>()).add(message);
    }

    /** Messages by row start index. */
    public Map<Integer, List<String>> getRowLogs() {
        return rowLogs;
    }

    public boolean hasError(int startIndex) {
        return rowLogs.containsKey(startIndex);
    }

    /** Bill import: the objects saved; entry import: the entry rows filled. */
    public List<DynamicObject> getSaved() {
        return saved;
    }

    public Map<String, OperateOption> getOptions() {
        return options;
    }
}
