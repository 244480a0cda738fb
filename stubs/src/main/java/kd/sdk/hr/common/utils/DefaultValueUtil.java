/* Stand-in of the host platform: the default value the metadata gives a field of the model's
   entity (header or entry field); a basedata default is the referenced id. */
package kd.sdk.hr.common.utils;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicCollectionProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.entity.datamodel.IDataModel;

public class DefaultValueUtil {
    public static Object getDyDefaultValue(IDataModel model, String field) {
        return getDefaultValue(model, field);
    }

    /** null when the field has no default. */
    public static Object getDefaultValue(IDataModel model, String field) {
        return defaultOf(model.getDataEntity().getDynamicObjectType(), field);
    }

    private static Object defaultOf(DynamicObjectType type, String field) {
        IDataEntityProperty p = type.getProperty(field);
        if (p != null) {
            return p.getDefaultValue();
        }
        for (IDataEntityProperty q : type.getProperties()) {
            if (q instanceof DynamicCollectionProperty && ((DynamicCollectionProperty) q).getBaseEntityId() == null) {
                Object d = defaultOf(((DynamicCollectionProperty) q).getItemType(), field);
                if (d != null) {
                    return d;
                }
            }
        }
        return null;
    }
}
