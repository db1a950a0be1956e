package server;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's back-end server, which can't be had: a small HTTP server on this machine
 * that answers every path of ApiInterface that the app calls (under /api/), the word service of
 * ApiClient.getOtherClient() (/words?ml=TEXT) and the files it was sent (/files/NAME). Its data
 * is kept in memory ({@link Store}), uploaded files in the data folder; what a real server would
 * mail or text (verification codes) is printed on System.out.
 */
public class DoppletServer {
    /**
     * The setting (a system property) naming the username of the help-center account the operator
     * runs, which the server makes at its start ("help" when unset).
     */
    public static final String HELP_USER_KEY = "dopplet.help_user";
    /** The message that the app (BaseActivity.isValidResp) reads as an expired session. */
    static final String EXPIRED = "Please login to processed further.";
    private static final Gson GSON = new Gson();

    /** One path's work: takes the request, returns what to send back as JSON. */
    interface Handler {
        Object handle(Req r) throws Exception;
    }

    /** A request's fields (query string, form fields, multipart text parts) and files. */
    static final class Req {
        final Map<String, String> p = new HashMap<>();
        final Map<String, Part> files = new HashMap<>();
        Store.User me;

        String s(String key) {
            String v = p.get(key);
            return v == null ? "" : v;
        }

        int i(String key, int fallback) {
            try {
                return Integer.parseInt(s(key).trim());
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        boolean b(String key) {
            return Boolean.parseBoolean(s(key).trim());
        }
    }

    /** An uploaded file part. */
    static final class Part {
        final String fileName;
        final byte[] data;

        Part(String fileName, byte[] data) {
            this.fileName = fileName;
            this.data = data;
        }
    }

    final Store store;
    private final HttpServer http;
    private final Map<String, Handler> open = new HashMap<>();
    private final Map<String, Handler> signedIn = new HashMap<>();

    private DoppletServer(int port, File dataDir) throws IOException {
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::serve);
        // A connection of its own thread each, so that one stuck client (a TLS hello to this plain
        // server) holds up no other; the paths' work is serialized on the store.
        http.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread thread = new Thread(task, "server");
            thread.setDaemon(true);
            return thread;
        }));
        store = new Store(dataDir, System.getProperty(HELP_USER_KEY, "help"));
        AccountApi.register(this);
        PeopleApi.register(this);
        PostApi.register(this);
        TopicApi.register(this);
        http.start();
        store.port = getPort();
    }

    /** Starts a server on the port (0: any free port), keeping its files in dataDir. */
    public static DoppletServer start(int port, File dataDir) throws IOException {
        return new DoppletServer(port, dataDir);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port, default 8080] [data folder, default target/server-data]. */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "target/server-data");
        DoppletServer server = start(port, dir);
        System.out.println("[server] listening on http://localhost:" + server.getPort() + "/api/, files in " + dir);
    }

    /** Adds a path; with signedIn, a request whose authentication_token is unknown is refused. */
    void route(String path, boolean needsSession, Handler handler) {
        (needsSession ? signedIn : open).put(path, handler);
    }

    private void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith("/files/")) {
                sendFile(ex, path.substring("/files/".length()));
                return;
            }
            Req r = read(ex);
            String name = path.startsWith("/api/") ? path.substring(5) : path.substring(1);
            Handler h;
            Object out;
            synchronized (store) {
                if (name.equals("words")) {
                    out = Words.like(r.s("ml"));
                } else if ((h = signedIn.get(name)) != null) {
                    r.me = store.userByToken(r.s("authentication_token"));
                    out = r.me == null ? fail(EXPIRED) : h.handle(r);
                } else if ((h = open.get(name)) != null) {
                    r.me = store.userByToken(r.s("authentication_token"));
                    out = h.handle(r);
                } else {
                    send(ex, 404, fail("No such path: " + path));
                    return;
                }
            }
            send(ex, 200, out);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, fail(String.valueOf(e)));
        }
    }

    private static Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        form(ex.getRequestURI().getRawQuery(), r);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
            if (m.find()) {
                multipart(body, m.group(1), r);
            }
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            form(new String(body, StandardCharsets.UTF_8), r);
        }
        return r;
    }

    private static void form(String raw, Req r) throws IOException {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            r.p.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    /** Splits a multipart/form-data body: parts with a filename are files, the others fields. */
    private static void multipart(byte[] body, String boundary, Req r) {
        byte[] sep = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int at = indexOf(body, sep, 0);
        while (at >= 0) {
            int start = at + sep.length + 2;
            int next = indexOf(body, sep, start);
            int headEnd = indexOf(body, blank, start);
            if (next < 0 || headEnd < 0 || headEnd > next) {
                return;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headEnd + blank.length, next - 2);
            String name = attribute(head, "name");
            String fileName = attribute(head, "filename");
            if (name != null && fileName != null) {
                r.files.put(name, new Part(fileName, data));
            } else if (name != null) {
                r.p.put(name, new String(data, StandardCharsets.UTF_8));
            }
            at = next;
        }
    }

    private static String attribute(String head, String key) {
        Matcher m = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = from; i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[16384];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void sendFile(HttpExchange ex, String name) throws IOException {
        File f = new File(store.dir, name);
        if (name.contains("/") || name.contains("..") || !f.isFile()) {
            send(ex, 404, fail("No such file."));
            return;
        }
        String type = Files.probeContentType(f.toPath());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        ex.sendResponseHeaders(200, f.length());
        try (OutputStream o = ex.getResponseBody()) {
            Files.copy(f.toPath(), o);
        }
    }

    private static void send(HttpExchange ex, int code, Object body) throws IOException {
        byte[] bytes = GSON.toJson(body).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream o = ex.getResponseBody()) {
            o.write(bytes);
        }
    }

    /** A JSON object from key, value pairs, in order. */
    static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            m.put((String) keyValues[i], keyValues[i + 1]);
        }
        return m;
    }

    static Map<String, Object> ok(String message, Object data) {
        Map<String, Object> m = map("rstatus", 1, "message", message);
        if (data != null) {
            m.put("data", data);
        }
        return m;
    }

    static Map<String, Object> ok(Object data) {
        return ok("Success", data);
    }

    static Map<String, Object> fail(String message) {
        return map("rstatus", 0, "message", message);
    }

    /**
     * The page of the list that the request's "page" (1-based, default 1) asks for, with
     * total_pages put into data.
     */
    static <T> List<T> page(List<T> all, Req r, Map<String, Object> data) {
        int page = Math.max(1, r.i("page", 1));
        data.put("total_pages", String.valueOf((all.size() + Store.PAGE - 1) / Store.PAGE));
        int from = (page - 1) * Store.PAGE;
        if (from >= all.size()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + Store.PAGE)));
    }
}
