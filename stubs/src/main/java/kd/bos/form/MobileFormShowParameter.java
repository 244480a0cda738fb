/* Stand-in of the host platform: parameter of a mobile form. */
package kd.bos.form;

public class MobileFormShowParameter extends FormShowParameter {
}
