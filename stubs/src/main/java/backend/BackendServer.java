/*
 * Stand-in for the app's backend server (which can't be had here): a small HTTP server on 127.0.0.1 that
 * holds its state in memory, seeded from backend/seed.json, and answers the calls the app makes, each doing
 * the real work. Tests and ./start run it in-process and point the app's server setting at it.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    /** Every answer's business status: 0 success. */
    public static final int OK = 0;
    public static final int TOKEN_INVALID = 201001;
    public static final int NOT_FOUND = 404;
    public static final int BAD_REQUEST = 400;

    static final Gson GSON = new Gson();

    public final Store store;
    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();

    public static BackendServer start() throws IOException {
        return new BackendServer();
    }

    private BackendServer() throws IOException {
        store = Store.seeded();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool());
        // each part of the app registers its calls here
        PeopleApi.register(this);
        MediaApi.register(this);
        AdvertisementApi.register(this);
        MessageApi.register(this);
        DiscussionApi.register(this);
        FavoriteApi.register(this);
        VpnApi.register(this);
        BehaviorLogApi.register(this);
        CordovaApi.register(this);
        SecureApi.register(this);
        WorkbenchApi.register(this);
        FaceApi.register(this);
        DocsApi.register(this);
        DropboxApi.register(this);
        RobotApi.register(this);
        WalletApi.register(this);
        BingApi.register(this);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The API address the app's server setting points at. */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/v1/";
    }

    public void stop() {
        server.stop(0);
    }

    /** A call: method and path pattern under /v1/ ("users/{id}"), and whether it needs a valid access token. */
    public void route(String method, String path, boolean authenticated, Handler handler) {
        routes.add(new Route(method, path, authenticated, handler));
    }

    public interface Handler {
        /** Returns the answer's result (any Gson-serializable value, or a {@link Raw} body). */
        Object handle(Request request);
    }

    /** A business failure: answered with HTTP 200 and this status and message (and a result, when it has one). */
    public static class ApiError extends RuntimeException {
        public final int status;
        public final Object result;

        public ApiError(int status, String message) {
            this(status, message, null);
        }

        public ApiError(int status, String message, Object result) {
            super(message);
            this.status = status;
            this.result = result;
        }
    }

    /** A body sent as it is (a file), not in the JSON envelope. */
    public static class Raw {
        public final byte[] bytes;
        public final String contentType;

        public Raw(byte[] bytes, String contentType) {
            this.bytes = bytes;
            this.contentType = contentType;
        }
    }

    public static class Request {
        public final String method;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, String> query = new LinkedHashMap<>();
        /** The request headers, names in lower case. */
        public final Map<String, String> headers = new LinkedHashMap<>();
        public final byte[] body;
        /** The user the access token belongs to, for authenticated calls. */
        public String userId;

        Request(String method, byte[] body) {
            this.method = method;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        public int queryInt(String name, int otherwise) {
            String v = query.get(name);
            return null == v || v.isEmpty() ? otherwise : Integer.parseInt(v);
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JsonObject json() {
            JsonElement e = text().isEmpty() ? null : GSON.fromJson(text(), JsonElement.class);
            if (null == e || !e.isJsonObject()) {
                throw new ApiError(BAD_REQUEST, "a JSON object is expected");
            }
            return e.getAsJsonObject();
        }
    }

    private static class Route {
        final String method;
        final Pattern pattern;
        final List<String> names = new ArrayList<>();
        final boolean authenticated;
        final Handler handler;

        Route(String method, String path, boolean authenticated, Handler handler) {
            this.method = method;
            this.authenticated = authenticated;
            this.handler = handler;
            Matcher m = Pattern.compile("\\{(\\w+)}").matcher(path);
            StringBuffer regex = new StringBuffer();
            while (m.find()) {
                names.add(m.group(1));
                m.appendReplacement(regex, "([^/]+)");
            }
            m.appendTail(regex);
            pattern = Pattern.compile(regex.toString());
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            if (!path.startsWith("/v1/")) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
            }
            path = path.substring(4);
            Request request = new Request(exchange.getRequestMethod(), readAll(exchange.getRequestBody()));
            parseQuery(exchange.getRequestURI().getRawQuery(), request.query);
            exchange.getRequestHeaders().forEach((name, values) -> request.headers.put(name.toLowerCase(), values.get(0)));
            if (null != exchange.getRequestHeaders().getFirst("Content-Type")
                    && exchange.getRequestHeaders().getFirst("Content-Type").startsWith("application/x-www-form-urlencoded")) {
                parseQuery(request.text(), request.query);
            }
            for (Route route : routes) {
                Matcher m = route.pattern.matcher(path);
                if (!route.method.equals(request.method) || !m.matches()) {
                    continue;
                }
                for (int i = 0; i < route.names.size(); i++) {
                    request.params.put(route.names.get(i), URLDecoder.decode(m.group(i + 1), "UTF-8"));
                }
                Object result;
                try {
                    if (route.authenticated) {
                        request.userId = store.userOfToken(request.query("access_token"));
                        if (null == request.userId) {
                            throw new ApiError(TOKEN_INVALID, "invalid access token");
                        }
                    }
                    result = route.handler.handle(request);
                } catch (ApiError e) {
                    sendEnvelope(exchange, e.status, e.getMessage(), e.result);
                    return;
                }
                if (result instanceof Raw) {
                    // A ranged download gets only the rest of the file, as HTTP's partial content.
                    send(exchange, null != request.headers.get("range") ? 206 : 200, ((Raw) result).contentType, ((Raw) result).bytes);
                } else {
                    sendEnvelope(exchange, OK, "", result);
                }
                return;
            }
            send(exchange, 404, "text/plain", ("no call " + request.method + " " + path).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendEnvelope(HttpExchange exchange, int status, String message, Object result) throws IOException {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("status", status);
        envelope.addProperty("message", message);
        envelope.add("result", GSON.toJsonTree(result));
        send(exchange, 200, "application/json; charset=utf-8", GSON.toJson(envelope).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseQuery(String raw, Map<String, String> into) throws IOException {
        if (null == raw || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
