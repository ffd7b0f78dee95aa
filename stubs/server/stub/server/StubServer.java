// Stand-in server (not the app's real backend) that the app talks to on 127.0.0.1: JSON POSTs at
// /menu (keyed by "service"), /server (keyed by "id"), /kelurahan and /php/*.php, answered from the
// state in Store by the handler classes in turn; small solid PNGs made in code at /img/<name>.png.
// Run alone: java stub.server.StubServer [port] (default DEFAULT_PORT) from the project root.
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class StubServer {

    public static final int DEFAULT_PORT = 8089;

    static {
        System.setProperty("java.awt.headless", "true");
    }

    private final HttpServer http;
    private final ExecutorService pool;
    private volatile Store store;
    private final Map<String, byte[]> images = new HashMap<>();

    private StubServer(HttpServer http, ExecutorService pool, Store store) {
        this.http = http;
        this.pool = pool;
        this.store = store;
    }

    /** Starts a server with fresh state from the data files; port 0 takes any free port. */
    public static StubServer start(int port) throws IOException {
        Store store = new Store();
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newCachedThreadPool();
        StubServer server = new StubServer(http, pool, store);
        for (String path : new String[]{"/menu", "/server", "/kelurahan", "/php/"}) {
            http.createContext(path, server::json);
        }
        http.createContext("/img/", server::image);
        http.setExecutor(pool);
        http.start();
        store.port = http.getAddress().getPort();
        return server;
    }

    public int port() {
        return store.port;
    }

    public Store store() {
        return store;
    }

    /** Fresh state from the data files, on the same port (tests call it before each test). */
    public void reset() throws IOException {
        Store fresh = new Store();
        fresh.port = store.port;
        store = fresh;
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /**
     * Reads the JSON body, adds "_path" (the request path, e.g. "/server") so a handler can tell
     * the endpoints apart, logs it and asks each handler in turn; nobody's -> status "0".
     */
    private void json(HttpExchange exchange) throws IOException {
        JSONObject reply;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            JSONObject req = body.trim().isEmpty() ? new JSONObject() : new JSONObject(body);
            req.put("_path", exchange.getRequestURI().getPath());
            Store store = this.store;
            synchronized (store) {
                store.log.add(req);
                reply = dispatch(req, store);
            }
        } catch (JSONException e) {
            reply = Store.reply("0", "Permintaan tidak dapat dibaca");
        } catch (Exception e) {
            e.printStackTrace();
            reply = Store.reply("0", "Terjadi kesalahan pada server");
        }
        send(exchange, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject dispatch(JSONObject req, Store store) throws Exception {
        JSONObject reply = AccountHandlers.handle(req, store);
        if (reply == null) reply = ShopHandlers.handle(req, store);
        if (reply == null) reply = TravelHandlers.handle(req, store);
        if (reply == null) reply = MlmHandlers.handle(req, store);
        if (reply == null) reply = Store.reply("0", "Permintaan tidak dikenali");
        return reply;
    }

    /** GET /img/<name>.png: a 48x48 PNG of one colour, the colour picked from the name. */
    private void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/img/".length());
        if (!name.endsWith(".png")) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] png;
        synchronized (images) {
            png = images.get(name);
            if (png == null) {
                png = png(name);
                images.put(name, png);
            }
        }
        send(exchange, "image/png", png);
    }

    static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int hash = name.hashCode();
        Color color = Color.getHSBColor((hash & 0xFFFF) / 65536f, 0.45f + ((hash >>> 16) & 0xFF) / 640f, 0.85f);
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 48; y++) {
                image.setRGB(x, y, color.getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Server pengganti berjalan di " + server.store.base());
    }
}
