/* Stand-in of the host platform: a property holding a plain value (text, number, date, ...). */
package kd.bos.dataentity.metadata.dynamicobject;

public class DynamicSimpleProperty extends DynamicProperty {
    public DynamicSimpleProperty(String name, Class<?> propertyType, Object defaultValue) {
        super(name, propertyType, defaultValue);
    }
}
