/* Stand-in of the host platform: opens transaction scopes. */
package kd.bos.db.tx;

public class TX {
    public static TXHandle required() {
        return new TXHandle();
    }

    public static TXHandle requiresNew() {
        return new TXHandle();
    }

    public static TXHandle notSupported() {
        return new TXHandle();
    }
}
