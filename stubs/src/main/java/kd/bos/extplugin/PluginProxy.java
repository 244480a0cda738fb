/* Stand-in of the host platform: calls the extensions deployed for an extension point, or the
   default implementation when none is deployed (none are, in the stand-in). */
package kd.bos.extplugin;

import java.util.Collections;
import java.util.List;
import java.util.function.Function;

public class PluginProxy<T> {
    private final T defaultImpl;

    private PluginProxy(T defaultImpl) {
        this.defaultImpl = defaultImpl;
    }

    public static <T> PluginProxy<T> create(T defaultImpl, Class<T> type, String extPoint, Object filter) {
        return new PluginProxy<>(defaultImpl);
    }

    /** Applies the call to the default implementation (no extension replaces it). */
    public <R> List<R> callReplaceIfPresent(Function<T, R> call) {
        return Collections.singletonList(call.apply(defaultImpl));
    }
}
