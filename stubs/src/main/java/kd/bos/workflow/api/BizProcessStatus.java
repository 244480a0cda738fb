/* Stand-in of the host platform: where a bill's process stands - its current node and one
   participant there. */
package kd.bos.workflow.api;

import java.io.Serializable;

public class BizProcessStatus implements Serializable {
    private final String currentNodeName;
    private final String participantName;

    public BizProcessStatus(String currentNodeName, String participantName) {
        this.currentNodeName = currentNodeName;
        this.participantName = participantName;
    }

    public String getCurrentNodeName() {
        return currentNodeName;
    }

    public String getParticipantName() {
        return participantName;
    }
}
