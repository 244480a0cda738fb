/* Stand-in of the host platform: hears that a basedata field's F7 list is about to open. */
package kd.bos.form.field.events;

public interface BeforeF7SelectListener {
    void beforeF7Select(BeforeF7SelectEvent evt);
}
