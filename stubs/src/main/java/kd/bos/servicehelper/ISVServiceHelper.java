/* Stand-in of the host platform: the current ISV, whose extension fields start with "isv_". */
package kd.bos.servicehelper;

import kd.bos.entity.ISVInfo;

public class ISVServiceHelper {
    private static final ISVInfo CURRENT = new ISVInfo("isv");

    public static ISVInfo getISVInfo() {
        return CURRENT;
    }
}
