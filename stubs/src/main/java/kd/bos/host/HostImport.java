/* Stand-in of the host platform: the bill import and the entry import (steps: see Host). */
package kd.bos.host;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.common.plugin.BeforeCallOperationEventArgs;
import kd.hr.impt.common.plugin.BeforeInitValidatorEventArgs;
import kd.hr.impt.common.plugin.BeforeQueryRefBdEventArgs;
import kd.hr.impt.common.plugin.HRImportPlugin;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.hrmp.hies.entry.common.plugin.impt.AfterBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.AfterTemplateValidateEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.BeforeBackFillDataEventArgs;
import kd.hrmp.hies.entry.common.plugin.impt.HREntryImportPlugin;

final class HostImport {
    static ImportLog bills(String entityId, List<ImportBillData> input) {
        List<HRImportPlugin> plugins = plugins(Meta.json(entityId), "importplugins");
        JSONObject fields = Meta.json(Meta.entityOf(entityId)).getJSONObject("fields");
        List<ImportBillData> rows = new ArrayList<>(input);
        ImportLog log = new ImportLog();
        for (String field : refFields(fields, rows, null)) {
            BeforeQueryRefBdEventArgs args = new BeforeQueryRefBdEventArgs(field, target(fields, field), rows, new QFilter[0]);
            plugins.forEach(p -> p.beforeQueryRefBd(args));
            resolve(rows, null, field, args, log);
        }
        BeforeInitValidatorEventArgs va = new BeforeInitValidatorEventArgs();
        plugins.forEach(p -> p.beforeInitValidator(va));
        validate(va.getValidators(), rows, log);
        if (rows.isEmpty()) {
            return log;
        }
        DynamicObject[] objects = new DynamicObject[rows.size()];
        for (int i = 0; i < objects.length; i++) {
            objects[i] = Meta.newObject(entityId);
            fill(objects[i], fields, values(rows.get(i), null));
        }
        log.getOptions().put(entityId, OperateOption.create());
        BeforeCallOperationEventArgs ca = new BeforeCallOperationEventArgs(objects, log.getOptions(), rows);
        plugins.forEach(p -> p.beforeCallOperation(ca));
        for (DynamicObject obj : objects) {
            log.getSaved().add(Store.save(Meta.entityOf(entityId), obj));
        }
        return log;
    }

    static ImportLog entries(HostView view, String entryKey, List<ImportBillData> input, Collection<String> templateFields) {
        String formId = view.getFormShowParameter().getFormId();
        List<HREntryImportPlugin> plugins = plugins(Meta.json(formId), "entryimportplugins");
        JSONObject fields = Meta.json(Meta.entityOf(formId)).getJSONObject("entries").getJSONObject(entryKey).getJSONObject("fields");
        ImportLog log = new ImportLog();
        for (String t : templateFields) {
            if (!fields.containsKey(t.split("\\.")[0])) {
                log.writeRowLog("Sheet1", 0, 0, "Template field " + t + " is not a field of " + entryKey + ".");
                return log;
            }
        }
        AfterTemplateValidateEventArgs ta = new AfterTemplateValidateEventArgs(view, templateFields);
        plugins.forEach(p -> p.afterTemplateValidate(ta));
        List<ImportBillData> rows = new ArrayList<>(input);
        for (String field : refFields(fields, rows, entryKey)) {
            kd.hrmp.hies.entry.common.plugin.impt.BeforeQueryRefBdEventArgs args = new kd.hrmp.hies.entry.common.plugin.impt
                    .BeforeQueryRefBdEventArgs(entryKey, field, target(fields, field), rows, new QFilter[0]);
            plugins.forEach(p -> p.beforeQueryRefBd(args));
            resolve(rows, entryKey, field, args, log);
        }
        IDataModel model = view.getModel();
        kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs va =
                new kd.hrmp.hies.entry.common.plugin.impt.BeforeInitValidatorEventArgs(model);
        plugins.forEach(p -> p.beforeInitValidator(va));
        validate(va.getValidators(), rows, log);
        if (rows.isEmpty()) {
            return log;
        }
        BeforeBackFillDataEventArgs ba = new BeforeBackFillDataEventArgs(rows);
        plugins.forEach(p -> p.beforeBackFillData(ba));
        for (ImportBillData r : rows) {
            DynamicObject row = model.getEntryRowEntity(entryKey, model.createNewEntryRow(entryKey));
            fill(row, fields, values(r, entryKey));
            log.getSaved().add(row);
        }
        AfterBackFillDataEventArgs aa = new AfterBackFillDataEventArgs(view);
        plugins.forEach(p -> p.afterBackFillData(aa));
        return log;
    }

