/* Stand-in of the host platform: the process execution handed to a workflow plug-in. */
package kd.bos.workflow.engine.extitf;

public class AgentExecution {
    private final String entityNumber;
    private final String businessKey;

    public AgentExecution(String entityNumber, String businessKey) {
        this.entityNumber = entityNumber;
        this.businessKey = businessKey;
    }

    public String getEntityNumber() {
        return entityNumber;
    }

    /** The id of the bill, as text. */
    public String getBusinessKey() {
        return businessKey;
    }
}
