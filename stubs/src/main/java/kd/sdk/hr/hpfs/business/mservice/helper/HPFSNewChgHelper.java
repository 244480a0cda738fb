/* Stand-in of the host platform: data a change action takes over from the stored employee file
   (hspm_ermanfile): the file's values by field name (a basedata by its id, a multi-basedata by
   its ids; entries and empty values left out). */
package kd.sdk.hr.hpfs.business.mservice.helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.host.Store;
import kd.sdk.hr.common.bean.KeyValueDTO;

public class HPFSNewChgHelper {
    /** Keyed "fileId-chgActionId"; a pair whose file is not stored is left out. */
    public static Map<String, Map<String, Object>> queryFileMappingInfoByFileId(List<KeyValueDTO<Long, Long>> fileIdToChgId) {
        Map<String, Map<String, Object>> out = new HashMap<>();
        for (KeyValueDTO<Long, Long> pair : fileIdToChgId) {
            DynamicObject file = Store.load("hspm_ermanfile", pair.getKey());
            if (file == null) {
                continue;
            }
            Map<String, Object> values = new HashMap<>();
            for (IDataEntityProperty p : file.getDynamicObjectType().getProperties()) {
                Object v = file.get(p.getName());
                if (p instanceof DynamicCollectionProperty) {
                    if (((DynamicCollectionProperty) p).getBaseEntityId() == null) {
                        continue;
                    }
                    List<Object> ids = new ArrayList<>();
                    for (DynamicObject o : file.getDynamicObjectCollection(p.getName())) {
                        ids.add(o.getPkValue());
                    }
                    v = ids;
                } else if (v instanceof DynamicObject) {
                    v = ((DynamicObject) v).getPkValue();
                }
                if (v != null && !"".equals(v)) {
                    values.put(p.getName(), v);
                }
            }
            values.remove("id");
            out.put(pair.getKey() + "-" + pair.getValue(), values);
        }
        return out;
    }
}
