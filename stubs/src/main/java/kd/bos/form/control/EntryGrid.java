/* Stand-in of the host platform: the grid showing an entry's rows. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.form.control.events.RowClickEventListener;

public class EntryGrid extends Control {
    private final List<RowClickEventListener> rowClickListeners = new ArrayList<>();

    public String getEntryKey() {
        return getKey();
    }

    public void addRowClickListener(RowClickEventListener listener) {
        if (!rowClickListeners.contains(listener)) {
            rowClickListeners.add(listener);
        }
    }

    public List<RowClickEventListener> getRowClickListeners() {
        return rowClickListeners;
    }
}
