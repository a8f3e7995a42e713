/*
 * Stand-in (replacement) for the app's back end (api.lodge.example and the other *.example hosts
 * in stubs/hosts): a small in-process HTTP(S) server that answers the requests the app makes.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Listens on 127.0.0.1:443 (TLS, key from target/stub-server.jks) and 127.0.0.1:80, and hands each
 * request to the handler registered for its path (see {@link Backend#routes()}).
 */
public final class StubServer {
    static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final char[] PASSWORD = "changeit".toCharArray();

    /** One route: computes the answer from the request and the back end's state. */
    public interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private static final Map<String, Handler> ROUTES = new HashMap<>();
    private static final String LISTENERS = "stubserver.listeners";
    private static final String POOL = "stubserver.pool";
    private static final String OWNER = "stubserver.owner";
    private static boolean started;

    static {
        Backend.routes();
    }

    private StubServer() {
    }

    static void route(String path, Handler handler) {
        ROUTES.put(path, handler);
    }

    /**
     * Starts both listeners with state fresh from stubs/server/seed.json; does nothing if running.
     * Robolectric loads this class once per sandbox, so the listeners are kept JVM-wide (in the
     * system properties) and a copy from another sandbox takes them over, answering from its own state.
     */
    public static synchronized void start() {
        Properties registry = System.getProperties();
        synchronized (registry) {
            if (registry.get(OWNER) == StubServer.class) {
                return;
            }
            try {
                if (!started) {
                    Backend.reset();
                    started = true;
                }
                HttpServer[] listeners = (HttpServer[]) registry.get(LISTENERS);
                if (listeners == null) {
                    ExecutorService pool = Executors.newCachedThreadPool(r -> {
                        Thread t = new Thread(r, "stub-server");
                        t.setDaemon(true);
                        return t;
                    });
                    HttpsServer https = bind(() -> HttpsServer.create(new InetSocketAddress(address(), 443), 0));
                    https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
                    HttpServer http;
                    try {
                        http = bind(() -> HttpServer.create(new InetSocketAddress(address(), 80), 0));
                    } catch (Exception e) {
                        https.stop(0);
                        pool.shutdownNow();
                        throw e;
                    }
                    listeners = new HttpServer[]{https, http};
                    for (HttpServer s : listeners) {
                        s.setExecutor(pool);
                        s.createContext("/", StubServer::serve);
                        // Started from a daemon thread, so its dispatcher is a daemon too and the
                        // stand-in never keeps the JVM alive.
                        pool.submit(s::start).get();
                    }
                    registry.put(LISTENERS, listeners);
                    registry.put(POOL, pool);
                } else {
                    for (HttpServer s : listeners) {
                        s.removeContext("/");
                        s.createContext("/", StubServer::serve);
                    }
                }
                registry.put(OWNER, StubServer.class);
            } catch (Exception e) {
                throw new IllegalStateException("stub server did not start", e);
            }
        }
    }

    /** Stops the listeners if this copy is the one answering. */
    public static synchronized void stop() {
        Properties registry = System.getProperties();
        synchronized (registry) {
            started = false;
            if (registry.get(OWNER) != StubServer.class) {
                return;
            }
            for (HttpServer s : (HttpServer[]) registry.remove(LISTENERS)) {
                s.stop(0);
            }
            ((ExecutorService) registry.remove(POOL)).shutdownNow();
            registry.remove(OWNER);
        }
    }

    /** The address the app's host names resolve to (stubs/hosts, or the file -Dstub.hosts names). */
    private static InetAddress address() throws IOException {
        return InetAddress.getByName("api.lodge.example");
    }

    private interface Binder<S> {
        S bind() throws IOException;
    }

    /** Another test JVM may still hold the port for a moment: retry briefly. */
    private static <S> S bind(Binder<S> binder) throws Exception {
        for (int i = 0; ; i++) {
            try {
                return binder.bind();
            } catch (BindException e) {
                if (i >= 10) throw e;
                Thread.sleep(300);
            }
        }
    }

