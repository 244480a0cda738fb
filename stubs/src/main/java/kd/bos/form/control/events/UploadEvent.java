/* Stand-in of the host platform: files uploaded or removed; each url entry is a map describing one file. */
package kd.bos.form.control.events;

import java.util.EventObject;

public class UploadEvent extends EventObject {
    private final Object[] urls;

    public UploadEvent(Object source, Object[] urls) {
        super(source);
        this.urls = urls;
    }

    public Object[] getUrls() {
        return urls;
    }
}
