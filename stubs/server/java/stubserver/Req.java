// Stand-in backend helper (not app code): one parsed request of the stand-in server.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** One request: path, query, form fields (url-encoded or multipart), uploaded files, cookies and the session user. */
final class Req {
    private static final Pattern ATTR = Pattern.compile("(?:^|[;\\s])(name|filename)=\"([^\"]*)\"");
    final String method;
    final String path;
    final Map<String, String> query;
    final Map<String, String> form = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();
    final Map<String, String> fileNames = new HashMap<>();
    final Map<String, String> cookies = new HashMap<>();
    final List<String> setCookies = new ArrayList<>();
    String contentType = "application/octet-stream";
    Map<String, Object> user;
    String sid;
    private Object data;

    Req(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        query = fields(rawQuery);
        Headers h = ex.getRequestHeaders();
        for (String c : String.join(";", h.getOrDefault("Cookie", new ArrayList<>())).split(";")) {
            int eq = c.indexOf('=');
            if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type");
        if (ct.startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            form.putAll(fields(new String(body, StandardCharsets.UTF_8)));
        }
    }

    /** Parses "a=1&b=2"; a bare word ("desc") becomes a key with an empty value. */
    static Map<String, String> fields(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    private static String decode(String s) {
        return s.matches(".*%(?![0-9A-Fa-f]{2}).*") ? s : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private void multipart(byte[] body, String boundary) {
        byte[] b = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] sep = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, b, 0);
        while (pos >= 0) {
            int start = pos + b.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int next = indexOf(body, b, start);
            int hEnd = indexOf(body, sep, start);
            if (next < 0 || hEnd < 0 || hEnd > next) break;
            String head = new String(body, start, hEnd - start, StandardCharsets.UTF_8);
            String name = null;
            String file = null;
            Matcher mt = ATTR.matcher(head);
            while (mt.find()) {
                if (mt.group(1).equals("name")) name = mt.group(2);
                else file = mt.group(2);
            }
            byte[] v = Arrays.copyOfRange(body, hEnd + 4, Math.max(hEnd + 4, next - 2));
            if (name != null && file != null) {
                files.put(name, v);
                fileNames.put(name, file);
            } else if (name != null) {
                form.put(name, new String(v, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] p, int from) {
        outer:
        for (int i = from; i <= a.length - p.length; i++) {
            for (int j = 0; j < p.length; j++) if (a[i + j] != p[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** A form field, falling back to the query string; "" when absent. */
    String p(String k) {
        String v = form.containsKey(k) ? form.get(k) : query.get(k);
        return v == null ? "" : v.trim();
    }

    /** The parsed JSON of form field "data" (object, array or string); null when absent or empty. */
    Object data() {
        String d = p("data");
        if (data == null && (d.startsWith("{") || d.startsWith("["))) data = Json.parse(d);
        return data != null ? data : d.isEmpty() ? null : d;
    }

    Map<String, Object> dataMap() {
        return Backend.map(data());
    }

    /** A key of the data object, or else a plain form field of that name. */
    String d(String k) {
        Map<String, Object> m = dataMap();
        return m.containsKey(k) ? Backend.s(m.get(k)).trim() : p(k);
    }
}
