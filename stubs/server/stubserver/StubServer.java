/*
 * Replacement of the app's API server (stubs/server), for the tests and the README's start command.
 * The JVM's proxy settings point the app's placeholder hosts at it: plain http reaches the HTTP port
 * in absolute form and is routed by path; https reaches the CONNECT port, which pipes it to the TLS
 * port (certificate stub.p12 beside this file, also the trust store). Answers {"code":0,"data":...}
 * from the in-memory Store; /img/<rrggbb>... answers a small plain PNG of that colour.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {

    /** One endpoint: the request's query and form parameters in, the JSON answer out. */
    public interface Endpoint {
        JSONObject answer(Map<String, String> params) throws Exception;
    }

    /** One page: the request's query and form parameters in, an HTML page out. */
    public interface Page {
        String html(Map<String, String> params) throws Exception;
    }

    private static final char[] PASS = "stubpass".toCharArray();

    public final Store store;
    /** The scheme ("http" or "https") each path was last asked for with. */
    public final Map<String, String> schemes = new ConcurrentHashMap<>();
    private final Map<String, Endpoint> routes = new ConcurrentHashMap<>();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private volatile boolean down;
    private HttpServer http;
    private HttpsServer https;
    private ServerSocket tunnel;

    public StubServer() throws Exception {
        System.setProperty("java.awt.headless", "true");
        store = Store.seed();
        store.addRoutes(this);
        AccountRoutes.add(this);
        InfoRoutes.add(this);
        PayRoutes.add(this);
        DetailRoutes.add(this);
        CommentRoutes.add(this);
        MangaPageRoutes.add(this);
        TabRoutes.add(this);
    }

    /** Serves path (e.g. "/v2/api/manga/search") with the endpoint. */
    public void route(String path, Endpoint endpoint) {
        routes.put(path, endpoint);
    }

    /** Serves path with an HTML page. */
    public void page(String path, Page page) {
        pages.put(path, page);
    }

    /** While down, every API path answers HTTP 500. */
    public void setDown(boolean down) {
        this.down = down;
    }

    public static JSONObject ok(Object data) throws Exception {
        return new JSONObject().put("code", 0).put("data", data);
    }

    public static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("code", code).put("message", message);
    }

    /** Starts on free ports and points this JVM's proxy and trust-store settings at it (for tests). */
    public static StubServer start() throws Exception {
        StubServer server = new StubServer();
        server.listen(0, 0);
        server.useFromThisJvm();
        return server;
    }

    public void listen(int httpPort, int tunnelPort) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        http.start();

        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = StubServer.class.getResourceAsStream("stub.p12")) {
            keys.load(in, PASS);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, PASS);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(kmf.getKeyManagers(), null, null);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.setExecutor(Executors.newCachedThreadPool(StubServer::daemon));
        https.start();

        tunnel = new ServerSocket(tunnelPort, 50, java.net.InetAddress.getByName("127.0.0.1"));
        daemon(() -> {
            try {
                while (true) {
                    Socket client = tunnel.accept();
                    daemon(() -> connect(client)).start();
                }
            } catch (Exception closed) {
                // stopped
            }
        }).start();
    }

    public Map<String, String> jvmProperties() throws Exception {
        Map<String, String> p = new HashMap<>();
        p.put("http.proxyHost", "127.0.0.1");
        p.put("http.proxyPort", String.valueOf(http.getAddress().getPort()));
        p.put("https.proxyHost", "127.0.0.1");
        p.put("https.proxyPort", String.valueOf(tunnel.getLocalPort()));
        p.put("javax.net.ssl.trustStore", new File(StubServer.class.getResource("stub.p12").toURI()).getPath());
        p.put("javax.net.ssl.trustStorePassword", new String(PASS));
        p.put("javax.net.ssl.trustStoreType", "PKCS12");
        return p;
    }

    public void useFromThisJvm() throws Exception {
        for (Map.Entry<String, String> e : jvmProperties().entrySet()) {
            System.setProperty(e.getKey(), e.getValue());
        }
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
        try {
            tunnel.close();
        } catch (Exception ignored) {
            // already closed
        }
    }

    /** Starts on the given HTTP and CONNECT ports (default 8765 and 8766) and prints the JVM settings. */
    public static void main(String[] args) throws Exception {
        StubServer server = new StubServer();
        server.listen(args.length > 0 ? Integer.parseInt(args[0]) : 8765, args.length > 1 ? Integer.parseInt(args[1]) : 8766);
        for (Map.Entry<String, String> e : server.jvmProperties().entrySet()) {
            System.out.println("-D" + e.getKey() + "=" + e.getValue());
        }
        Thread.currentThread().join();
    }

    private void handle(HttpExchange ex) {
        String path = ex.getRequestURI().getPath();
        schemes.put(path, ex instanceof HttpsExchange ? "https" : "http");
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            Endpoint endpoint = routes.get(path);
            if (path.startsWith("/img/")) {
                type = "image/png";
                body = images.computeIfAbsent(path.substring(5, 11), StubServer::png);
            } else if (down) {
                status = 500;
                body = error(500, "server down").toString().getBytes(StandardCharsets.UTF_8);
            } else if (pages.containsKey(path)) {
                type = "text/html; charset=utf-8";
                body = pages.get(path).html(params(ex)).getBytes(StandardCharsets.UTF_8);
            } else if (endpoint == null) {
                status = 404;
                body = error(404, "no endpoint " + path).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = endpoint.answer(params(ex)).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            status = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        try {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(status, body.length);
            ex.getResponseBody().write(body);
        } catch (Exception ignored) {
            // client gone
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> params(HttpExchange ex) throws Exception {
        Map<String, String> params = new HashMap<>();
        String form = new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8);
        for (String query : new String[]{ex.getRequestURI().getRawQuery(), form}) {
            if (query == null || query.isEmpty()) {
                continue;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static byte[] png(String rgb) {
        try {
            BufferedImage image = new BufferedImage(48, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics g = image.getGraphics();
            g.setColor(new Color(Integer.parseInt(rgb, 16)));
            g.fillRect(0, 0, 48, 64);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalArgumentException(rgb, e);
        }
    }

    /** Answers CONNECT, then pipes the bytes both ways to the TLS port. */
    private void connect(Socket client) {
        try {
            InputStream in = client.getInputStream();
            for (int matched = 0; matched < 4; ) {
                int b = in.read();
                if (b < 0) {
                    client.close();
                    return;
                }
                matched = b == "\r\n\r\n".charAt(matched) ? matched + 1 : (b == '\r' ? 1 : 0);
            }
            client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
            Socket server = new Socket("127.0.0.1", https.getAddress().getPort());
            daemon(() -> pipe(server, client)).start();
            pipe(client, server);
        } catch (Exception e) {
            try {
                client.close();
            } catch (Exception ignored) {
                // closed
            }
        }
    }

    private static void pipe(Socket from, Socket to) {
        try {
            InputStream in = from.getInputStream();
            OutputStream out = to.getOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                out.flush();
            }
        } catch (Exception ignored) {
            // one side closed
        } finally {
            try {
                from.close();
                to.close();
            } catch (Exception ignored) {
                // closed
            }
        }
    }

    private static Thread daemon(Runnable r) {
        Thread t = new Thread(r, "stubserver");
        t.setDaemon(true);
        return t;
    }
}
