package kd.hr.hdm;

import java.util.Date;

import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Meta;
import kd.bos.host.Store;

/** Stored records for the tests. */
public final class TestData {
    private TestData() {
    }

    /** A stored object of the entity with the given field/value pairs. */
    public static DynamicObject save(String entity, Object... kv) {
        DynamicObject o = Meta.newObject(entity);
        for (int i = 0; i < kv.length; i += 2) {
            o.set((String) kv[i], kv[i + 1]);
        }
        return Store.save(entity, o);
    }

    public static long id(DynamicObject o) {
        return (Long) o.getPkValue();
    }

    public static Date date(String text) {
        return TypeUtils.castToDate(text);
    }
}
