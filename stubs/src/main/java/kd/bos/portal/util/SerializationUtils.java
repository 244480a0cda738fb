/* Stand-in of the host platform: JSON through fastjson. */
package kd.bos.portal.util;

import com.alibaba.fastjson.JSON;

public class SerializationUtils {
    public static String toJsonString(Object obj) {
        return JSON.toJSONString(obj);
    }
}
