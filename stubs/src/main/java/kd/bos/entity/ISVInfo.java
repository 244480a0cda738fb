/* Stand-in of the host platform: the developer (ISV) whose extensions are deployed. */
package kd.bos.entity;

import java.io.Serializable;

public class ISVInfo implements Serializable {
    private final String id;

    public ISVInfo(String id) {
        this.id = id;
    }

    /** The ISV's id, the prefix of the fields its extensions add. */
    public String getId() {
        return id;
    }
}
