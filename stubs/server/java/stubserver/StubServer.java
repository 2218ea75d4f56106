// Stand-in for the app's backend, written for this project: a small local HTTP server that answers
// the requests the app sends to its backend hosts (service-host.example/api/... and the image, file
// and page hosts) from made-up seed data and what the app posts. It is not the real service.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Entry point. Start from the command line (port in args[0], default 8080) or in-process with
 * {@link #start(int)} (0 picks a free port). Requests are told apart by their Host header (or the
 * absolute URL a proxy client sends) and their path.
 */
public class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private final HttpServer server;
    private final AtomicInteger busy = new AtomicInteger();
    private volatile long lastAnswer;
    private final Store store;
    private final Accounts accounts;
    private final Api api;
    private final Hosts hosts;
    private volatile boolean down;

    private StubServer(int port) throws IOException {
        store = new Store();
        accounts = new Accounts(store);
        api = new Api(store, accounts);
        hosts = new Hosts(store, accounts);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", ex -> {
            busy.incrementAndGet();
            try {
                handle(ex);
            } finally {
                lastAnswer = System.currentTimeMillis();
                busy.decrementAndGet();
            }
        });
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();
    }

    public static StubServer start(int port) {
        try {
            return new StubServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("cannot start stand-in server on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** What the stand-in holds of one kind (users, reactions, customers...), as JSON, for tests to check. */
    public String stored(String kind) {
        synchronized (store) {
            return GSON.toJson(store.all(kind));
        }
    }

    /** True when no request is being answered and none was for the last ms milliseconds. */
    public boolean quiet(long ms) {
        return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= ms;
    }

    /** While down, every request gets 503 Service Unavailable, as when the service is out. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0].trim()) : 8080;
        StubServer s = start(port);
        System.out.println("Stand-in server listening on 127.0.0.1:" + s.port());
        System.out.println("Point the app at it: PROTOCOL \"http://\" in APP_DATA, -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.port());
    }

    private void handle(HttpExchange ex) throws IOException {
        if (down) {
            readAll(ex.getRequestBody());
            send(ex, 503, "text/plain", "service unavailable".getBytes(StandardCharsets.UTF_8));
            return;
        }
        Req r;
        try {
            r = new Req(ex);
        } catch (Exception e) {
            send(ex, 400, "text/plain", ("bad request: " + e).getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            Reply reply;
            if (r.host.equals("service-host.example") && r.path.startsWith("/api/")) {
                reply = api.handle(r);
            } else {
                reply = hosts.handle(r);
            }
            for (Map.Entry<String, String> h : reply.headers.entrySet()) {
                ex.getResponseHeaders().set(h.getKey(), h.getValue());
            }
            send(ex, reply.code, reply.type, reply.body);
        } catch (HttpError e) {
            JsonObject o = new JsonObject();
            o.addProperty("code", e.code);
            o.addProperty("message", e.getMessage());
            send(ex, e.code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            JsonObject o = new JsonObject();
            o.addProperty("code", 500);
            o.addProperty("message", String.valueOf(e));
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = ex.getRequestMethod().equals("HEAD");
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            if (!head) os.write(body);
        }
        ex.close();
    }

    /** An HTTP failure with the status code the app's observers read. */
    static class HttpError extends RuntimeException {
        final int code;

        HttpError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply: status, content type and bytes. */
    static class Reply {
        int code = 200;
        String type;
        byte[] body;
        Map<String, String> headers = new LinkedHashMap<>();

        static Reply json(Object value) {
            Reply r = new Reply();
            r.type = "application/json; charset=utf-8";
            r.body = GSON.toJson(value == null ? JsonNull.INSTANCE : value).getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static Reply bytes(String type, byte[] body) {
            Reply r = new Reply();
            r.type = type;
            r.body = body;
            return r;
        }

        static Reply redirect(String location) {
            Reply r = bytes("text/plain", new byte[0]);
            r.code = 302;
            r.headers.put("Location", location);
            return r;
        }
    }

    /** One parsed request: host, path, query, headers and body (JSON, form or multipart). */
    static class Req {
        final String method, host, path;
        final Map<String, String> query = new LinkedHashMap<>();
        final Map<String, String> form = new LinkedHashMap<>();
        final Map<String, Multipart.Part> parts = new LinkedHashMap<>();
        final HttpExchange ex;
        final byte[] raw;
        JsonElement json;
        Map<String, String> pathParams = new LinkedHashMap<>();

        Req(HttpExchange ex) throws IOException {
            this.ex = ex;
            method = ex.getRequestMethod();
            URI uri = ex.getRequestURI();
            String h = uri.getHost();
            if (h == null) {
                h = ex.getRequestHeaders().getFirst("Host");
            }
            if (h == null) h = "";
            int colon = h.indexOf(':');
            if (colon >= 0) h = h.substring(0, colon);
            if (h.startsWith("www.")) h = h.substring(4);
            host = h.toLowerCase();
            path = uri.getRawPath() == null || uri.getRawPath().isEmpty() ? "/" : decode(uri.getRawPath());
            parseForm(uri.getRawQuery(), query);
            raw = readAll(ex.getRequestBody());
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            if (ct == null) ct = "";
            if (raw.length > 0) {
                if (ct.startsWith("multipart/")) {
                    for (Multipart.Part p : Multipart.parse(raw, ct)) parts.put(p.name, p);
                } else if (ct.startsWith("application/x-www-form-urlencoded")) {
                    parseForm(new String(raw, StandardCharsets.UTF_8), form);
                } else {
                    try {
                        json = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                    } catch (Exception e) {
                        throw new HttpError(400, "body is not JSON");
                    }
                }
            }
        }

        String header(String name) {
            return ex.getRequestHeaders().getFirst(name);
        }

        /** A query parameter, or the fallback when absent or empty. */
        String q(String name, String fallback) {
            String v = query.get(name);
            return v == null || v.isEmpty() ? fallback : v;
        }

        int qi(String name, int fallback) {
            try {
                return Integer.parseInt(q(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        double qd(String name, double fallback) {
            try {
                return Double.parseDouble(q(name, "").trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        String p(String name) {
            return pathParams.get(name);
        }

        /** The JSON body as an object; 400 if there is none. */
        JsonObject body() {
            if (json == null || !json.isJsonObject()) {
                if (!form.isEmpty()) {
                    JsonObject o = new JsonObject();
                    for (Map.Entry<String, String> e : form.entrySet()) o.addProperty(e.getKey(), e.getValue());
                    return o;
                }
                throw new HttpError(400, "a JSON object body is required");
            }
            return json.getAsJsonObject();
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            try {
                into.put(URLDecoder.decode(k, "UTF-8"), URLDecoder.decode(v, "UTF-8"));
            } catch (Exception e) {
                into.put(k, v);
            }
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        if (in == null) return new byte[0];
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }
}
