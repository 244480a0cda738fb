/* Stand-in of the host platform: a query condition "property cp value", joined by and, and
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

/**
 * Conditions are checked here against objects already read from the in-memory store, and only the
 * comparisons handled in testSelf and holds are known, whereas the platform's QFilter is turned
 * into a database query.
 */
public class QFilter implements Serializable {
    private final String property;
    private final String cp;
    private final Object value;
    private final boolean always;
    private final List<QFilter> nests = new ArrayList<>();

    public QFilter(String property, String cp, Object value) {
        this(property, cp, value, false);
    }

    private QFilter(String property, String cp, Object value, boolean always) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
        this.always = always;
    }

    /** A constant condition: only "1=1" (always true). */
    public static QFilter of(String expression, Object... params) {
        // Any expression other than 1=1 (spaces ignored) throws here, and params are ignored,
        // while the platform's QFilter.of parses general expressions with ? placeholders.
        if (!"1=1".equals(expression.replace(" ", ""))) {
            throw new UnsupportedOperationException("expression " + expression);
        }
        return new QFilter(expression, "", null, true);
    }

    public QFilter and(QFilter filter) {
        nests.add(filter);
        return this;
    }

    public QFilter[] toArray() {
        return new QFilter[] {this};
    }

    /** Does the object meet this condition and the ones joined to it? */
    public boolean test(DynamicObject obj) {
        return (always || testSelf(obj)) && nests.stream().allMatch(n -> n.test(obj));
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
            case "in":
                Collection<?> values = value instanceof Collection ? (Collection<?>) value
                        : value instanceof Object[] ? Arrays.asList((Object[]) value) : Collections.singletonList(value);
                return found.stream().anyMatch(v -> values.stream().anyMatch(x -> compare(v, x) == 0));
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
                // Other operators, such as like or is null, throw here once the path reaches a
                // value, although the platform's QFilter supports them.
                throw new UnsupportedOperationException("cp " + cp);
        }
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
        StringBuilder sb = new StringBuilder(always ? property
                : property + " " + cp + " " + (value instanceof Object[] ? Arrays.toString((Object[]) value) : value));
        for (QFilter n : nests) {
            sb.append(" and (").append(n).append(')');
        }
        return sb.toString();
    }
}
