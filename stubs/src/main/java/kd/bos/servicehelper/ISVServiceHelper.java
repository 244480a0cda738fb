/* Stand-in of the host platform: the current ISV (settable for the stand-in's callers). */
package kd.bos.servicehelper;

import kd.bos.entity.ISVInfo;

public class ISVServiceHelper {
    private static ISVInfo current = new ISVInfo("isv", "ISV");

    public static ISVInfo getISVInfo() {
        return current;
    }

    public static void setISVInfo(ISVInfo info) {
        current = info;
    }
}
