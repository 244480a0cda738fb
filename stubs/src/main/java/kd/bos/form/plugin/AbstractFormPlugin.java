/* Stand-in of the host platform: base of form plug-ins; every event does nothing until overridden. */
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

public abstract class AbstractFormPlugin implements ClickListener, ItemClickListener {
    private IFormView view;

    public void setView(IFormView view) {
        this.view = view;
    }

    public IFormView getView() {
        return view;
    }

    public IDataModel getModel() {
        return view.getModel();
    }

    public <T extends Control> T getControl(String key) {
        return view.getControl(key);
    }

    public IPageCache getPageCache() {
        return view.getPageCache();
    }

    /** Routes clicks on these controls to this plug-in's beforeClick and click. */
    public void addClickListeners(String... keys) {
        for (String key : keys) {
            Control c = getControl(key);
            if (c != null) {
                c.addClickListener(this);
            }
        }
    }

    /** Routes clicks on these toolbar items to beforeItemClick and itemClick. */
    public void addItemClickListeners(String... keys) {
        for (String key : keys) {
            Control c = getControl(key);
            if (c != null) {
                c.addItemClickListener(this);
            }
        }
    }

    public void registerListener(EventObject e) {
    }

    public void afterCreateNewData(EventObject e) {
    }

    public void afterLoadData(EventObject e) {
    }

    public void beforeBindData(EventObject e) {
    }

    public void afterBindData(EventObject e) {
    }

    public void propertyChanged(PropertyChangedArgs e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs e) {
    }

    public void afterDoOperation(AfterDoOperationEventArgs e) {
    }

    public void confirmCallBack(MessageBoxClosedEvent e) {
    }

    public void beforeClosed(BeforeClosedEvent e) {
    }

    public void closedCallBack(ClosedCallBackEvent e) {
    }
}
