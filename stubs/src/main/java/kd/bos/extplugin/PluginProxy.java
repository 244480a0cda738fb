/* Stand-in of the host platform: calls the extensions registered for an extension point, or
   the default implementation when none is registered. */
package kd.bos.extplugin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class PluginProxy<T> {
    private static final Map<String, List<Object>> EXTENSIONS = new HashMap<>();
    private final T defaultImpl;
    private final String extPoint;

    private PluginProxy(T defaultImpl, String extPoint) {
        this.defaultImpl = defaultImpl;
        this.extPoint = extPoint;
    }

    public static <T> PluginProxy<T> create(T defaultImpl, Class<T> type, String extPoint, Object filter) {
        return new PluginProxy<>(defaultImpl, extPoint);
    }

    /** Registers an extension of the point (the stand-in's way of deploying one). */
    public static synchronized void register(String extPoint, Object extension) {
        EXTENSIONS.computeIfAbsent(extPoint, k -> new ArrayList<>()).add(extension);
    }

    public static synchronized void reset() {
        EXTENSIONS.clear();
    }

    /** Applies the call to each registered extension, else to the default implementation. */
    @SuppressWarnings("unchecked")
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        List<Object> exts;
        synchronized (PluginProxy.class) {
            exts = new ArrayList<>(EXTENSIONS.getOrDefault(extPoint, new ArrayList<>()));
        }
        List<R> out = new ArrayList<>();
        if (exts.isEmpty()) {
            if (defaultImpl != null) {
                out.add(call.apply(defaultImpl));
            }
        } else {
            for (Object e : exts) {
                out.add(call.apply((T) e));
            }
        }
        return out;
    }
}
