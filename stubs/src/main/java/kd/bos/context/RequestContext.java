/* Stand-in of the host platform: who is calling, and the trace id of the current request. */
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static RequestContext current = new RequestContext();
    private final long currUserId = 1L;
    private final String traceId = UUID.randomUUID().toString();

    public static RequestContext get() {
        return current;
    }

    /** A fresh context (new trace id, default user): a new request begins. */
    public static RequestContext reset() {
        current = new RequestContext();
        return current;
    }

    public long getCurrUserId() {
        return currUserId;
    }

    public String getTraceId() {
        return traceId;
    }
}
