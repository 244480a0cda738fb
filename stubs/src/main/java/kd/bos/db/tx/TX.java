/* Stand-in of the host platform: opens transaction scopes. */
package kd.bos.db.tx;

public class TX {
    public static TXHandle notSupported() {
        return new TXHandle();
    }
}
