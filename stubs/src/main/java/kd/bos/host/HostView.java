/* Stand-in of the host platform: an open form, bill, mobile page or list. It runs the plug-ins'
   events and keeps what a client would receive. Opened by Host.open / Host.openList / showForm.

   User actions:
     click(key)                        beforeClick (cancellable), then click, on the control's click listeners
     itemClick(itemKey)                beforeItemClick (cancellable), then itemClick, on the item's listeners
     rowClick(entryKey, row)           moves the entry's current row, then entryRowClick on the grid's listeners
     userSetValue(field, value)        sets the value (entry fields: in the current row), then propertyChanged
     invokeOperation(opKey[, option])  beforeDoOperation (cancellable: result not successful, no afterDoOperation),
                                       the operation, afterDoOperation. Form: save stores the model's object
                                       (ids assigned), refresh reloads it, others just succeed. List: refresh
                                       reads the rows again, others run OperationServiceImpl on the selected rows.
     answer(callBackId, result)        confirmCallBack on the plug-in of the latest open confirm of that id (a
                                       listener made without a plug-in: on every plug-in of the form)
     openF7(field)                     beforeF7Select on the field's listeners; returns the event (filters, params)
     upload(panelKey, urls) / removeAttachment(panelKey, urls)   upload / remove on the panel's listeners;
                                       the panel's data gains / loses the maps (matched by "uid")
     close()                           beforeClosed; the data returned to the parent stays in getReturnData()
     lists: selectRows(pk...)          selected rows, the first one focused
            hyperLinkClick(field, row) focuses the row, billListHyperLinkClick; unless cancelled opens the bill
   What the client receives:
     isVisible(key) (true unless hidden), isEnabled(key), getText(key) (label),
     getImageUrl(key), getControlMetadata(key), getFieldProperty(key, prop) (IClientViewProxy),
     getErrorNotifications(), getSuccessNotifications(), getConfirms() (message, callBackId),
     getShownForms() (child views, already opened), getInvokedOperations(), getReturnData(), isClosed(),
     getStatus(), getBillStatus(); lists: getListRows(), getListColumns(), getCellValue(row, fieldKey) (after packageData). */
package kd.bos.host;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Consumer;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.bill.BillOperationStatus;
import kd.bos.bill.BillShowParameter;
import kd.bos.bill.IBillView;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.list.column.AbstractColumnDesc;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.cardentry.CardEntry;
import kd.bos.form.container.Container;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.Image;
import kd.bos.form.control.Label;
import kd.bos.form.control.Vector;
import kd.bos.form.control.events.BeforeClickEvent;
import kd.bos.form.control.events.BeforeItemClickEvent;
import kd.bos.form.control.events.ClickListener;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.ItemClickListener;
import kd.bos.form.control.events.RowClickEvent;
import kd.bos.form.control.events.RowClickEventListener;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.field.events.BeforeF7SelectEvent;
import kd.bos.form.field.events.BeforeF7SelectListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListDataProvider;
import kd.bos.orm.query.QFilter;
import kd.bos.service.operation.OperationServiceImpl;

public class HostView implements IBillView, IListView {
    private static final AtomicLong PAGES = new AtomicLong();

    private final FormShowParameter parameter;
    private final HostView parent;
    private final boolean list;
    private final JSONObject meta;
    private final String entityId;
    private final HostModel model;
    private final boolean loaded;
    private final String pageId = "page" + PAGES.incrementAndGet();
    private final List<AbstractFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final Map<String, Map<String, Object>> fieldProperties = new HashMap<>();
    private final Map<String, String> cache = new HashMap<>();
    private final List<String> errors = new ArrayList<>();
    private final List<String> successes = new ArrayList<>();
    private final List<Confirm> confirms = new ArrayList<>();
    private final List<HostView> shownForms = new ArrayList<>();
    private final List<String> operations = new ArrayList<>();
    private Object returnData;
    private boolean closed;
    private BillOperationStatus billStatus;
    private final List<QFilter> filters = new ArrayList<>();
    private String orderBy;
    private final List<AbstractColumnDesc> columns = new ArrayList<>();
    private DynamicObjectCollection rows = new DynamicObjectCollection();
    private final List<Map<String, Object>> cells = new ArrayList<>();
    private final ListSelectedRowCollection selected = new ListSelectedRowCollection();
    private Object focusPk;

