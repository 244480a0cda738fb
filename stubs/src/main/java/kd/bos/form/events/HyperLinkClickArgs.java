/* Stand-in of the host platform: a hyperlink cell of a list was clicked. */
package kd.bos.form.events;

import java.util.EventObject;

public class HyperLinkClickArgs extends EventObject {
    private boolean cancel;

    public HyperLinkClickArgs(Object source) {
        super(source);
    }

    public boolean isCancel() {
        return cancel;
    }

    public void setCancel(boolean cancel) {
        this.cancel = cancel;
    }
}
