/* Stand-in of the host platform: a plug-in the workflow engine calls at a node of a bill's process
   (kd.bos.host.Host.runWorkflowPlugin plays the engine). */
package kd.bos.workflow.engine.extitf;

public interface IWorkflowPlugin {
    /** The process reached the node: execution names the bill (entity and business key = bill id). */
    default void notify(AgentExecution execution) {
    }
}
