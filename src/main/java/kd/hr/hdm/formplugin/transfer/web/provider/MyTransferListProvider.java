/*
 * Adds an "approver" text column to each page of list rows, filled with the current workflow node
 * and up to three participant names for each bill. getData fetches the page from the base
 * provider. addMyTransferDynamicProperty then gathers the row primary keys and calls
 * getCustomColumnData once for the whole page. The returned map, keyed by the string form of each
 * key, is written back row by row. Workflow failures are logged, and they leave the column empty
 * rather than failing the list.
 */
package kd.hr.hdm.formplugin.transfer.web.provider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.metadata.dynamicobject.DynamicSimpleProperty;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.servicehelper.workflow.WorkflowServiceHelper;
import kd.bos.workflow.api.BizProcessStatus;

public class MyTransferListProvider extends ListDataProvider {

    private static final Log LOGGER = LogFactory.getLog(MyTransferListProvider.class);
    public static final String APPROVER = "approver";

    @Override
    public DynamicObjectCollection getData(int start, int limit) {
        DynamicObjectCollection rows = super.getData(start, limit);
        // An empty page is returned as is, so the row type gets no extra property and the workflow
        // service is not called.
        if(rows.isEmpty()){
            return rows;
        }
        addMyTransferDynamicProperty(rows);
        return rows;
    }

    private void addMyTransferDynamicProperty(DynamicObjectCollection rows){

        DynamicSimpleProperty approver = new DynamicSimpleProperty(APPROVER, String.class, null);
        // The property is registered on the collection's shared row type before any value is
        // looked up, so row.set(APPROVER, ...) later is accepted and rows with no workflow data
        // simply keep null.
        rows.getDynamicObjectType().addProperty(approver);
        if (rows.isEmpty()) {
            return;
        }
        List<String> billIds = new ArrayList<>();
        for (DynamicObject row : rows) {
            if(null==row){
                continue;
            }
            // Keys are turned into strings with the same String.valueOf form used for the lookup
            // below, so both passes agree on the map key.
            String billId = String.valueOf(row.getPkValue());
            if(null==billId||billId.trim().isEmpty()){
                continue;
            }
            billIds.add(billId);
        }
        if(billIds.isEmpty()){
            return;
        }
        long t1 = System.currentTimeMillis();
        Map<String,String> customColumn = new HashMap<>();
        try {
            // If the workflow lookup throws, customColumn stays the empty map created above and
            // the method returns without setting any row.
            customColumn =getCustomColumnData(billIds);
        } catch (Exception e){
            LOGGER.error("addMyTransferDynamicProperty error:",e);
        }
        long t2 = System.currentTimeMillis();
        LOGGER.info("customColumn calculate costs: " + (t2 - t1) + " ms");
        if(null==customColumn||customColumn.isEmpty()){
            return;
        }
        for (DynamicObject row : rows) {
            if(null==row){
                continue;
            }
            String billId = String.valueOf(row.getPkValue());
            if(null==billId||billId.trim().isEmpty()){
                continue;
            }
            String approverText = customColumn.get(billId);
            // Rows whose bill has no map entry or an empty text are left untouched.
            if(null!=approverText&&!approverText.isEmpty()){
                row.set(APPROVER,approverText);
            }
        }
        long t3 = System.currentTimeMillis();
        LOGGER.info("customColumn setData costs: " + (t3 - t2) + " ms");
    }

    /**
     * Builds a map from bill id to "node/name1,name2,name3..." text. It returns null for null or
     * empty input, and an empty map when the workflow service fails or reports nothing.
     */
    private Map<String,String> getCustomColumnData (List<String> billIds){
        if(null==billIds||billIds.isEmpty()){
            return null;
        }
        Map<String, String> map = new HashMap<>(billIds.size());
        String[] ids = new String[billIds.size()];
        billIds.toArray(ids);
        Map<String, List<BizProcessStatus>> allPro = new HashMap<>();
        try {
            // One batched call covers every id on the page. An exception is logged and leaves
            // allPro as the empty map, so the method returns an empty result.
            allPro = WorkflowServiceHelper.getBizProcessStatus(ids);
        } catch (Exception e) {
            LOGGER.error("getCustomColumnData error1,",e);
        }
        if(allPro.isEmpty()){
            return map;
        }
        Set<Map.Entry<String, List<BizProcessStatus>>> entries = allPro.entrySet();
        for(Map.Entry<String, List<BizProcessStatus>> entry:entries){
            if(null==entry){
                continue;
            }
            List<BizProcessStatus> processStatuses = entry.getValue();
            if(null!=processStatuses&&!processStatuses.isEmpty()){
                // Counts only participants with a non-blank name, and stops at three.
                int count = 0;
                String nodeName = "";
                StringBuilder users = new StringBuilder();
                StringBuilder msg = new StringBuilder();
                try {
                    for (BizProcessStatus processStatus : processStatuses) {
                        if(null==processStatus){
                            continue;
                        }
                        String participantName = processStatus.getParticipantName();
                        if(participantName==null||participantName.trim().isEmpty()){
                            continue;
                        }
                        // show at most three participants; "..." only when a fourth follows
                        if (count == 3) {
                            users.append("...");
                            break;
                        }
                        // Every name gets a leading comma, and replaceFirst below strips the first
                        // one. For example, participants A, B, C, D at node N give ",A,B,C..." and
                        // then "N/A,B,C...", and D is not shown.
                        users.append(",").append(participantName);
                        // The node name comes from the last counted participant, so it reflects
                        // whichever status entry was read last.
                        nodeName = processStatus.getCurrentNodeName();
                        count++;
                    }
                    if(null!=nodeName&&!nodeName.isEmpty()) {
                        msg.append(nodeName);
                    }else{
                        // Skipping here means bills with no usable node name get no map entry at
                        // all.
                        continue;
                    }

                    if(!users.toString().isEmpty()){
                        msg.append('/').append(users.toString().replaceFirst(",",""));
                    }else{
                        continue;
                    }
                }catch (Exception e){
                    LOGGER.error("getCustomColumnData error2,",e);
                }
                // This is reached after an exception in the loop too, so a partly built msg is
                // still stored for that bill.
                map.put(entry.getKey(),msg.toString());
            }
        }
        return map;
    }
}
