/* Stand-in of the host platform: a list form's view. */
package kd.bos.list;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.form.IFormView;

public interface IListView extends IFormView {
    /** Primary key of the focused row (the last one clicked or the first selected), or null. */
    Object getFocusRowPkId();

    ListSelectedRowCollection getSelectedRows();
}
