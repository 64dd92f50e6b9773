/*
 * Stand-in for the app's backend server, which can't be had: the app calls one backend under many
 * placeholder hosts written in its code (api.example, school-api.example, campus.example, ...,
 * see stubs/hosts), over http and, for a few calls, https. This small server answers every one of
 * those calls on 127.0.0.1 (port 80, and 443 with TLS), routing by path only, whatever the host.
 * It does the backend's real work (Backend.java) over the seed data of stubs/server/data.json and
 * keeps every change in memory for the life of the JVM. It also serves the image files the data
 * names (a small placeholder PNG) and the images uploaded to it.
 *
 * System properties:
 *   stub.data              the seed data file (default stubs/server/data.json)
 *   stub.keystore          PKCS12 key store holding the TLS key and certificate for port 443
 *                          (default target/stub-server.p12; made by the build with keytool)
 *   stub.keystore.password its password (default changeit)
 * The JVM finds the server through -Djdk.net.hosts.file=stubs/hosts and trusts its certificate
 * through -Djavax.net.ssl.trustStore.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static boolean started;
    private static Backend backend;

    private StubServer() {
    }

    /**
     * Starts the server once per class loader. When the ports are already taken (another class
     * loader of this JVM, such as a Robolectric sandbox, started it) the server is taken as running.
     */
    public static synchronized void start() {
        if (started) {
            return;
        }
        backend = new Backend(new File(System.getProperty("stub.data", "stubs/server/data.json")));
        // Threads inherit daemon status: binding from a daemon thread makes the servers' dispatcher
        // threads daemons too, so a running server never keeps the JVM alive.
        final Exception[] failure = new Exception[1];
        Thread binder = new Thread(() -> {
            try {
                bind();
            } catch (Exception e) {
                failure[0] = e;
            }
        }, "stub-server-start");
        binder.setDaemon(true);
        binder.start();
        try {
            binder.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        if (failure[0] != null) {
            throw new IllegalStateException("stub server failed to start", failure[0]);
        }
        started = true;
    }

    /** Starts the server and keeps running, for checking it by hand with curl. */
    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("stub server running on 127.0.0.1:80 and :443");
        Thread.sleep(Long.MAX_VALUE);
    }

    private static void bind() throws Exception {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            serve(http);
        } catch (BindException e) {
            System.out.println("stub server: port 80 in use, taken as already running");
            return;
        }
        File keystore = new File(System.getProperty("stub.keystore", "target/stub-server.p12"));
        if (!keystore.isFile()) {
            System.err.println("stub server: no key store at " + keystore + ", https not served");
            return;
        }
        try {
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(sslContext(keystore)));
            serve(https);
        } catch (BindException e) {
            System.out.println("stub server: port 443 in use, taken as already running");
        }
    }

    private static SSLContext sslContext(File file) throws Exception {
        char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, password);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpServer server) {
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            // Route by path only; "//school/api/remark" is "/school/api/remark" (the URI class
            // reads a path starting with "//" as an authority followed by a path).
            URI uri = ex.getRequestURI();
            String path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            if (uri.getScheme() == null && uri.getRawAuthority() != null) {
                path = "/" + uri.getRawAuthority() + path;
            }
            path = path.replaceAll("/{2,}", "/");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(uri.getRawQuery(), params);
            // A form body is read whatever the method (the app sends one GET with a form body).
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            byte[] body = readAll(ex.getRequestBody());
            if (body.length > 0 && (type == null || !type.startsWith("multipart/"))) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            if (path.equals(System.getProperty("stub.failing"))) { // a test's failing call: an error status, a JSON body
                send(ex, 503, "application/json; charset=utf-8", "{\"code\":\"503\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String route = path.replaceAll("^/+|/+$", "");
            JsonObject reply = backend.call(route, params);
            if (reply != null) {
                send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
                return;
            }
            Backend.Image image = backend.image(path);
            if (image != null) {
                send(ex, 200, image.type, image.bytes);
            } else {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path: " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    /** Parses application/x-www-form-urlencoded text (also a query string) into params. */
    static void parseForm(String text, Map<String, String> params) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
