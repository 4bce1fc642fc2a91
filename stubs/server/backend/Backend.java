// Part of the back-end replacement that stands in for the app's PHP server: the HTTP server, the route table,
// the /Public/ files, SMS codes and the reply helpers. Route modules (one per area) register in the constructor.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class Backend {
    public static final String PUBLIC = "http://app.service.example/Public/";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static Backend running;

    public final Store store = new Store();
    private final Map<String, Route> routes = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Random random = new Random();
    private HttpServer server;
    private ServerSocket front;

    public Backend() {
        for (Routes m : List.of(
                new LaunchRoutes(),
                new AccountRoutes(),
                new WebRoutes(),
                new ListRoutes(),
                new MapRoutes(),
                new CommunityRoutes(),
                new MineRoutes(),
                new HomeRoutes()
        )) {
            m.register(this);
        }
    }

    public void route(String route, Route handler) {
        routes.put(route.toLowerCase(), handler);
    }

    public void start(int port) throws IOException {
        InetAddress lo = appAddress();
        server = HttpServer.create(new InetSocketAddress(lo, 0), 50);
        server.createContext("/", this::handle); // default executor: one thread, so handlers run one at a time
        server.start();
        int inner = server.getAddress().getPort();
        front = new ServerSocket(port, 50, lo);
        Thread t = new Thread(() -> {
            try {
                while (true) {
                    Socket c = front.accept();
                    Thread r = new Thread(() -> relay(c, lo, inner));
                    r.setDaemon(true);
                    r.start();
                }
            } catch (IOException closed) {
                // stopped
            }
        }, "backend-front");
        t.setDaemon(true);
        t.start();
        System.out.println("backend listening on http://" + lo.getHostAddress() + ":" + port + "/");
    }

    // listens where the app's server name points (stubs/hosts: 127.0.0.1; another loopback address lets two checkouts test at once)
    private static InetAddress appAddress() throws IOException {
        try {
            return InetAddress.getByName("app.service.example");
        } catch (java.net.UnknownHostException e) {
            return InetAddress.getByName("127.0.0.1");
        }
    }

    public void stop() throws IOException {
        if (front != null) front.close();
        if (server != null) server.stop(0);
    }

    // The JDK server reads "//index.php" as a host name and finds no handler, so a thin relay in front folds the
    // leading slashes of the request line and asks for one request per connection.
    private static void relay(Socket c, InetAddress lo, int inner) {
        try (c; Socket s = new Socket(lo, inner)) {
            InputStream in = c.getInputStream();
            OutputStream out = s.getOutputStream();
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            for (int ch = in.read(); ch >= 0 && ch != '\n'; ch = in.read()) line.write(ch);
            out.write((line.toString(StandardCharsets.ISO_8859_1).replaceFirst(" /+", " /")
                    + "\nConnection: close\r\n").getBytes(StandardCharsets.ISO_8859_1));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(out);
                } catch (IOException ignored) {
                    // the exchange is over
                }
            });
            up.setDaemon(true);
            up.start();
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException ignored) {
            // the client went away
        }
    }

    public static void main(String[] args) throws Exception {
        startOnce();
    }

    /** Starts one server per JVM; the Robolectric sandbox's copy of this class hands over to the system loader's. */
    public static void startOnce() throws Exception {
        if (!system()) {
            ClassLoader.getSystemClassLoader().loadClass("backend.Backend").getMethod("startOnce").invoke(null);
            return;
        }
        synchronized (Backend.class) {
            if (running == null) {
                Backend b = new Backend();
                b.start(Integer.getInteger("backend.port", 80));
                running = b;
            }
        }
    }

    /** The last SMS code sent to this mobile by the running server, or null. */
    public static String lastSmsCode(String mobile) throws Exception {
        if (!system()) {
            return (String) ClassLoader.getSystemClassLoader().loadClass("backend.Backend")
                    .getMethod("lastSmsCode", String.class).invoke(null, mobile);
        }
        Backend b = running;
        if (b == null) return null;
        synchronized (b) {
            return b.smsCodes.get(mobile);
        }
    }

    private static boolean system() {
        if (Backend.class.getClassLoader() == ClassLoader.getSystemClassLoader()) return true;
        try {
            ClassLoader.getSystemClassLoader().loadClass("backend.Backend");
            return false;
        } catch (ClassNotFoundException e) {
            return true; // not on the system class path: this copy serves
        }
    }

    public synchronized String sms(String mobile) {
        String code = String.valueOf(1000 + random.nextInt(9000));
        smsCodes.put(mobile, code);
        System.out.println("SMS " + mobile + " " + code);
        return code;
    }

    public synchronized boolean checkSms(String mobile, String code) {
        return code != null && code.equals(smsCodes.get(mobile));
    }

    /** Keeps an uploaded file; returns its path under /Public/ (give it to url()). */
    public synchronized String save(Req.Upload u, String dir) {
        String name = u.filename == null || u.filename.isEmpty() ? "file" : u.filename.replaceAll("[^\\w.-]", "_");
        String path = "Uploads/" + dir + "/" + (uploads.size() + 1) + "_" + name;
        uploads.put(path, u.bytes);
        return path;
    }

    // ---- reply helpers ----

    public static JsonObject ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 200);
        o.addProperty("message", "成功");
        if (data != null) o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
        return o;
    }

    public static JsonObject fail(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", 0);
        o.addProperty("message", message);
        return o;
    }

    /** One page of the list: `page` is 1-based (default 1), `per_page` defaults to 10. */
    public static JsonArray page(Req r, List<? extends JsonElement> list) {
        int per = Math.max(1, r.i("per_page", 10));
        int from = (Math.max(1, r.i("page", 1)) - 1) * per;
        JsonArray a = new JsonArray();
        for (int k = from; k < Math.min(list.size(), from + per); k++) a.add(list.get(k));
        return a;
    }

    /** {per_page, data}: one page of the list, with the page size (as text) by which the app tells the last page. */
    public static JsonObject pageList(Req r, List<? extends JsonElement> list) {
        JsonObject o = new JsonObject();
        o.addProperty("per_page", String.valueOf(Math.max(1, r.i("per_page", 10))));
        o.add("data", page(r, list));
        return o;
    }

    /** Absolute URL of a file under /Public/ (names that are already URLs pass unchanged). */
    public static String url(String file) {
        return file == null || file.isEmpty() || file.startsWith("http") ? file : PUBLIC + file;
    }

    // ---- dispatch ----

    private void handle(HttpExchange ex) throws IOException {
        String raw = ex.getRequestURI().toString();
        int q = raw.indexOf('?');
        String path = (q < 0 ? raw : raw.substring(0, q)).replaceFirst("^/+", "");
        try {
            if (path.startsWith("Public/")) {
                byte[] b = file(path.substring(7));
                String type = URLConnection.guessContentTypeFromName(path);
                send(ex, b == null ? 404 : 200, type == null ? "application/octet-stream" : type,
                        b == null ? new byte[0] : b);
                return;
            }
            Req r = new Req(ex, q < 0 ? null : raw.substring(q + 1));
            String s = path.equalsIgnoreCase("index.php") ? r.p("s", "") : path;
            String key = s.replaceFirst("^/+", "").trim().toLowerCase();
            Route h = routes.get(key);
            // pages take ThinkPHP path parameters (.../detail/u_id/1/n_id/2): the longest registered route before them
            for (int k = key.lastIndexOf('/'); h == null && k > 0; k = key.lastIndexOf('/', k - 1)) h = routes.get(key.substring(0, k));
            Object reply;
            if (h == null) {
                System.err.println("backend: no route " + s);
                JsonObject o = new JsonObject();
                o.addProperty("code", 404);
                o.addProperty("message", "no route " + s);
                reply = o;
            } else {
                reply = h.handle(r);
            }
            boolean text = reply instanceof String;
            send(ex, 200, text && ((String) reply).startsWith("<") ? "text/html; charset=utf-8"
                    : "application/json; charset=utf-8",
                    (text ? (String) reply : GSON.toJson(reply)).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", GSON.toJson(fail(String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized byte[] file(String name) throws IOException {
        if (uploads.containsKey(name)) return uploads.get(name);
        if (name.contains("..")) return null;
        try (InputStream in = Backend.class.getResourceAsStream("/public/" + name)) {
            if (in != null) return in.readAllBytes();
        }
        Path p = Path.of("stubs/server/public", name);
        return Files.isRegularFile(p) ? Files.readAllBytes(p) : null;
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.getResponseHeaders().set("Connection", "close");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        ex.getResponseBody().write(body);
        ex.close();
    }
}
