/* Stand-in of the host platform: where a form is shown. */
package kd.bos.form;

public enum ShowType {
    MainNewTabPage, Modal, NonModal, InContainer, Floating
}
