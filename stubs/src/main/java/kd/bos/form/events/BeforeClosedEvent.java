/* Stand-in of the host platform: a form about to close. */
package kd.bos.form.events;

import java.util.EventObject;

public class BeforeClosedEvent extends EventObject {
    public BeforeClosedEvent(Object source) {
        super(source);
    }

    /** The stand-in never asks about unsaved changes on closing. */
    public void setCheckDataChange(boolean checkDataChange) {
    }
}
