/* Stand-in of the host platform: direct changes sent to the client for a control. */
package kd.bos.form;

public interface IClientViewProxy {
    void setFieldProperty(String key, String property, Object value);
}
