/* Stand-in of the host platform: attachments kept in the process, per form, pk and panel. An
   attachment is a map (its "uid" identifies it; "name", "url", ... as the uploader gave them). */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AttachmentServiceHelper {
    private static final Map<String, Map<String, List<Map<String, Object>>>> FILES = new HashMap<>();

    private static Map<String, List<Map<String, Object>>> panels(String formId, Object pk) {
        return FILES.computeIfAbsent(formId + "#" + pk, k -> new LinkedHashMap<>());
    }

    public static synchronized void reset() {
        FILES.clear();
    }

    /** Copies of the panel's attachments (empty when none). */
    public static synchronized List<Map<String, Object>> getAttachments(String formId, Object pk, String panelKey) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> a : panels(formId, pk).getOrDefault(panelKey, new ArrayList<>())) {
            out.add(new HashMap<>(a));
        }
        return out;
    }

    public static List<Map<String, Object>> getAttachments(String formId, Object pk, String panelKey, boolean includeTemp) {
        return getAttachments(formId, pk, panelKey);
    }

    /** Adds the attachments given per panel key; one without "uid" gets one. */
    public static synchronized void saveTempAttachments(String formId, Object pk, String appId, Map<String, Object> attachments) {
        for (Map.Entry<String, Object> e : attachments.entrySet()) {
            List<Map<String, Object>> list = panels(formId, pk).computeIfAbsent(e.getKey(), k -> new ArrayList<>());
            for (Object o : (List<?>) e.getValue()) {
                @SuppressWarnings("unchecked")
                Map<String, Object> a = new HashMap<>((Map<String, Object>) o);
                a.putIfAbsent("uid", UUID.randomUUID().toString());
                list.add(a);
            }
        }
    }

    /** Removes the attachment of that uid from every panel of the form and pk. */
    public static synchronized void remove(String formId, Object pk, Object uid) {
        for (List<Map<String, Object>> list : panels(formId, pk).values()) {
            list.removeIf(a -> String.valueOf(a.get("uid")).equals(String.valueOf(uid)));
        }
    }
}
