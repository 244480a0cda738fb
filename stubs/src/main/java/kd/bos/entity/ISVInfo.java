/* Stand-in of the host platform: the developer (ISV) whose extensions are deployed. */
package kd.bos.entity;

import java.io.Serializable;

public class ISVInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String id;
    private final String name;

    public ISVInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    /** The ISV's id, the prefix of the fields its extensions add. */
    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
