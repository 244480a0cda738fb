/* Stand-in of the host platform: the data model of an open form. A field of an entry is read and
   written in the entry's current row (0 until a row is clicked) unless a row is given. Values set
   here raise no events; HostView.userSetValue is the user's change. */
package kd.bos.host;

import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;

final class HostModel implements IDataModel {
    private DynamicObject data;
    private final Map<String, Integer> currentRows = new HashMap<>();

    HostModel(DynamicObject data) {
        this.data = data;
    }

    void setData(DynamicObject data) {
        this.data = data;
        currentRows.clear();
    }

    /** The entry holding the field, or null for a header field (or a dotted path). */
    String entryOf(String key) {
        DynamicObjectType type = data.getDynamicObjectType();
        if (type.getProperty(key) != null) {
            return null;
        }
        for (IDataEntityProperty p : type.getProperties()) {
            if (p instanceof DynamicCollectionProperty && ((DynamicCollectionProperty) p).getBaseEntityId() == null
                    && ((DynamicCollectionProperty) p).getItemType().getProperty(key) != null) {
                return p.getName();
            }
        }
        return null;
    }

    /** The object holding the field: the bill, or the entry row (null when the entry has no such row). */
    DynamicObject holder(String key, int row) {
        String entry = entryOf(key);
        if (entry == null) {
            return data;
        }
        int r = row < 0 ? getEntryCurrentRowIndex(entry) : row;
        DynamicObjectCollection rows = getEntryEntity(entry);
        return r < rows.size() ? rows.get(r) : null;
    }

    private DynamicObject need(String key, int row) {
        DynamicObject h = holder(key, row);
        if (h == null) {
            throw new IndexOutOfBoundsException("no row " + row + " holding " + key);
        }
        return h;
    }

    @Override
    public DynamicObject getDataEntity() {
        return data;
    }

    @Override
    public DynamicObject getDataEntity(boolean includeEntries) {
        return data;
    }

    @Override
    public Object getValue(String key) {
        DynamicObject h = holder(key, -1);
        return h == null ? null : h.get(key);
    }

    @Override
    public void setValue(String key, Object value) {
        need(key, -1).set(key, value);
    }

    @Override
    public void setValue(String key, Object value, int row) {
        need(key, row).set(key, value);
    }

    @Override
    public DynamicObjectCollection getEntryEntity(String entryKey) {
        return data.getDynamicObjectCollection(entryKey);
    }

    @Override
    public int getEntryRowCount(String entryKey) {
        return getEntryEntity(entryKey).size();
    }

    @Override
    public DynamicObject getEntryRowEntity(String entryKey, int row) {
        return getEntryEntity(entryKey).get(row);
    }

    @Override
    public int getEntryCurrentRowIndex(String entryKey) {
        return currentRows.getOrDefault(entryKey, 0);
    }

    void setEntryCurrentRowIndex(String entryKey, int row) {
        currentRows.put(entryKey, row);
    }

    @Override
    public int createNewEntryRow(String entryKey) {
        DynamicObjectCollection rows = getEntryEntity(entryKey);
        rows.addNew();
        return rows.size() - 1;
    }

    @Override
    public int[] batchCreateNewEntryRow(String entryKey, int count) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = createNewEntryRow(entryKey);
        }
        return rows;
    }
}
