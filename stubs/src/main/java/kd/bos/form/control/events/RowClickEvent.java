/* Stand-in of the host platform: a row of an entry grid was clicked; the source is the grid. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class RowClickEvent extends EventObject {
    public RowClickEvent(Object source) {
        super(source);
    }
}