    private final IPageCache pageCache = new IPageCache() {
        @Override
        public String get(String key) {
            return cache.get(key);
        }

        @Override
        public void put(String key, String value) {
            cache.put(key, value);
        }

        @Override
        public void remove(String key) {
            cache.remove(key);
        }
    };
    private final IClientViewProxy proxy = (key, property, value) ->
            fieldProperties.computeIfAbsent(key, k -> new HashMap<>()).put(property, value);

    /** A confirm box shown to the user. */
    public static final class Confirm {
        private final String message;
        private final ConfirmCallBackListener listener;
        private boolean answered;

        Confirm(String message, ConfirmCallBackListener listener) {
            this.message = message;
            this.listener = listener;
        }

        public String getMessage() {
            return message;
        }

        public String getCallBackId() {
            return listener == null ? null : listener.getCallBackId();
        }
    }

    HostView(FormShowParameter p, HostView parent, boolean list) {
        this.parameter = p;
        this.parent = parent;
        this.list = list;
        String id = list ? ((ListShowParameter) p).getBillFormId() : p.getFormId();
        meta = Meta.json(id);
        if (meta == null) {
            throw new IllegalArgumentException("no metadata " + id);
        }
        entityId = Meta.entityOf(id);
        Object pk = p.getPkId();
        DynamicObject data = null;
        if (!list && pk != null && !"0".equals(String.valueOf(pk)) && !"".equals(pk)) {
            data = Store.load(entityId, pk);
            if (data == null) {
                throw new IllegalArgumentException("no " + entityId + " with id " + pk);
            }
        }
        loaded = data != null;
        model = new HostModel(loaded ? data : Meta.newObject(entityId));
        if (p.getStatus() == null) {
            p.setStatus(loaded ? OperationStatus.VIEW : OperationStatus.ADDNEW);
        }
    }

    /** Creates the plug-ins and fires the opening events. */
    void start() {
        JSONArray names = meta.getJSONArray(list ? "listplugins" : "plugins");
        for (int i = 0; names != null && i < names.size(); i++) {
            AbstractFormPlugin plugin = (AbstractFormPlugin) Host.newInstance(names.getString(i));
            plugin.setView(this);
            plugins.add(plugin);
        }
        EventObject e = new EventObject(this);
        fire(pl -> pl.registerListener(e));
        if (list) {
            SetFilterEvent fe = new SetFilterEvent(this, filters, null);
            fireList(pl -> pl.setFilter(fe));
            orderBy = fe.getOrderBy();
            JSONArray keys = meta.getJSONArray("listcolumns");
            for (String key : keys != null ? keys.toJavaList(String.class) : headerFields()) {
                columns.add(new AbstractColumnDesc(key));
            }
            BeforeCreateListColumnsArgs ca = new BeforeCreateListColumnsArgs(this, columns);
            fireList(pl -> pl.beforeCreateListColumns(ca));
            loadRows();
            return;
        }
        fire(pl -> {
            if (loaded) {
                pl.afterLoadData(e);
            } else {
                pl.afterCreateNewData(e);
            }
        });
        fire(pl -> pl.beforeBindData(e));
        fire(pl -> pl.afterBindData(e));
    }

    private List<String> headerFields() {
        JSONObject fields = Meta.json(entityId).getJSONObject("fields");
        return fields == null ? new ArrayList<String>() : new ArrayList<>(fields.keySet());
    }

    private void fire(Consumer<AbstractFormPlugin> event) {
        for (AbstractFormPlugin pl : new ArrayList<>(plugins)) {
            event.accept(pl);
        }
    }

