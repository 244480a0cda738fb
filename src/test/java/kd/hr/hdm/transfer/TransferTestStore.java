package kd.hr.hdm.transfer;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.host.Host;
import kd.bos.host.HostView;
import kd.bos.host.Meta;
import kd.bos.host.Store;

/** Stores records for the transfer tests and opens the batch row form. */
final class TransferTestStore {

    static DynamicObject save(String entityId, Object... namesAndValues) {
        DynamicObject obj = Meta.newObject(entityId);
        for (int i = 0; i < namesAndValues.length; i += 2) {
            obj.set((String) namesAndValues[i], namesAndValues[i + 1]);
        }
        return Store.save(entityId, obj);
    }

    static long id(DynamicObject obj) {
        return (Long) obj.getPkValue();
    }

    static HostView openDetail(HostView parent, String appId, String param, Object value) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId("hdm_transferentrydetail");
        p.setAppId(appId);
        p.setCustomParam(param, value);
        return Host.open(p, parent);
    }
}
