/* Stand-in of the host platform: base of the properties of a DynamicObjectType. */
package kd.bos.dataentity.metadata.dynamicobject;

import java.io.Serializable;

import kd.bos.dataentity.metadata.IDataEntityProperty;

public class DynamicProperty implements IDataEntityProperty, Serializable {
    private final String name;
    private final Class<?> propertyType;
    private final Object defaultValue;

    public DynamicProperty(String name, Class<?> propertyType, Object defaultValue) {
        this.name = name;
        this.propertyType = propertyType;
        this.defaultValue = defaultValue;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Class<?> getPropertyType() {
        return propertyType;
    }

    @Override
    public Object getDefaultValue() {
        return defaultValue;
    }

    @Override
    public String toString() {
        return name;
    }
}
