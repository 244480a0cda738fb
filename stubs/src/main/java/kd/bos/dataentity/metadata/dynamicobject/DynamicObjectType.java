/* Stand-in of the host platform: the type of a DynamicObject (an entity, an entry row). */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.clr.DataEntityPropertyCollection;

public class DynamicObjectType implements Serializable {
    private final String name;
    private final DataEntityPropertyCollection properties = new DataEntityPropertyCollection();

    public DynamicObjectType(String name) {
        this.name = name;
    }

    /** A type with only id, number and name: stands for an entity no metadata describes. */
    public static DynamicObjectType bare(String name) {
        DynamicObjectType t = new DynamicObjectType(name);
        t.addProperty(new DynamicSimpleProperty("id", Long.class, 0L));
        t.addProperty(new DynamicSimpleProperty("number", String.class, ""));
        t.addProperty(new DynamicSimpleProperty("name", String.class, ""));
        return t;
    }

    public String getName() {
        return name;
    }

    public DataEntityPropertyCollection getProperties() {
        return properties;
    }

    public IDataEntityProperty getProperty(String name) {
        return properties.get(name);
    }

    /** Adds the property; one of the same name is replaced. */
    public void addProperty(IDataEntityProperty property) {
        IDataEntityProperty old = properties.get(property.getName());
        if (old != null) {
            properties.set(properties.indexOf(old), property);
        } else {
            properties.add(property);
        }
    }

    @Override
    public String toString() {
        return name;
    }
}
