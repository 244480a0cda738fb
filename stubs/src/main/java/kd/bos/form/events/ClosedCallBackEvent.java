/* Stand-in of the host platform: the event of a plug-in's closedCallBack. No form here is shown with a
   close callback, so the stand-in never raises it. */
package kd.bos.form.events;

import java.util.EventObject;

public class ClosedCallBackEvent extends EventObject {
    public ClosedCallBackEvent(Object source) {
        super(source);
    }
}
