/* Stand-in of the host platform: a form's data. A field of an entry is read and written in the
   entry's current row unless a row is given. */
package kd.bos.entity.datamodel;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IDataModel {
    DynamicObject getDataEntity();

    DynamicObject getDataEntity(boolean includeEntries);

    Object getValue(String key);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    DynamicObjectCollection getEntryEntity(String entryKey);

    int getEntryRowCount(String entryKey);

    DynamicObject getEntryRowEntity(String entryKey, int row);

    int getEntryCurrentRowIndex(String entryKey);

    int createNewEntryRow(String entryKey);

    int[] batchCreateNewEntryRow(String entryKey, int count);
}
