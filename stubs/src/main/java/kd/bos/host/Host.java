/* Stand-in of the host platform: entry points for tests and the example.
     Host.reset()                                  clears the store and the host's other state (call in @BeforeEach)
     Host.open(FormShowParameter p[, HostView parent])   opens a form: its model is the stored object when p has a
                                                   pk (status VIEW unless set), else a new object with the metadata
                                                   defaults (status ADDNEW unless set); its plug-ins (metadata
                                                   "plugins") get registerListener, afterLoadData or
                                                   afterCreateNewData, beforeBindData, afterBindData
     Host.open(String formId, Object pkIdOrNull)   the same with a plain parameter
     Host.openList(String entityId | ListShowParameter p)   a list over the entity (p.getBillFormId()): plug-ins
                                                   from "listplugins" get registerListener, setFilter,
                                                   beforeCreateListColumns (columns: metadata "listcolumns", else
                                                   the header fields), then packageData per cell; rows come from
                                                   "listprovider" (a ListDataProvider subclass) or ListDataProvider
     Host.importBills(entityId, rows)              bill import with the entity's "importplugins" (HRImportPlugin)
     Host.importEntries(billView, entryKey, rows, templateFields)   entry import into an open bill with the form's
                                                   "entryimportplugins" (HREntryImportPlugin)
     Host.runWorkflowPlugin(pluginClass, entityId, billId)   the workflow engine reaching a node: a new plug-in
                                                   gets notify(AgentExecution(entityId, billId as text)); returned
   Import steps (HostImport): template check (entry import), per basedata field in the rows beforeQueryRefBd then
   the lookup in the store with the plug-in's filters by id, else number, else name (found: the row's object gets
   "id" and the stored object's plain values; not found: a row message), beforeInitValidator, validators
   with role BEFORE on all rows, rows with a message dropped, validators with role AFTER, rows with a message
   dropped; then bill import: objects built, beforeCallOperation (options kept in ImportLog.getOptions()),
   saved; entry import: beforeBackFillData, rows added to the entry, afterBackFillData.
   The host's own page: "wf_approvalbill_mob", the mobile approval page that is the parent view of the mobile bill
   plug-ins (billname, applierimg, imageap_photo, labelap_title, labelap_title_position, flexpanelap4).
   See HostView for the user actions and what a client would receive. */
package kd.bos.host;

import java.util.Collection;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.FormShowParameter;
import kd.bos.list.ListShowParameter;
import kd.bos.workflow.engine.extitf.AgentExecution;
import kd.bos.workflow.engine.extitf.IWorkflowPlugin;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;

public final class Host {
    public static void reset() {
        Store.reset();
    }

    public static HostView open(FormShowParameter p) {
        return open(p, null);
    }

    public static HostView open(FormShowParameter p, HostView parent) {
        HostView view = new HostView(p, parent, false);
        view.start();
        return view;
    }

    public static HostView open(String formId, Object pkId) {
        FormShowParameter p = new FormShowParameter();
        p.setFormId(formId);
        p.setPkId(pkId);
        return open(p);
    }

    public static HostView openList(String entityId) {
        ListShowParameter p = new ListShowParameter();
        p.setFormId("bos_list");
        p.setBillFormId(entityId);
        return openList(p);
    }

    public static HostView openList(ListShowParameter p) {
        HostView view = new HostView(p, null, true);
        view.start();
        return view;
    }

    /** Each import runs as a request of its own (a new trace id, the same user). */
    public static ImportLog importBills(String entityId, List<ImportBillData> rows) {
        RequestContext.reset();
        return HostImport.bills(entityId, rows);
    }

    public static ImportLog importEntries(HostView billView, String entryKey, List<ImportBillData> rows,
            Collection<String> templateFields) {
        RequestContext.reset();
        return HostImport.entries(billView, entryKey, rows, templateFields);
    }

    public static <T extends IWorkflowPlugin> T runWorkflowPlugin(Class<T> pluginClass, String entityId, Object billId) {
        T plugin = pluginClass.cast(newInstance(pluginClass.getName()));
        plugin.notify(new AgentExecution(entityId, String.valueOf(billId)));
        return plugin;
    }

    static Object newInstance(String className) {
        try {
            return Class.forName(className, true, Thread.currentThread().getContextClassLoader())
                    .getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + className, e);
        }
    }
}
