/* Stand-in of the host platform: the workflow service over the process instances of
   kd.bos.host.Workflows. */
package kd.bos.servicehelper.workflow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.host.Workflows;
import kd.bos.workflow.api.BizProcessStatus;

public class WorkflowServiceHelper {
    /** The running instance's id, or null. */
    public static Long getProcessInstanceIdByBusinessKey(String businessKey) {
        Workflows.Instance i = Workflows.running(businessKey);
        return i == null ? null : i.id;
    }

    public static void abandon(Long processInstanceId) {
        Workflows.Instance i = Workflows.byId(processInstanceId);
        if (i == null || i.abandoned) {
            throw new IllegalStateException("no running process instance " + processInstanceId);
        }
        i.abandoned = true;
    }

    /** Per business key with a running instance: one status per participant of its current node. */
    public static Map<String, List<BizProcessStatus>> getBizProcessStatus(String[] businessKeys) {
        Map<String, List<BizProcessStatus>> out = new HashMap<>();
        for (String key : businessKeys) {
            Workflows.Instance i = Workflows.running(key);
            if (i == null) {
                continue;
            }
            List<BizProcessStatus> list = new ArrayList<>();
            for (String p : i.participants) {
                list.add(new BizProcessStatus(i.nodeName, p));
            }
            out.put(key, list);
        }
        return out;
    }
}
