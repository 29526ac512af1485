// Stand-in backend helper (not app code): a tiny JSON writer and recursive-descent reader over Map/List/String/Number/Boolean.
package stubserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class Json {
    private final String s;
    private int i;

    private Json(String s) {
        this.s = s;
    }

    /** Parses JSON text into LinkedHashMap, ArrayList, String, Long, BigDecimal, Boolean or null. */
    static Object parse(String text) {
        Json p = new Json(text);
        try {
            Object v = p.value();
            p.ws();
            if (p.i != p.s.length()) throw p.err("trailing text");
            return v;
        } catch (IndexOutOfBoundsException e) {
            throw p.err("cut short");
        }
    }

    static String write(Object o) {
        StringBuilder sb = new StringBuilder();
        write(sb, o);
        return sb.toString();
    }

    private static void write(StringBuilder sb, Object o) {
        if (o == null) {
            sb.append("null");
        } else if (o instanceof BigDecimal) {
            sb.append(((BigDecimal) o).toPlainString());
        } else if (o instanceof Number || o instanceof Boolean) {
            sb.append(o);
        } else if (o instanceof Map || o instanceof Collection) {
            boolean isMap = o instanceof Map, first = true;
            sb.append(isMap ? '{' : '[');
            for (Object e : isMap ? ((Map<?, ?>) o).entrySet() : (Collection<?>) o) {
                if (!first) sb.append(',');
                first = false;
                if (isMap) {
                    quote(sb, String.valueOf(((Map.Entry<?, ?>) e).getKey()));
                    sb.append(':');
                    e = ((Map.Entry<?, ?>) e).getValue();
                }
                write(sb, e);
            }
            sb.append(isMap ? '}' : ']');
        } else {
            quote(sb, o.toString());
        }
    }

    private static void quote(StringBuilder sb, String v) {
        sb.append('"');
        for (char c : v.toCharArray()) {
            int k = "\"\\\n\r\t".indexOf(c);
            if (k >= 0) sb.append('\\').append("\"\\nrt".charAt(k));
            else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
            else sb.append(c);
        }
        sb.append('"');
    }

    private IllegalArgumentException err(String what) {
        return new IllegalArgumentException("JSON " + what + " at " + i);
    }

    private void ws() {
        while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
    }

    private Object value() {
        ws();
        if (i >= s.length()) throw err("end");
        char c = s.charAt(i);
        if (c == '{') {
            Map<String, Object> m = new LinkedHashMap<>();
            i++;
            ws();
            if (s.charAt(i) == '}') { i++; return m; }
            while (true) {
                ws();
                if (s.charAt(i) != '"') throw err("key");
                String k = string();
                ws();
                if (s.charAt(i++) != ':') throw err("colon");
                m.put(k, value());
                ws();
                char d = s.charAt(i++);
                if (d == '}') return m;
                if (d != ',') throw err("comma");
            }
        }
        if (c == '[') {
            List<Object> l = new ArrayList<>();
            i++;
            ws();
            if (s.charAt(i) == ']') { i++; return l; }
            while (true) {
                l.add(value());
                ws();
                char d = s.charAt(i++);
                if (d == ']') return l;
                if (d != ',') throw err("comma");
            }
        }
        if (c == '"') return string();
        if (s.startsWith("true", i)) { i += 4; return Boolean.TRUE; }
        if (s.startsWith("false", i)) { i += 5; return Boolean.FALSE; }
        if (s.startsWith("null", i)) { i += 4; return null; }
        int st = i;
        while (i < s.length() && "+-0123456789.eE".indexOf(s.charAt(i)) >= 0) i++;
        if (st == i) throw err("value");
        String n = s.substring(st, i);
        return n.matches("-?\\d{1,18}") ? (Object) Long.valueOf(n) : new BigDecimal(n);
    }

    private String string() {
        StringBuilder sb = new StringBuilder();
        i++;
        for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
            if (c != '\\') {
                sb.append(c);
                continue;
            }
            char e = s.charAt(i++);
            int k = "nrtbf".indexOf(e);
            if (e == 'u') {
                sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
                i += 4;
            } else {
                sb.append(k >= 0 ? "\n\r\t\b\f".charAt(k) : e);
            }
        }
        return sb.toString();
    }
}