    @SuppressWarnings("unchecked")
    private static <T> List<T> plugins(JSONObject doc, String key) {
        List<T> out = new ArrayList<>();
        JSONArray names = doc == null ? null : doc.getJSONArray(key);
        for (int i = 0; names != null && i < names.size(); i++) {
            out.add((T) Host.newInstance(names.getString(i)));
        }
        return out;
    }

    private static JSONObject values(ImportBillData row, String entryKey) {
        JSONObject v = row.getData().getJSONObject(entryKey != null ? entryKey : row.getMainEntityId());
        return v == null ? new JSONObject() : v;
    }

    private static String target(JSONObject fields, String field) {
        return fields.getJSONObject(field).getString("target");
    }

    /** The basedata fields some row gives a value for. */
    private static List<String> refFields(JSONObject fields, List<ImportBillData> rows, String entryKey) {
        List<String> out = new ArrayList<>();
        for (String key : fields == null ? new ArrayList<String>() : fields.keySet()) {
            if ("basedata".equals(fields.getJSONObject(key).getString("type"))
                    && rows.stream().anyMatch(r -> values(r, entryKey).get(key) instanceof JSONObject)) {
                out.add(key);
            }
        }
        return out;
    }

    private static void resolve(List<ImportBillData> rows, String entryKey, String field, BeforeQueryRefBdEventArgs args, ImportLog log) {
        List<DynamicObject> candidates = Store.query(args.getBaseDataName(), args.getFilters(), null);
        for (ImportBillData r : rows) {
            Object v = values(r, entryKey).get(field);
            if (!(v instanceof JSONObject)) {
                continue;
            }
            JSONObject ref = (JSONObject) v;
            DynamicObject found = candidates.stream().filter(c -> matches(c, ref)).findFirst().orElse(null);
            if (found == null) {
                log.writeRowLog(r.getSheetName(), r.getStartIndex(), r.getEndIndex(),
                        "No " + args.getBaseDataName() + " matches " + field + " " + ref.toJSONString() + ".");
                continue;
            }
            for (IDataEntityProperty p : found.getDynamicObjectType().getProperties()) {
                Object pv = found.get(p.getName());
                if (!ref.containsKey(p.getName()) && !(pv instanceof DynamicObject) && !(pv instanceof Collection)) {
                    ref.put(p.getName(), pv);
                }
            }
            ref.put("id", found.getPkValue());
        }
    }

    private static boolean matches(DynamicObject c, JSONObject ref) {
        if (ref.get("id") != null) {
            return String.valueOf(c.getPkValue()).equals(ref.getString("id"));
        }
        for (String key : new String[] {"number", "name"}) {
            if (ref.get(key) != null) {
                return c.containsProperty(key) && ref.getString(key).equals(c.getString(key));
            }
        }
        return false;
    }

    /** Validators with role BEFORE see every row; then the rows with a message (failed lookups: the host's own
     *  check) are dropped, validators with role AFTER run and the rows with a message are dropped again. */
    private static void validate(List<AbstractValidateHandler> validators, List<ImportBillData> rows, ImportLog log) {
        for (ValidatorOrderEnum role : ValidatorOrderEnum.values()) {
            for (AbstractValidateHandler v : validators) {
                if (v.setValidatorRole() == role) {
                    v.validate(rows, log);
                }
            }
            rows.removeIf(r -> log.hasError(r.getStartIndex()));
        }
    }

    /** Writes a row's values into the object: a basedata value by its id, a date parsed; other keys are skipped. */
    private static void fill(DynamicObject obj, JSONObject fields, JSONObject values) {
        for (String key : values.keySet()) {
            JSONObject f = fields == null ? null : fields.getJSONObject(key);
            if (f == null) {
                continue;
            }
            Object v = values.get(key);
            if (v instanceof JSONObject) {
                JSONObject o = (JSONObject) v;
                v = o.containsKey("id") ? o.get("id") : o.get("zh_CN");
            } else if (v instanceof JSONArray) {
                List<Object> ids = new ArrayList<>();
                for (Object item : (JSONArray) v) {
                    ids.add(item instanceof JSONObject ? ((JSONObject) item).get("id") : item);
                }
                v = ids;
            } else if (f.getString("type").startsWith("date")) {
                v = TypeUtils.castToDate(v);
            }
            obj.set(key, v);
        }
    }
}
