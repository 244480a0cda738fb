/* Stand-in of the host platform: who is calling, and the trace id of the current request. */
package kd.bos.context;

import java.util.UUID;

public class RequestContext {
    private static RequestContext current = new RequestContext();
    private long currUserId = 1L;
    private String userName = "user";
    private String traceId = UUID.randomUUID().toString();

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

    public String getUserId() {
        return String.valueOf(currUserId);
    }

    public void setCurrUserId(long currUserId) {
        this.currUserId = currUserId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getTraceId() {
        return traceId;
    }

    public void setTraceId(String traceId) {
        this.traceId = traceId;
    }
}
