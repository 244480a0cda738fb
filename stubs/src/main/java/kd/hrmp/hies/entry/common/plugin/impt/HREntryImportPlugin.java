/* Stand-in of the host platform: a plug-in of the import of rows into a bill's entry (metadata
   "entryimportplugins" of the bill form). Events in order: afterTemplateValidate, beforeQueryRefBd
   (per basedata field), beforeInitValidator, beforeBackFillData, afterBackFillData. */
package kd.hrmp.hies.entry.common.plugin.impt;

public interface HREntryImportPlugin {
    default void afterTemplateValidate(AfterTemplateValidateEventArgs args) {
    }

    default void beforeQueryRefBd(BeforeQueryRefBdEventArgs args) {
    }

    default void beforeInitValidator(BeforeInitValidatorEventArgs args) {
    }

    default void beforeBackFillData(BeforeBackFillDataEventArgs args) {
    }

    default void afterBackFillData(AfterBackFillDataEventArgs args) {
    }
}