    private void fireList(Consumer<AbstractListPlugin> event) {
        fire(pl -> {
            if (pl instanceof AbstractListPlugin) {
                event.accept((AbstractListPlugin) pl);
            }
        });
    }

    private void loadRows() {
        String cls = meta.getString("listprovider");
        ListDataProvider provider = cls == null ? new ListDataProvider() : (ListDataProvider) Host.newInstance(cls);
        provider.setQuery(entityId, filters, orderBy);
        // All rows are read in one call with no paging, where the platform's list loads and
        // packages one page at a time.
        rows = provider.getData(0, Integer.MAX_VALUE);
        cells.clear();
        for (int i = 0; i < rows.size(); i++) {
            Map<String, Object> cell = new LinkedHashMap<>();
            for (AbstractColumnDesc c : columns) {
                PackageDataEvent pe = new PackageDataEvent(c, rows.get(i), rows.get(i).get(c.getFieldKey()));
                fireList(pl -> pl.packageData(pe));
                cell.put(c.getFieldKey(), pe.getFormatValue());
            }
            cells.add(cell);
        }
    }

    /** Control class by the metadata: "controls" naming a control type, else the field's edit or the entry's grid. */
    private String controlType(String key) {
        JSONObject declared = meta.getJSONObject("controls");
        String t = declared == null ? null : declared.getString(key);
        if (t != null && t.matches("label|vector|image|container|cardentry|attachmentpanel")) {
            return t;
        }
        JSONObject field = Meta.field(entityId, key);
        if (field != null) {
            return field.getString("type").endsWith("basedata") ? "basedataedit" : "field";
        }
        JSONObject entries = Meta.json(entityId).getJSONObject("entries");
        return entries != null && entries.containsKey(key) ? "entrygrid" : t;
    }

    private static Control newControl(String type) {
        switch (type) {
            case "label":
                return new Label();
            case "vector":
                return new Vector();
            case "image":
                return new Image();
            case "container":
                return new Container();
            case "cardentry":
                return new CardEntry();
            case "entrygrid":
                return new EntryGrid();
            case "attachmentpanel":
                return new AttachmentPanel();
            case "basedataedit":
                return new BasedataEdit();
            default:
                return new Control();
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control c = controls.get(key);
        if (c == null) {
            String type = controlType(key);
            if (type == null) {
                return null;
            }
            c = newControl(type);
            c.setKey(key);
            c.setView(this);
            controls.put(key, c);
        }
        return (T) c;
    }

    private <T extends Control> T need(String key) {
        T c = getControl(key);
        if (c == null) {
            throw new IllegalArgumentException("no control " + key + " on " + parameter.getFormId());
        }
        return c;
    }

    // ---- user actions

    public void click(String key) {
        Control c = need(key);
        List<ClickListener> listeners = new ArrayList<>(c.getClickListeners());
        BeforeClickEvent before = new BeforeClickEvent(c);
        listeners.forEach(l -> l.beforeClick(before));
        if (!before.isCancel()) {
            EventObject e = new EventObject(c);
            listeners.forEach(l -> l.click(e));
        }
    }

    public void itemClick(String itemKey) {
        Control item = need(itemKey);
        List<ItemClickListener> listeners = new ArrayList<>(item.getItemClickListeners());
        BeforeItemClickEvent before = new BeforeItemClickEvent(item, itemKey);
        listeners.forEach(l -> l.beforeItemClick(before));
        if (!before.isCancel()) {
            ItemClickEvent e = new ItemClickEvent(item, itemKey);
            listeners.forEach(l -> l.itemClick(e));
        }
    }

    public void rowClick(String entryKey, int row) {
        EntryGrid grid = need(entryKey);
        model.setEntryCurrentRowIndex(entryKey, row);
        RowClickEvent e = new RowClickEvent(grid);
        for (RowClickEventListener l : new ArrayList<>(grid.getRowClickListeners())) {
            l.entryRowClick(e);
        }
    }

    public void userSetValue(String key, Object value) {
        model.setValue(key, value);
        PropertyChangedArgs args = new PropertyChangedArgs(model.holder(key, -1).getDynamicObjectType().getProperty(key));
        fire(pl -> pl.propertyChanged(args));
    }

    public void answer(String callBackId, MessageBoxResult result) {
        for (int i = confirms.size() - 1; i >= 0; i--) {
            Confirm c = confirms.get(i);
            if (!c.answered && callBackId.equals(c.getCallBackId())) {
                c.answered = true;
                MessageBoxClosedEvent e = new MessageBoxClosedEvent(this, callBackId, result);
                if (c.listener.getPlugin() != null) {
                    c.listener.getPlugin().confirmCallBack(e);
                } else {
                    fire(pl -> pl.confirmCallBack(e));
                }
                return;
            }
        }
        throw new IllegalStateException("no open confirm " + callBackId);
    }

    public BeforeF7SelectEvent openF7(String key) {
        BasedataEdit edit = need(key);
        String entry = model.entryOf(key);
        ListShowParameter p = new ListShowParameter();
        p.setFormId("bos_listf7");
        p.setBillFormId(Meta.field(entityId, key).getString("target"));
        BeforeF7SelectEvent e = new BeforeF7SelectEvent(edit, (entry == null ? model.getDataEntity()
                .getDynamicObjectType() : model.getEntryEntity(entry).getDynamicObjectType()).getProperty(key), p);
        for (BeforeF7SelectListener l : new ArrayList<>(edit.getBeforeF7SelectListeners())) {
            l.beforeF7Select(e);
        }
        return e;
    }

    public void upload(String panelKey, Object[] urls) {
        AttachmentPanel panel = need(panelKey);
        UploadEvent e = new UploadEvent(panel, urls);
        for (UploadListener l : new ArrayList<>(panel.getUploadListeners())) {
            l.upload(e);
        }
        List<Map<String, Object>> data = panel.getAttachmentData();
        for (Object url : urls) {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) url;
            data.add(m);
        }
        panel.bindData(data);
    }

