/* Stand-in of the host platform: a query condition "property cp value", combined by and/or, and
   evaluated here on in-memory objects. A path walks referenced objects and entry rows (an entry
   path matches when any row does); a referenced object compares by its id. */
package kd.bos.orm.query;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;

public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;
    private final String property;
    private final String cp;
    private final Object value;
    private final Boolean constant;
    private final List<Object[]> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
        this.constant = null;
    }

    private QFilter(boolean constant, String text) {
        this.property = text;
        this.cp = "";
        this.value = null;
        this.constant = constant;
    }

    /** A constant condition: "1=1" is always true, "1!=1" (or "1=0") never. */
    public static QFilter of(String expression, Object... params) {
        String e = expression.replace(" ", "");
        if ("1=1".equals(e)) {
            return new QFilter(true, expression);
        }
        if ("1!=1".equals(e) || "1<>1".equals(e) || "1=0".equals(e)) {
            return new QFilter(false, expression);
        }
        throw new UnsupportedOperationException("expression " + expression);
    }

    public QFilter and(QFilter filter) {
        nests.add(new Object[] {"and", filter});
        return this;
    }

    public QFilter and(String property, String cp, Object value) {
        return and(new QFilter(property, cp, value));
    }

    public QFilter or(QFilter filter) {
        nests.add(new Object[] {"or", filter});
        return this;
    }

    public QFilter or(String property, String cp, Object value) {
        return or(new QFilter(property, cp, value));
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    public String getProperty() {
        return property;
    }

    public String getCP() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /** Does the object meet this condition and the ones joined to it (in the order joined)? */
    public boolean test(DynamicObject obj) {
        boolean r = constant != null ? constant : testSelf(obj);
        for (Object[] n : nests) {
            boolean other = ((QFilter) n[1]).test(obj);
            r = "and".equals(n[0]) ? r && other : r || other;
        }
        return r;
    }

    /** Do all filters (nulls skipped) hold? */
    public static boolean testAll(QFilter[] filters, DynamicObject obj) {
        if (filters != null) {
            for (QFilter f : filters) {
                if (f != null && !f.test(obj)) {
                    return false;
                }
            }
        }
        return true;
    }

    private boolean testSelf(DynamicObject obj) {
        List<Object> found = new ArrayList<>();
        collect(obj, property, found);
        switch (cp) {
            case "!=":
            case "<>":
                return found.stream().noneMatch(v -> compare(v, value) == 0);
            case "not in":
                return found.stream().noneMatch(v -> values().stream().anyMatch(x -> compare(v, x) == 0));
            case "in":
                return found.stream().anyMatch(v -> values().stream().anyMatch(x -> compare(v, x) == 0));
            case "like":
                String regex = String.valueOf(value).replace("%", ".*").replace("_", ".");
                return found.stream().anyMatch(v -> v != null && String.valueOf(v).matches(regex));
            case "is null":
                return found.isEmpty() || found.stream().anyMatch(v -> v == null || "".equals(v));
            case "is not null":
                return found.stream().anyMatch(v -> v != null && !"".equals(v));
            default:
                return found.stream().anyMatch(v -> holds(compare(v, value)));
        }
    }

    private boolean holds(int c) {
        switch (cp) {
            case "=":
                return c == 0;
            case ">":
                return c != NA && c > 0;
            case ">=":
                return c != NA && c >= 0;
            case "<":
                return c != NA && c < 0;
            case "<=":
                return c != NA && c <= 0;
            default:
                throw new UnsupportedOperationException("cp " + cp);
        }
    }

    private Collection<?> values() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value instanceof Object[]) {
            return Arrays.asList((Object[]) value);
        }
        if (value != null && value.getClass().isArray()) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                list.add(java.lang.reflect.Array.get(value, i));
            }
            return list;
        }
        return Collections.singletonList(value);
    }

    /** Gathers the values the path reaches; an unknown property reaches none. */
    private static void collect(Object cur, String path, List<Object> out) {
        if (cur instanceof DynamicObjectCollection) {
            for (DynamicObject row : (DynamicObjectCollection) cur) {
                collect(row, path, out);
            }
            return;
        }
        if (!(cur instanceof DynamicObject)) {
            return;
        }
        DynamicObject obj = (DynamicObject) cur;
        if (path == null) {
            out.add(obj.getPkValue());
            return;
        }
        int dot = path.indexOf('.');
        String head = dot < 0 ? path : path.substring(0, dot);
        String rest = dot < 0 ? null : path.substring(dot + 1);
        if (!obj.containsProperty(head)) {
            if ("id".equals(head) && rest == null) {
                out.add(obj.getPkValue());
            }
            return;
        }
        Object v = obj.get(head);
        if (v instanceof DynamicObject || v instanceof DynamicObjectCollection) {
            collect(v, rest, out);
        } else if (rest == null) {
            out.add(v);
        }
    }

    private static final int NA = Integer.MIN_VALUE;

    /** 0 when equal; NA when not comparable. */
    static int compare(Object a, Object b) {
        a = plain(a);
        b = plain(b);
        if (a == null || b == null) {
            return a == b ? 0 : NA;
        }
        BigDecimal x = number(a), y = number(b);
        if (x != null && y != null) {
            return x.compareTo(y);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof Boolean || b instanceof Boolean) {
            return bool(a).equals(bool(b)) ? 0 : NA;
        }
        if (a instanceof String && b instanceof String) {
            return ((String) a).compareTo((String) b);
        }
        return a.equals(b) ? 0 : NA;
    }

    private static Object plain(Object v) {
        if (v instanceof DynamicObject) {
            return ((DynamicObject) v).getPkValue();
        }
        if (v instanceof LocaleString || v instanceof Character) {
            return v.toString();
        }
        return v;
    }

    private static BigDecimal number(Object v) {
        if (v instanceof Number) {
            return new BigDecimal(v.toString());
        }
        if (v instanceof String && ((String) v).matches("-?\\d+(\\.\\d+)?")) {
            return new BigDecimal((String) v);
        }
        return null;
    }

    private static Boolean bool(Object v) {
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        String s = String.valueOf(v);
        return "1".equals(s) || "true".equalsIgnoreCase(s);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(constant != null ? property
                : property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        for (Object[] n : nests) {
            sb.append(' ').append(n[0]).append(" (").append(n[1]).append(')');
        }
        return sb.toString();
    }
}