    /**
     * Robolectric puts Conscrypt first among the security providers, and the JDK's TLS classes fail
     * to set themselves up with its EC parameters. So they are set up once (per JVM) with Conscrypt
     * briefly out of the way.
     */
    private static void setUpJdkTls() throws Exception {
        Provider[] providers = Security.getProviders();
        int index = 0;
        while (index < providers.length && !providers[index].getName().equals("Conscrypt")) index++;
        if (index < providers.length) Security.removeProvider("Conscrypt");
        try {
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(null, null, null);
            context.createSSLEngine();
        } finally {
            if (index < providers.length) Security.insertProviderAt(providers[index], index + 1);
        }
    }

    private static SSLContext sslContext() throws Exception {
        setUpJdkTls();
        File file = new File(System.getProperty("javax.net.ssl.trustStore", "target/stub-server.jks"));
        KeyStore keyStore = KeyStore.getInstance(file, PASSWORD);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Req req = new Req(exchange);
            Handler handler = ROUTES.get(req.path);
            // A route registered for a folder ("/img/") answers every file in it.
            if (handler == null) handler = ROUTES.get(req.path.substring(0, req.path.lastIndexOf('/') + 1));
            reply = handler == null ? Reply.notFound() : handler.handle(req);
        } catch (Exception e) {
            e.printStackTrace();
            reply = new Reply(500, null);
        }
        if (reply.bytes != null) {
            exchange.getResponseHeaders().set("Content-Type", reply.type);
            exchange.sendResponseHeaders(reply.http, reply.bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.bytes);
            }
        } else if (reply.body == null) {
            exchange.sendResponseHeaders(reply.http, -1);
        } else {
            byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(reply.http, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    /** A request: its method, path and the query and form parameters together. */
    public static final class Req {
        public final String method;
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        /** The Content-Type header ("" when absent) and the raw body (for multipart uploads). */
        public final String type;
        public final byte[] body;

        Req(HttpExchange exchange) throws IOException {
            method = exchange.getRequestMethod();
            path = exchange.getRequestURI().getPath();
            parse(exchange.getRequestURI().getRawQuery());
            String t = exchange.getRequestHeaders().getFirst("Content-Type");
            type = t == null ? "" : t;
            body = read(exchange.getRequestBody());
            if (type.startsWith("application/x-www-form-urlencoded")) {
                parse(new String(body, StandardCharsets.UTF_8));
            }
        }

        private void parse(String encoded) throws IOException {
            if (encoded == null || encoded.isEmpty()) return;
            for (String pair : encoded.split("&")) {
                if (pair.isEmpty()) continue;
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                params.put(key, value);
            }
        }

        private static byte[] read(InputStream in) throws IOException {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }

        /** The parameter, or "" when absent. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }

        /** The parameter as an int, or {@code fallback} when absent or not a number. */
        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(get(name).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }
    }

    /** An answer: an HTTP status and a JSON body (null for none). */
    public static final class Reply {
        final int http;
        final String body;
        byte[] bytes;
        String type;

        Reply(int http, String body) {
            this.http = http;
            this.body = body;
        }

        /** A file's bytes with their content type. */
        public static Reply file(String type, byte[] bytes) {
            Reply r = new Reply(200, null);
            r.type = type;
            r.bytes = bytes;
            return r;
        }

        /** The PHP envelope {status, data, userMsg}. */
        public static Reply body(int status, Object data, String userMsg) {
            JsonObject o = new JsonObject();
            o.addProperty("status", status);
            o.add("data", GSON.toJsonTree(data));
            o.addProperty("userMsg", userMsg);
            return new Reply(200, GSON.toJson(o));
        }

        /** The Java envelope {code, info, message}. */
        public static Reply jbody(int code, Object info, String message) {
            JsonObject o = new JsonObject();
            o.addProperty("code", code);
            o.add("info", GSON.toJsonTree(info));
            o.addProperty("message", message);
            return new Reply(200, GSON.toJson(o));
        }

        /** A bare JSON document, no envelope. */
        public static Reply json(Object value) {
            return new Reply(200, GSON.toJson(value));
        }

        public static Reply noContent() {
            return new Reply(204, null);
        }

        public static Reply notFound() {
            return new Reply(404, null);
        }
    }
}
