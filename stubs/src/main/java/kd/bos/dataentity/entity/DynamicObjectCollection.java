/* Stand-in of the host platform: the rows of an entry or of a multi-basedata field. */
package kd.bos.dataentity.entity;

import java.util.ArrayList;

import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;

public class DynamicObjectCollection extends ArrayList<DynamicObject> {
    private DynamicObjectType rowType;
    private final transient DynamicObject parent;

    public DynamicObjectCollection() {
        this(null, null);
    }

    public DynamicObjectCollection(DynamicObjectType rowType, DynamicObject parent) {
        this.rowType = rowType;
        this.parent = parent;
    }

    /** Row type: the one given, else the first row's. */
    public DynamicObjectType getDynamicObjectType() {
        if (rowType == null && !isEmpty()) {
            rowType = get(0).getDynamicObjectType();
        }
        return rowType;
    }

    /** Appends a new row of the row type with its defaults ("seq" numbered from 1). */
    public DynamicObject addNew() {
        DynamicObject row = new DynamicObject(getDynamicObjectType());
        if (row.containsProperty("seq")) {
            row.set("seq", size() + 1);
        }
        add(row);
        return row;
    }

    @Override
    public boolean add(DynamicObject row) {
        if (parent != null && row != null && row.getParent() == null && row.getDynamicObjectType() == rowType) {
            row.setParent(parent);
        }
        return super.add(row);
    }
}
