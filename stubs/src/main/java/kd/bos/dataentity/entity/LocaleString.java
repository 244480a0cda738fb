/* Stand-in of the host platform: a text shown in the user's language (one language here). */
package kd.bos.dataentity.entity;

import java.io.Serializable;

public class LocaleString implements Serializable {
    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String toString() {
        return localeValue == null ? "" : localeValue;
    }
}
