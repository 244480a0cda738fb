/* Stand-in of the host platform: the columns a list is about to show. */
package kd.bos.form.events;

import java.util.EventObject;
import java.util.List;

import kd.bos.entity.list.column.AbstractColumnDesc;

public class BeforeCreateListColumnsArgs extends EventObject {
    private final List<AbstractColumnDesc> listColumns;

    public BeforeCreateListColumnsArgs(Object source, List<AbstractColumnDesc> listColumns) {
        super(source);
        this.listColumns = listColumns;
    }

    /** The column of that field key, or null. */
    public AbstractColumnDesc getListColumn(String fieldKey) {
        for (AbstractColumnDesc c : listColumns) {
            if (c.getFieldKey().equals(fieldKey)) {
                return c;
            }
        }
        return null;
    }
}
