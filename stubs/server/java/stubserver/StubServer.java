// Stand-in for the app's backend (not app code): HTTPS and plain HTTP servers over one shared in-memory Backend route table.
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * System properties: stub.keystore (PKCS12, default target/stub.p12), stub.keystore.password (default changeit),
 * stub.host (bind address, default 127.0.0.1), stub.versioncode (version in /androidUpdate.json, default 1).
 * All instances in one JVM share one Backend, so a session made over HTTPS is known to the HTTP server too.
 */
public final class StubServer {
    private static final Backend BACKEND = new Backend();
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });

    private StubServer(HttpServer server) {
        this.server = server;
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static StubServer start(int port) {
        try {
            String path = System.getProperty("stub.keystore", "target/stub.p12");
            char[] pass = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(path)) {
                ks.load(in, pass);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pass);
            SSLContext ctx = SSLContext.getInstance("TLS");
            ctx.init(kmf.getKeyManagers(), null, null);
            HttpsServer s = HttpsServer.create(address(port), 0);
            s.setHttpsConfigurator(new HttpsConfigurator(ctx));
            return new StubServer(s);
        } catch (Exception e) {
            throw new IllegalStateException("stub https server failed to start", e);
        }
    }

    public static StubServer startHttp(int port) {
        try {
            return new StubServer(HttpServer.create(address(port), 0));
        } catch (Exception e) {
            throw new IllegalStateException("stub http server failed to start", e);
        }
    }

    /** Drops every user, session, order and upload and re-seeds the catalogue. */
    public static void reset() {
        BACKEND.reset();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /** Arguments: [https port, default 8443] [http port, optional]. Blocks until killed. */
    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("stub server: https port " + s.port());
        if (args.length > 1) {
            System.out.println("stub server: http port " + startHttp(Integer.parseInt(args[1])).port());
        }
        Thread.currentThread().join();
    }

    private static InetSocketAddress address(int port) {
        return new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), port);
    }

    private void handle(HttpExchange ex) {
        int code = 200;
        byte[] out;
        String type = "application/json; charset=utf-8";
        try {
            Req r = new Req(ex);
            Object res = BACKEND.dispatch(r);
            if (res == null) {
                code = 404;
                res = Backend.fail("no such path: " + r.path);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = r.contentType;
            } else {
                out = Json.write(res).getBytes(StandardCharsets.UTF_8);
            }
            for (String c : r.setCookies) ex.getResponseHeaders().add("Set-Cookie", c);
        } catch (IllegalArgumentException e) {
            out = Json.write(Backend.fail("参数错误: " + e.getMessage())).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            out = Json.write(Backend.fail("服务器错误")).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ex.close();
        }
    }
}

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
    private boolean dataRead;

    Req(HttpExchange ex) throws Exception {
        method = ex.getRequestMethod();
        String rawPath = ex.getRequestURI().getRawPath();
        String rawQuery = ex.getRequestURI().getRawQuery();
        int amp = rawPath.indexOf('&');
        if (amp >= 0) { // "/member/update&type=phone": a query joined with '&' where '?' was meant
            rawQuery = rawPath.substring(amp + 1) + (rawQuery == null ? "" : "&" + rawQuery);
            rawPath = rawPath.substring(0, amp);
        }
        path = URLDecoder.decode(rawPath, StandardCharsets.UTF_8);
        query = fields(rawQuery);
        Headers h = ex.getRequestHeaders();
        List<String> cs = h.get("Cookie");
        if (cs != null) {
            for (String line : cs) {
                for (String c : line.split(";")) {
                    int eq = c.indexOf('=');
                    if (eq > 0) cookies.put(c.substring(0, eq).trim(), c.substring(eq + 1).trim());
                }
            }
        }
        byte[] body = ex.getRequestBody().readAllBytes();
        String ct = h.getFirst("Content-Type") == null ? "" : h.getFirst("Content-Type");
        if (ct.startsWith("multipart/")) {
            multipart(body, ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0].trim());
        } else if (body.length > 0) {
            form.putAll(fields(new String(body, StandardCharsets.UTF_8)));
        }
    }

    /** Parses "a=1&b=2"; a bare word ("desc") becomes a key with an empty value. Unencoded UTF-8 arrives as ISO-8859-1 chars. */
    static Map<String, String> fields(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        if (raw.chars().anyMatch(c -> c > 0x7f) && raw.chars().allMatch(c -> c <= 0xff)) {
            raw = new String(raw.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
        }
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
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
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

    String q(String k) {
        return query.get(k);
    }

    /** A form field, falling back to the query string; "" when absent. */
    String p(String k) {
        String v = form.containsKey(k) ? form.get(k) : query.get(k);
        return v == null ? "" : v.trim();
    }

    /** The parsed JSON of form field "data" (object, array or string); null when absent or empty. */
    Object data() {
        if (!dataRead) {
            dataRead = true;
            String d = p("data");
            data = d.isEmpty() ? null : (d.startsWith("{") || d.startsWith("[")) ? Json.parse(d) : d;
        }
        return data;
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