    public void removeAttachment(String panelKey, Object[] urls) {
        AttachmentPanel panel = need(panelKey);
        UploadEvent e = new UploadEvent(panel, urls);
        for (UploadListener l : new ArrayList<>(panel.getUploadListeners())) {
            l.remove(e);
        }
        List<Map<String, Object>> data = panel.getAttachmentData();
        for (Object url : urls) {
            data.removeIf(m -> m.get("uid") != null && m.get("uid").equals(((Map<?, ?>) url).get("uid")));
        }
        panel.bindData(data);
    }

    public void selectRows(Object... pks) {
        selected.clear();
        for (Object pk : pks) {
            selected.add(new ListSelectedRow(pk));
        }
        focusPk = pks.length > 0 ? pks[0] : null;
    }

    public void hyperLinkClick(String fieldKey, int row) {
        focusPk = rows.get(row).getPkValue();
        HyperLinkClickArgs args = new HyperLinkClickArgs(this);
        fireList(pl -> pl.billListHyperLinkClick(args));
        if (!args.isCancel()) {
            BillShowParameter p = new BillShowParameter();
            p.setFormId(entityId);
            p.setPkId(focusPk);
            p.setStatus(OperationStatus.VIEW);
            showForm(p);
        }
    }

    // ---- IFormView

    @Override
    @SuppressWarnings("unchecked")
    public <T extends FormShowParameter> T getFormShowParameter() {
        return (T) parameter;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    public IFormView getParentView() {
        return parent;
    }

    @Override
    public String getPageId() {
        return pageId;
    }

    @Override
    public IPageCache getPageCache() {
        return pageCache;
    }

    @Override
    public <T> T getService(Class<T> type) {
        if (type == IPageCache.class) {
            return type.cast(pageCache);
        }
        // Only the page cache and the client proxy are served here; any other service type gives
        // null, where the platform's view supplies further services.
        return type == IClientViewProxy.class ? type.cast(proxy) : null;
    }

    @Override
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    @Override
    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    @Override
    public void setStatus(OperationStatus status) {
        parameter.setStatus(status);
    }

    public OperationStatus getStatus() {
        return parameter.getStatus();
    }

    @Override
    public void setBillStatus(BillOperationStatus status) {
        billStatus = status;
        parameter.setStatus(status.toOperationStatus());
    }

    public BillOperationStatus getBillStatus() {
        return billStatus;
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, metadata);
    }

