// Stand-in for the app's backend (not app code): HTTPS and plain HTTP servers over one shared in-memory Backend route table.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * System properties: stub.keystore (PKCS12, default target/stub.p12), stub.keystore.password (default changeit),
 * stub.host (bind address, default 127.0.0.1), stub.versioncode (version in /androidUpdate.json and its package, default 1).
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
