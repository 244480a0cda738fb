/* Stand-in of the host platform: the F7 list about to open; listeners may add filters. */
package kd.bos.form.field.events;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.query.QFilter;

public class BeforeF7SelectEvent extends EventObject {
    private final IDataEntityProperty property;
    private final ListShowParameter formShowParameter;
    private final List<QFilter> customQFilters = new ArrayList<>();

    public BeforeF7SelectEvent(Object source, IDataEntityProperty property, ListShowParameter formShowParameter) {
        super(source);
        this.property = property;
        this.formShowParameter = formShowParameter;
    }

    public IDataEntityProperty getProperty() {
        return property;
    }

    public ListShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public List<QFilter> getCustomQFilters() {
        return customQFilters;
    }

    public void addCustomQFilter(QFilter filter) {
        customQFilters.add(filter);
    }
}