    /**
     * Does nothing in this stub: state set on controls stays in this view's maps for the getters
     * below, where the platform's updateView pushes the control's current state to the client.
     */
    @Override
    public void updateView(String key) {
    }

    /**
     * Does nothing in this stub, where the platform sends the given view's pending actions to the
     * client.
     */
    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    public void showForm(FormShowParameter p) {
        // The child form is built and its opening events run at once, inside this call, where the
        // platform only asks the client to open it after the current request ends.
        shownForms.add(Host.open(p, this));
    }

    @Override
    public void showErrorNotification(String message) {
        errors.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        successes.add(message);
    }

    /**
     * The options argument is ignored: a confirm keeps only its message and listener, so which
     * buttons the platform would offer is not recorded.
     */
    @Override
    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirms.add(new Confirm(message, listener));
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, null);
    }

    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        operations.add(operateKey);
        FormOperate op = new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(op);
        fire(pl -> pl.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            result.setCancelled(true);
            return result;
        }
        DynamicObject data = model.getDataEntity();
        if (list && "refresh".equals(operateKey)) {
            loadRows();
        } else if (list) {
            result = new OperationServiceImpl().localInvokeOperation(operateKey, entityId, selected.getPrimaryKeyValues(), op.getOption());
        } else if ("save".equals(operateKey)) {
            Store.save(entityId, data);
            result.getSuccessPkIds().add(data.getPkValue());
        } else if ("refresh".equals(operateKey)) {
            DynamicObject fresh = Store.load(entityId, data.getPkValue());
            if (fresh != null) {
                model.setData(fresh);
            }
        }
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(op, result);
        fire(pl -> pl.afterDoOperation(after));
        return result;
    }

    @Override
    public void returnDataToParent(Object data) {
        returnData = data;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        BeforeClosedEvent e = new BeforeClosedEvent(this);
        fire(pl -> pl.beforeClosed(e));
        // A cancel set on the event is not checked: the view is marked closed after beforeClosed
        // whatever the plug-ins do, where the platform keeps the form open when a plug-in cancels
        // closing.
        closed = true;
    }

    // ---- IListView

    @Override
    public Object getFocusRowPkId() {
        return focusPk;
    }

    @Override
    public ListSelectedRowCollection getSelectedRows() {
        return selected;
    }

    // ---- what a client would receive

    public boolean isVisible(String key) {
        return !Boolean.FALSE.equals(visible.get(key));
    }

    public boolean isEnabled(String key) {
        return !Boolean.FALSE.equals(enable.get(key));
    }

    public String getText(String key) {
        Control c = getControl(key);
        return c instanceof Label ? ((Label) c).getText() : null;
    }

    public String getImageUrl(String key) {
        Control c = getControl(key);
        return c instanceof Image ? ((Image) c).getUrl() : null;
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public Object getFieldProperty(String key, String property) {
        Map<String, Object> props = fieldProperties.get(key);
        return props == null ? null : props.get(property);
    }

    public List<String> getErrorNotifications() {
        return errors;
    }

    public List<String> getSuccessNotifications() {
        return successes;
    }

    public List<Confirm> getConfirms() {
        return confirms;
    }

    public List<HostView> getShownForms() {
        return shownForms;
    }

    public List<String> getInvokedOperations() {
        return operations;
    }

    public Object getReturnData() {
        return returnData;
    }

    public boolean isClosed() {
        return closed;
    }

    public DynamicObjectCollection getListRows() {
        return rows;
    }

    public List<AbstractColumnDesc> getListColumns() {
        return columns;
    }

    public Object getCellValue(int row, String fieldKey) {
        return cells.get(row).get(fieldKey);
    }
}
