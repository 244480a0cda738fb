/* Stand-in of the host platform: import templates, enabled by number. */
package kd.hr.hies.api;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Enabled numbers stay in one process-wide set until reset.
 */
public class HRImExptTemplateServiceHelper {
    private static final Set<String> ENABLED = new HashSet<>();

    public static synchronized void enableEntryTemplate(Collection<String> templateNumbers) {
        ENABLED.addAll(templateNumbers);
    }

    public static synchronized boolean isEnabled(String templateNumber) {
        return ENABLED.contains(templateNumber);
    }

    public static synchronized void reset() {
        ENABLED.clear();
    }
}
