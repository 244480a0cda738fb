/* Stand-in of the host platform: the full url of a stored image path. */
package kd.hr.hbp.common.util;

public class HRImageUrlUtil {
    /** The image server's base address (no network here: the url is only handed to the client). */
    public static final String IMAGE_SERVER = "/image/";

    public static String getImageFullUrl(String path) {
        if (path == null || path.trim().isEmpty()) {
            return "";
        }
        return path.startsWith("http://") || path.startsWith("https://") ? path
                : IMAGE_SERVER + (path.startsWith("/") ? path.substring(1) : path);
    }
}
