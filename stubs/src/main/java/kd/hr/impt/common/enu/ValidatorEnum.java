/* Stand-in of the host platform: kinds of bill import validators. */
package kd.hr.impt.common.enu;

public enum ValidatorEnum {
    CUSTOM_VALIDATOR
}
