/* Stand-in of the host platform: resource texts (the given text, its {0}, {1}.. filled in). */
package kd.bos.dataentity.resource;

public class ResManager {
    public static String loadKDString(String text, String key, String project, Object... args) {
        if (text == null || args == null) {
            return text;
        }
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", String.valueOf(args[i]));
        }
        return text;
    }
}
