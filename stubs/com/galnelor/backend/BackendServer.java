// Stand-in for the app's backend (the real server can't be had): one small HTTP server, loopback only
// (127.0.0.1), on the JDK's com.sun.net.httpserver. It does the real work in memory (optionally kept in a
// data file, rewritten after each request) for the paths the app calls through APIService, plus the geocode path.
// Run:   java -cp <classes>:<gson.jar> com.galnelor.backend.BackendServer [port] [dataFile]
// Tests: int port = BackendServer.start(0); ... BackendServer.stop();
package com.galnelor.backend;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * The server, its routing table (METHOD + path without the leading slash -> Route) and the codes the app
 * tests. Each area registers its routes in its own class (UserHandlers, FileHandlers, GeocodeHandler);
 * later areas add a class and one line in {@link #routes()}.
 */
public class BackendServer {

    /** The port APIFactory's default base URL names. */
    public static final int DEFAULT_PORT = 18080;

    // retCode values, as the app's screens test them
    public static final int OK = 0;
    public static final int NO_DATA = 10404;        // no profile / no goal for this uid yet
    public static final int PARAMETER_ERROR = 50001;
    public static final int WRONG_PASSWORD = 50003; // also: e-mail and phone don't match
    public static final int USER_EXISTS = 50004;
    public static final int NO_USER = 50012;
    public static final int SERVER_ERROR = 90001;

    /** One endpoint. Returns the object sent as JSON, or null when it has answered the exchange itself. */
    public interface Route {
        Object handle(Exchange ex) throws IOException;
    }

    private static final Map<String, Route> ROUTES = new LinkedHashMap<String, Route>();
    private static final Store STORE = new Store();
    private static final Gson GSON = new Gson();
    private static HttpServer server;
    private static ExecutorService executor;
    static boolean verbose;

    /** Adds a route; a path ending in "*" matches every path that starts with what precedes it. */
    public static void route(String method, String path, Route route) {
        synchronized (ROUTES) {
            ROUTES.put(method + " " + path, route);
        }
    }

    private static void routes() {
        UserHandlers.register();
        FileHandlers.register();
        GeocodeHandler.register();
        DeviceHandlers.register();
        HealthHandlers.register();
        FirmwareHandlers.register();
        SportHandlers.register();
        ScaleHandlers.register();
        WeatherHandlers.register();
    }

    public static synchronized int start(int port) throws IOException {
        return start(port, null);
    }

    /**
     * Starts on 127.0.0.1:port (0 = any free port) and returns the bound port. A dataFile (may be null)
     * is read when it exists and rewritten after each request. Starting again while running returns the
     * running port.
     */
    public static synchronized int start(int port, File dataFile) throws IOException {
        if (server != null) {
            return port();
        }
        synchronized (ROUTES) {
            if (ROUTES.isEmpty()) routes();
        }
        STORE.open(dataFile);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        server.setExecutor(executor);
        server.createContext("/", BackendServer::dispatch);
        server.start();
        return port();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    public static synchronized int port() {
        return server == null ? -1 : server.getAddress().getPort();
    }

    /** http://127.0.0.1:PORT/ : what APIFactory.setBaseUrl takes. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    /** The state, for tests that seed or inspect it. */
    public static Store store() {
        return STORE;
    }

    private static void dispatch(HttpExchange http) throws IOException {
        Exchange ex = new Exchange(http);
        try {
            ex.body(); // the whole request is read before any answer, so the connection stays usable
            String path = ex.path();
            Route route = find(ex.method() + " " + path);
            if (route == null) {
                boolean other = find(("GET".equals(ex.method()) ? "POST " : "GET ") + path) != null;
                ex.sendJson(other ? 405 : 404, ret(other ? 405 : 404));
                log(ex, other ? "405" : "404");
                return;
            }
            Object reply;
            try {
                synchronized (STORE) {
                    reply = route.handle(ex);
                    STORE.save();
                }
            } catch (JsonParseException e) {
                reply = ret(PARAMETER_ERROR);
            } catch (RuntimeException e) {
                e.printStackTrace();
                reply = ret(SERVER_ERROR);
            }
            if (reply != null) {
                ex.sendJson(200, reply);
                log(ex, GSON.toJson(reply));
            } else {
                log(ex, "(sent by the route)");
            }
        } finally {
            http.close();
        }
    }

    private static Route find(String key) {
        synchronized (ROUTES) {
            Route r = ROUTES.get(key);
            if (r != null) return r;
            for (Map.Entry<String, Route> e : ROUTES.entrySet()) {
                String k = e.getKey();
                if (k.endsWith("*") && key.startsWith(k.substring(0, k.length() - 1))) return e.getValue();
            }
            return null;
        }
    }

    private static void log(Exchange ex, String reply) {
        if (verbose) System.out.println(ex.method() + " /" + ex.path() + ex.rawQuery() + " -> " + reply);
    }

    /** {"retCode": code}; handlers put more fields into it. */
    public static Map<String, Object> ret(int code) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        m.put("retCode", code);
        return m;
    }

    static Gson gson() {
        return GSON;
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File data = args.length > 1 ? new File(args[1]) : null;
        verbose = true;
        int bound = start(port, data);
        Runtime.getRuntime().addShutdownHook(new Thread(BackendServer::stop));
        System.out.println("backend stand-in listening on http://127.0.0.1:" + bound + "/"
                + (data != null ? " (data file " + data + ")" : ""));
        Thread.currentThread().join();
    }
}
