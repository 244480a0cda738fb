/* Stand-in of the host platform: the running process instances, one per business key (a bill
   id), with the current node and its participants. Tests start instances here; the workflow
   service reads and abandons them. */
package kd.bos.host;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class Workflows {
    /** A process instance. */
    public static final class Instance {
        public final Long id;
        public String nodeName;
        public List<String> participants;
        public boolean abandoned;

        Instance(Long id, String nodeName, List<String> participants) {
            this.id = id;
            this.nodeName = nodeName;
            this.participants = participants;
        }
    }

    private static final Map<String, Instance> BY_KEY = new LinkedHashMap<>();

    public static synchronized void reset() {
        BY_KEY.clear();
    }

    /** Starts (or replaces) the instance of a business key, standing at that node. */
    public static synchronized Instance start(String businessKey, String nodeName, String... participants) {
        Instance i = new Instance(Store.newId(), nodeName, Arrays.asList(participants));
        BY_KEY.put(businessKey, i);
        return i;
    }

    /** The business key's instance that is not abandoned, or null. */
    public static synchronized Instance running(String businessKey) {
        Instance i = BY_KEY.get(businessKey);
        return i == null || i.abandoned ? null : i;
    }

    public static synchronized Instance byId(Long id) {
        for (Instance i : BY_KEY.values()) {
            if (i.id.equals(id)) {
                return i;
            }
        }
        return null;
    }
}
