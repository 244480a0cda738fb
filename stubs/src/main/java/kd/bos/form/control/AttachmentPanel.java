/* Stand-in of the host platform: the attachment panel; its data is a list of attachment maps. */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kd.bos.form.control.events.UploadListener;

public class AttachmentPanel extends Control {
    private List<Map<String, Object>> data = new ArrayList<>();
    private final List<UploadListener> uploadListeners = new ArrayList<>();

    /** A copy of the panel's attachments. */
    public List<Map<String, Object>> getAttachmentData() {
        return new ArrayList<>(data);
    }

    public void bindData(List<Map<String, Object>> attachments) {
        data = new ArrayList<>(attachments);
    }

    public void addUploadListener(UploadListener listener) {
        if (!uploadListeners.contains(listener)) {
            uploadListeners.add(listener);
        }
    }

    public List<UploadListener> getUploadListeners() {
        return uploadListeners;
    }
}
