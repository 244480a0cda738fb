/* Stand-in of the host platform: a plug-in of the bill import (metadata "importplugins" of the entity). */
package kd.hr.impt.common.plugin;

public interface HRImportPlugin {
    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void beforeInitValidator(BeforeInitValidatorEventArgs args) {
    }

    default void beforeCallOperation(BeforeCallOperationEventArgs args) {
    }
}
