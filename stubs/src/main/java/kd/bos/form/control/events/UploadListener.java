/* Stand-in of the host platform: hears uploads to and removals from an attachment panel. */
package kd.bos.form.control.events;

public interface UploadListener {
    default void upload(UploadEvent evt) {
    }

    default void remove(UploadEvent evt) {
    }
}
