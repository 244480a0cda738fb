/* Stand-in of the host platform: a transaction scope (the in-memory store has no transactions). */
package kd.bos.db.tx;

public class TXHandle implements AutoCloseable {
    private boolean rollback;

    public void markRollback() {
        rollback = true;
    }

    public boolean isRollback() {
        return rollback;
    }

    @Override
    public void close() {
    }
}
