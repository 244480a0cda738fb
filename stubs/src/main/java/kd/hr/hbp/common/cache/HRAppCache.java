/* Stand-in of the host platform: application caches kept in the process. */
package kd.hr.hbp.common.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Each app key gets one cache on first use; putting null removes the key.
 */
public class HRAppCache implements IHRAppCache {
    private static final Map<String, HRAppCache> CACHES = new ConcurrentHashMap<>();
    private final Map<String, Object> values = new ConcurrentHashMap<>();

    public static IHRAppCache get(String appKey) {
        return CACHES.computeIfAbsent(appKey, k -> new HRAppCache());
    }

    public static void reset() {
        CACHES.clear();
    }

    @Override
    public <T> T get(String key, Class<T> type) {
        return type.cast(values.get(key));
    }

    @Override
    public void put(String key, Object value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

}
