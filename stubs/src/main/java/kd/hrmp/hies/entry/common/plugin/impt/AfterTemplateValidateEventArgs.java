/* Stand-in of the host platform: the template's entry fields were checked. */
package kd.hrmp.hies.entry.common.plugin.impt;

import java.util.Collection;

import kd.bos.form.IFormView;

/**
 * Returns the view and entry fields exactly as passed.
 */
public class AfterTemplateValidateEventArgs {
    private final IFormView formView;
    private final Collection<String> entryFields;

    public AfterTemplateValidateEventArgs(IFormView formView, Collection<String> entryFields) {
        this.formView = formView;
        this.entryFields = entryFields;
    }

    public IFormView getFormView() {
        return formView;
    }

    public Collection<String> getEntryFields() {
        return entryFields;
    }
}
