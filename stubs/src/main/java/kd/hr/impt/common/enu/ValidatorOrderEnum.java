/* Stand-in of the host platform: whether a custom import validator runs before or after the host's
   own check (references found). */
package kd.hr.impt.common.enu;

public enum ValidatorOrderEnum {
    BEFORE, AFTER
}
