/* Stand-in of the host platform: kinds of entry import validators. */
package kd.hrmp.hies.entry.common.enu;

public enum EntryValidatorEnum {
    CUSTOM_VALIDATOR
}
