/* Stand-in of the host platform: an entry (rows of its own type) or a multi-basedata field
   (a collection whose rows are the referenced objects themselves). */
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.host.Meta;

public class DynamicCollectionProperty extends DynamicProperty {
    private final String baseEntityId;
    private DynamicObjectType itemType;

    /** An entry with its row type. */
    public DynamicCollectionProperty(String name, DynamicObjectType itemType) {
        super(name, DynamicObjectCollection.class, null);
        this.itemType = itemType;
        this.baseEntityId = null;
    }

    /** A multi-basedata field referring to objects of baseEntityId. */
    public DynamicCollectionProperty(String name, String baseEntityId) {
        super(name, DynamicObjectCollection.class, null);
        this.baseEntityId = baseEntityId;
    }

    /** null for an entry */
    public String getBaseEntityId() {
        return baseEntityId;
    }

    public DynamicObjectType getItemType() {
        if (itemType == null) {
            itemType = Meta.exists(baseEntityId) ? Meta.type(baseEntityId) : DynamicObjectType.bare(baseEntityId);
        }
        return itemType;
    }
}
