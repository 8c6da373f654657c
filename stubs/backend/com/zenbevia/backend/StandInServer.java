package com.zenbevia.backend;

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
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The backend stand-in: a small working replacement for the app's own server (which can't be
 * had), speaking what the app's networking code expects. A JDK HttpServer on 127.0.0.1 with an
 * in-memory store seeded from seed.json (see Store).
 * <ul>
 * <li>POST /api/&lt;path&gt; and /edu/&lt;path&gt;: JSON API. The body is the app's envelope
 * {clientInfo, userId, token, sub_id, comId, data}, a bare data object, or a form. Replies
 * {code, msg, data}; "401" when a call needs a token and it is missing or unknown. Endpoints
 * live in Api, one entry per path.</li>
 * <li>POST /api/&lt;path&gt; of an AI text endpoint: text/event-stream, one "data:" event per
 * piece of text (StreamHandler).</li>
 * <li>POST /file/upload (multipart, field "file") → {code:"0", data:{fileId}}; with ?video=id
 * the file is that stored video's (the VOD upload stand-in's address); GET
 * /file/pic/&lt;id&gt; and /file/audio/&lt;id&gt; serve the bytes back.</li>
 * <li>GET /h5/&lt;name&gt;?... → a plain HTML page built from stored data.</li>
 * <li>GET /wx/sns/...: WeChat's OAuth API (AccountsApi.wechat).</li>
 * <li>GET /kkfileview/onlinePreview, /op/view.aspx: a page showing the document the query names.</li>
 * <li>GET /debug/code?phone=... → the last SMS code issued for a phone (tests only; a real
 * server would text it).</li>
 * </ul>
 * Start in-process with {@link #start()} (sets the system property gk.server), or run
 * {@code main} with a port (default 8080).
 */
public class StandInServer {

    /** What an endpoint does with a request: returns the reply's data, or a whole Reply. */
    public interface Handler {
        Object handle(Req r);
    }

    /** What a text/event-stream endpoint streams: each element is one event's data. */
    public interface StreamHandler {
        java.util.List<JsonObject> events(Req r);
    }

    /** An error reply {code, msg}. */
    public static class ApiError extends RuntimeException {
        private static final long serialVersionUID = 1L;
        public final String code;

        public ApiError(String code, String msg) {
            super(msg);
            this.code = code;
        }

        public ApiError(String msg) {
            this("1", msg);
        }
    }

    /** A whole reply, for endpoints that set msg or top-level fields (token). */
    public static class Reply {
        public final JsonObject json = new JsonObject();

        public Reply(Object data, String msg) {
            json.addProperty("code", "0");
            json.addProperty("msg", msg);
            json.add("data", toJson(data));
        }

        public Reply put(String key, String value) {
            json.addProperty(key, value);
            return this;
        }
    }

    /** One API call: the path, the caller's data, and the signed-in user (null on open paths). */
    public static class Req {
        public String path;
        public JsonObject envelope;
        public JsonElement dataElement;
        public JsonObject data;
        public String token;
        public JsonObject user;
    }

    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static StandInServer instance;

    volatile Store store;
    private final HttpServer http;
    private final Map<String, Handler> open = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Handler> authed = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, Integer> calls = new java.util.concurrent.ConcurrentHashMap<>();
    private final Map<String, StreamHandler> streams = new java.util.concurrent.ConcurrentHashMap<>();

    StandInServer(int port) throws IOException {
        store = Store.load();
        Api.register(this, store);
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/api/", ex -> handle(ex, this::api));
        http.createContext("/edu/", ex -> handle(ex, this::api));
        http.createContext("/file/", ex -> handle(ex, this::file));
        http.createContext("/h5/", ex -> handle(ex, this::h5));
        http.createContext("/debug/", ex -> handle(ex, this::debug));
        http.createContext("/wx/", ex -> handle(ex, this::wx));
        http.createContext("/kkfileview/", ex -> handle(ex, this::preview));
        http.createContext("/op/", ex -> handle(ex, this::preview));
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        http.start();
    }

    /** Starts the server once per JVM on a free port and points gk.server at it. */
    public static synchronized StandInServer start() {
        if (instance == null) {
            try {
                instance = new StandInServer(0);
            } catch (IOException e) {
                throw new IllegalStateException("stand-in server failed to start", e);
            }
            System.setProperty("gk.server", instance.url());
        }
        return instance;
    }

    /** Back to the seed data, as if just started (each test starts from the same data). */
    public synchronized void reset() {
        Store fresh = Store.load();
        open.clear();
        authed.clear();
        calls.clear();
        streams.clear();
        store = fresh;
        Api.register(this, fresh);
    }

    /** How many requests a path has had (tests check that a refused input sent none). */
    public int calls(String path) {
        return calls.getOrDefault(path, 0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StandInServer s = new StandInServer(port);
        System.out.println("stand-in server at " + s.url());
    }

    /** A path anyone may call. */
    void open(String path, Handler h) {
        open.put(path, h);
    }

    /** A path that needs a valid token. */
    void authed(String path, Handler h) {
        authed.put(path, h);
    }

    /** A server-sent-events path that needs a valid token (the AI text endpoints). */
    void stream(String path, StreamHandler h) {
        streams.put(path, h);
    }

    // ---------------------------------------------------------------- plumbing

    private interface Route {
        void serve(HttpExchange ex) throws IOException;
    }

    private void handle(HttpExchange ex, Route route) {
        try {
            route.serve(ex);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                sendJson(ex, error("500", "系统异常"));
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void api(HttpExchange ex) throws IOException {
        String uri = ex.getRequestURI().getPath();
        String path = uri.substring(uri.indexOf('/', 1) + 1);
        while (path.startsWith("/")) path = path.substring(1);
        Req r = parse(ex, path);
        calls.merge(path, 1, Integer::sum);
        if (streams.containsKey(path)) {
            stream(ex, r, streams.get(path));
            return;
        }
        JsonObject reply;
        synchronized (store) {
            reply = call(r);
        }
        sendJson(ex, reply);
    }

    private JsonObject call(Req r) {
        Handler h = open.get(r.path);
        if (h == null) {
            h = authed.get(r.path);
            if (h == null) return error("404", "接口不存在：" + r.path);
            r.user = store.userByToken(r.token);
            if (r.user == null) return error("401", "登录已失效，请重新登录");
        } else {
            r.user = store.userByToken(r.token);
        }
        try {
            Object out = h.handle(r);
            if (out instanceof Reply) return ((Reply) out).json;
            return new Reply(out, "成功").json;
        } catch (ApiError e) {
            return error(e.code, e.getMessage());
        }
    }

    /** Streams the handler's events as "data: {json}"; a refusal is an HTTP error, as SSE clients expect. */
    private void stream(HttpExchange ex, Req r, StreamHandler h) throws IOException {
        java.util.List<JsonObject> events;
        synchronized (store) {
            r.user = store.userByToken(r.token);
            if (r.user == null) {
                send(ex, 401, "application/json; charset=utf-8", GSON.toJson(error("401", "登录已失效，请重新登录")).getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                events = h.events(r);
            } catch (ApiError e) {
                send(ex, 403, "application/json; charset=utf-8", GSON.toJson(error(e.code, e.getMessage())).getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        ex.getResponseHeaders().set("Content-Type", "text/event-stream; charset=utf-8");
        ex.sendResponseHeaders(200, 0);
        try (OutputStream os = ex.getResponseBody()) {
            for (JsonObject e : events) {
                os.write(("data: " + GSON.toJson(e) + "\n\n").getBytes(StandardCharsets.UTF_8));
                os.flush();
            }
        }
    }

    static JsonObject error(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    static JsonElement toJson(Object o) {
        if (o == null) return JsonNull.INSTANCE;
        if (o instanceof JsonElement) return (JsonElement) o;
        return GSON.toJsonTree(o);
    }

    /** Reads the body in any of the forms the app may send and finds the token. */
    private Req parse(HttpExchange ex, String path) throws IOException {
        Req r = new Req();
        r.path = path;
        String ct = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).toLowerCase();
        String body = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8).trim();
        JsonElement parsed = null;
        if (ct.contains("application/x-www-form-urlencoded") && !body.startsWith("{")) {
            Map<String, String> form = query(body);
            JsonObject fields = new JsonObject();
            for (Map.Entry<String, String> e : form.entrySet()) {
                JsonElement v = tryJson(e.getValue());
                if (v != null && v.isJsonObject() && form.size() == 1) parsed = v;
                fields.addProperty(e.getKey(), e.getValue());
            }
            if (parsed == null) parsed = fields;
        } else if (!body.isEmpty()) {
            parsed = tryJson(body);
        }
        if (parsed != null && parsed.isJsonObject() && isEnvelope(parsed.getAsJsonObject())) {
            r.envelope = parsed.getAsJsonObject();
            r.dataElement = r.envelope.get("data");
            r.token = Store.str(r.envelope, "token");
        } else {
            r.dataElement = parsed;
        }
        r.data = r.dataElement != null && r.dataElement.isJsonObject() ? r.dataElement.getAsJsonObject() : new JsonObject();
        String header = ex.getRequestHeaders().getFirst("x-accessToken");
        if (header != null && !header.isEmpty()) r.token = header;
        return r;
    }

    private static boolean isEnvelope(JsonObject o) {
        return o.has("data") && (o.has("clientInfo") || o.has("token") || o.has("userId") || o.has("sub_id"));
    }

    private static JsonElement tryJson(String s) {
        try {
            return JsonParser.parseString(s);
        } catch (Exception e) {
            return null;
        }
    }

    // ---------------------------------------------------------------- files

    private void file(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/file/upload") && ex.getRequestMethod().equalsIgnoreCase("POST")) {
            String ct = ex.getRequestHeaders().getFirst("Content-Type");
            Multipart.Part part = Multipart.find(ct, readAll(ex.getRequestBody()), "file");
            if (part == null) {
                sendJson(ex, error("1", "上传失败，未找到文件"));
                return;
            }
            String id;
            synchronized (store) {
                id = store.saveFile(part.bytes, part.contentType, part.filename);
                JsonObject video = store.get("vodVideo", query(ex.getRequestURI().getRawQuery()).get("video"));
                if (video != null) video.addProperty("fileId", id);
            }
            JsonObject data = new JsonObject();
            data.addProperty("fileId", id);
            sendJson(ex, new Reply(data, "上传成功").json);
            return;
        }
        Store.StoredFile f;
        synchronized (store) {
            f = store.file(fileId(path.substring(path.lastIndexOf('/') + 1)));
        }
        if (f == null) {
            send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            if (f.filename != null) { // the app's downloader URL-decodes the name after filename=
                ex.getResponseHeaders().set("Content-Disposition", "attachment; filename=" + URLEncoder.encode(f.filename, "UTF-8"));
            }
            send(ex, 200, f.contentType, f.bytes);
        }
    }

    // ---------------------------------------------------------------- H5 pages and debug

    private void h5(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/h5/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String html;
        synchronized (store) {
            html = H5Pages.page(store, name, q);
        }
        send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** The stored file's id a file address ends with: the name itself, or without the type the document viewer appends (<id>.pdf). */
    private String fileId(String name) {
        synchronized (store) {
            return store.file(name) == null && name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
        }
    }

    /** The document viewers FileDisplayActivity opens: onlinePreview?url=<Base64 of the file's URL>, view.aspx?src=<URL>. */
    private void preview(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String url = q.containsKey("src") ? q.get("src")
                : new String(java.util.Base64.getDecoder().decode(q.getOrDefault("url", "")), StandardCharsets.UTF_8);
        // a stored file is named and typed as it was stored, not by the type the viewer appended (<id>.pdf)
        String name = url.substring(url.lastIndexOf('/') + 1), id = fileId(name);
        Store.StoredFile f;
        synchronized (store) {
            f = store.file(id);
        }
        if (f != null) url = url.substring(0, url.length() - name.length()) + id;
        if (f != null && f.filename != null) name = f.filename;
        String type = f == null || f.contentType == null || f.contentType.startsWith("application/octet-stream")
                ? java.net.URLConnection.guessContentTypeFromName(name) : f.contentType;
        send(ex, 200, "text/html; charset=utf-8", H5Pages.preview(url, name, type).getBytes(StandardCharsets.UTF_8));
    }

    /** WeChat's OAuth API (GET with query, bare JSON replies), which the app's requests reach through gk.server. */
    private void wx(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/wx/".length());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        JsonObject reply;
        synchronized (store) {
            reply = AccountsApi.wechat(store, path, q);
        }
        sendJson(ex, reply);
    }

    private void debug(HttpExchange ex) throws IOException {
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (!ex.getRequestURI().getPath().equals("/debug/code")) {
            sendJson(ex, error("404", "not found"));
            return;
        }
        String code;
        synchronized (store) {
            code = store.lastCode(q.get("phone"));
        }
        if (code == null) {
            sendJson(ex, error("1", "该手机号没有验证码"));
        } else {
            JsonObject data = new JsonObject();
            data.addProperty("mobile", q.get("phone"));
            data.addProperty("validCode", code);
            sendJson(ex, new Reply(data, "成功").json);
        }
    }

    // ---------------------------------------------------------------- helpers

    static Map<String, String> query(String raw) {
        Map<String, String> m = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void sendJson(HttpExchange ex, JsonObject json) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
