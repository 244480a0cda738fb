/* Stand-in of the host platform: the answer to a confirm box (OK answers as Yes). */
package kd.bos.form;

public enum MessageBoxResult {
    Yes, No, Cancel
}
