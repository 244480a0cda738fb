/* Stand-in of the host platform: base of list plug-ins. */
package kd.bos.list.plugin;

import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;

public abstract class AbstractListPlugin extends AbstractFormPlugin {
    public void setFilter(SetFilterEvent e) {
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
    }

    public void packageData(PackageDataEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public ListSelectedRowCollection getSelectedRows() {
        return ((IListView) getView()).getSelectedRows();
    }
}
