/* Stand-in of the host platform: a reference to one object of another entity (basedata). */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.host.Meta;

public class DynamicComplexProperty extends DynamicProperty {
    private final String baseEntityId;
    private DynamicObjectType complexType;

    /** defaultValue: the id of the referenced object, or null */
    public DynamicComplexProperty(String name, String baseEntityId, Object defaultValue) {
        super(name, DynamicObject.class, defaultValue);
        this.baseEntityId = baseEntityId;
    }

    public String getBaseEntityId() {
        return baseEntityId;
    }

    /** Type of the referenced entity, resolved on first use (entities may refer to each other). */
    public DynamicObjectType getComplexType() {
        if (complexType == null) {
            complexType = Meta.exists(baseEntityId) ? Meta.type(baseEntityId) : DynamicObjectType.bare(baseEntityId);
        }
        return complexType;
    }
}
