/* Stand-in of the host platform: what the host calls on any form plug-in. */
package kd.bos.form.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.IFormView;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;

public interface IFormPlugin {
    void setView(IFormView view);

    void registerListener(EventObject e);

    void afterCreateNewData(EventObject e);

    void afterLoadData(EventObject e);

    void beforeBindData(EventObject e);

    void afterBindData(EventObject e);

    void propertyChanged(PropertyChangedArgs e);

    void beforeDoOperation(BeforeDoOperationEventArgs e);

    void afterDoOperation(AfterDoOperationEventArgs e);

    void confirmCallBack(MessageBoxClosedEvent e);

    void beforeClosed(BeforeClosedEvent e);

    void closedCallBack(ClosedCallBackEvent e);
}
