/*
 * Stand-in for the app's backend server, which cannot be had here. A small JDK HttpServer that
 * answers the app's API under /api/app/ with the {success, info, result} envelope, computing each
 * answer from the seed data (seed/*.json, loaded at start) and the records that requests change,
 * and serves files from files/ and the uploads it receives.
 * Run alone: mvn -q test-compile exec:java -Dexec.args=8080
 */
package server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class StandInServer {

    /** One request: its query and body fields (JSON, form or multipart) and uploaded files. */
    public static class Call {
        public final Map<String, String> query = new HashMap<>();
        public JsonObject body = new JsonObject();
        public final Map<String, File> files = new LinkedHashMap<>();

        /** A field from the query or the body, its name in any case; null when absent. */
        public String str(String name) {
            for (Map.Entry<String, String> e : query.entrySet()) {
                if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
            }
            JsonElement el = field(body, name);
            if (el == null || el.isJsonNull()) return null;
            return el.isJsonPrimitive() ? el.getAsString() : el.toString();
        }

        public JsonElement json(String name) {
            return field(body, name);
        }
    }

    public interface Route {
        JsonObject answer(Call call) throws Exception;
    }

    public static final Gson GSON = new Gson();
    private static final File HOME = findHome();

    /** Seed content and every record the requests make, by kind (e.g. "users"). */
    public final JsonObject data = new JsonObject();
    public final File uploads;
    private final Map<String, Route> routes = new HashMap<>();
    private final AtomicInteger counter = new AtomicInteger(1000);
    private HttpServer http;

    public StandInServer() throws IOException {
        File[] seeds = new File(HOME, "seed").listFiles((d, n) -> n.endsWith(".json"));
        if (seeds != null) {
            java.util.Arrays.sort(seeds);
            for (File f : seeds) {
                JsonObject o = JsonParser.parseString(new String(Files.readAllBytes(f.toPath()),
                        StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : o.entrySet()) data.add(e.getKey(), e.getValue());
            }
        }
        uploads = Files.createTempDirectory("standin-uploads").toFile();
        route("my/PostFile", c -> {
            File f = c.files.get("file");
            if (f == null) return fail("没有文件");
            JsonObject r = ok(null);
            r.addProperty("filepath", "upload/" + f.getName());
            return r;
        });
        route("my/PostFileZip", c -> {
            File f = c.files.get("file");
            if (f == null) return fail("没有文件");
            String folder = "upload/" + nextId();
            File dir = new File(uploads, folder.substring("upload/".length()));
            dir.mkdirs();
            try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(f.toPath()))) {
                for (ZipEntry en; (en = zin.getNextEntry()) != null; ) {
                    if (en.isDirectory()) continue;
                    Files.copy(zin, new File(dir, new File(en.getName()).getName()).toPath(),
                            java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
            JsonObject r = ok(null);
            r.addProperty("filepath", folder);
            return r;
        });
        AccountApi.register(this);
        HomeApi.register(this);
        BookApi.register(this);
        ClassApi.register(this);
        TestApi.register(this);
    }

    /** Starts on 127.0.0.1 at the port (0 takes a free one). */
    public StandInServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newFixedThreadPool(4));
        http.start();
        return this;
    }

    public void stop() {
        if (http != null) http.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    /** Registers the answer for a path under api/app/, e.g. "user/PostLogin/" (a trailing / is ignored). */
    public void route(String path, Route r) {
        routes.put(trim(path).toLowerCase(), r);
    }

    /** The records of a kind, created empty when the seed has none. */
    public JsonArray list(String kind) {
        if (!data.has(kind)) data.add(kind, new JsonArray());
        return data.getAsJsonArray(kind);
    }

    /** The first record of a kind whose field equals the value, or null. */
    public JsonObject find(String kind, String key, String value) {
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (is(o, key, value)) return o;
        }
        return null;
    }

    /** The first record of a kind whose two fields equal the two values, or null. */
    public JsonObject find(String kind, String key, String value, String key2, String value2) {
        for (JsonElement e : list(kind)) {
            JsonObject o = e.getAsJsonObject();
            if (is(o, key, value) && is(o, key2, value2)) return o;
        }
        return null;
    }

    private static boolean is(JsonObject o, String key, String value) {
        return value != null && o.has(key) && !o.get(key).isJsonNull() && value.equals(o.get(key).getAsString());
    }

    /** Puts the user's nikeName (the uid when there is no such user) and thumb ("" then) under the keys. */
    public void putUser(JsonObject o, String uid, String nameKey, String thumbKey) {
        JsonObject user = find("users", "phone", uid);
        o.addProperty(nameKey, user == null ? uid : str(user, "nikeName"));
        o.addProperty(thumbKey, user == null ? "" : str(user, "thumb"));
    }

    public String nextId() {
        return String.valueOf(counter.incrementAndGet());
    }

    public static JsonObject ok(Object result) {
        return envelope(true, "", result);
    }

    public static JsonObject ok(Object result, String info) {
        return envelope(true, info, result);
    }

    public static JsonObject fail(String info) {
        return envelope(false, info, null);
    }

    private static JsonObject envelope(boolean success, String info, Object result) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        o.addProperty("info", info);
        o.add("result", result instanceof JsonElement ? (JsonElement) result : GSON.toJsonTree(result));
        return o;
    }

    /** A record's field as text, its name in any case; "" when absent or null. */
    public static String str(JsonObject o, String name) {
        JsonElement e = field(o, name);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonElement field(JsonObject o, String name) {
        if (o == null) return null;
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(name)) return e.getValue();
        }
        return null;
    }

    private static String trim(String p) {
        while (p.startsWith("/")) p = p.substring(1);
        while (p.endsWith("/")) p = p.substring(0, p.length() - 1);
        return p;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = trim(ex.getRequestURI().getRawPath());
            if (path.startsWith("api/app/")) {
                Route r = routes.get(URLDecoder.decode(path.substring(8), "UTF-8").toLowerCase());
                if (r == null) {
                    send(ex, 404, "text/plain", ("no such api: " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                Call c = read(ex);
                JsonObject answer;
                synchronized (this) {
                    answer = r.answer(c);
                }
                send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            } else {
                String rel = URLDecoder.decode(path, "UTF-8");
                File f = rel.startsWith("upload/") ? new File(uploads, rel.substring(7)) : new File(HOME, "files/" + rel);
                if (rel.contains("..") || !f.isFile()) {
                    send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                } else {
                    String type = Files.probeContentType(f.toPath());
                    send(ex, 200, type == null ? "application/octet-stream" : type, Files.readAllBytes(f.toPath()));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private Call read(HttpExchange ex) throws IOException {
        Call c = new Call();
        parseForm(ex.getRequestURI().getRawQuery(), c.query);
        byte[] raw = readAll(ex.getRequestBody());
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            parseMultipart(raw, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""), c);
        } else if (raw.length > 0) {
            String text = new String(raw, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{")) {
                c.body = JsonParser.parseString(text).getAsJsonObject();
            } else {
                Map<String, String> form = new HashMap<>();
                parseForm(text, form);
                for (Map.Entry<String, String> e : form.entrySet()) c.body.addProperty(e.getKey(), e.getValue());
            }
        }
        return c;
    }

    private static void parseForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), "UTF-8");
            into.put(k, i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private void parseMultipart(byte[] raw, String boundary, Call c) throws IOException {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(raw, sep, 0);
        while (pos >= 0) {
            int start = pos + sep.length;
            if (start + 1 < raw.length && raw[start] == '-' && raw[start + 1] == '-') break;
            start += 2; // CRLF
            int headerEnd = indexOf(raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(raw, sep, headerEnd);
            if (headerEnd < 0 || next < 0) break;
            String headers = new String(raw, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(raw, headerEnd + 4, next - 2);
            String name = attr(headers, "name");
            String filename = attr(headers, "filename");
            if (filename != null) {
                String safe = new File(filename).getName();
                File f = new File(uploads, nextId() + "_" + (safe.isEmpty() ? "file" : safe));
                try (OutputStream out = new FileOutputStream(f)) {
                    out.write(content);
                }
                c.files.put(name, f);
            } else if (name != null) {
                c.body.addProperty(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static String attr(String headers, String key) {
        int i = headers.indexOf(" " + key + "=\"");
        if (i < 0) i = headers.indexOf(";" + key + "=\"");
        if (i < 0) return null;
        int from = i + key.length() + 3;
        return headers.substring(from, headers.indexOf('"', from));
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static File findHome() {
        File f = new File("stubs/server");
        return f.isDirectory() ? f : new File(System.getProperty("user.dir"), "stubs/server");
    }

    public static void main(String[] args) throws Exception {
        StandInServer s = new StandInServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("stand-in server at " + s.url() + "  (app setting: -Dsuiyixue.server=" + s.url() + ")");
    }
}
