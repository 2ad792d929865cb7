/*
 * Stand-in for the SDK's server, which can't be had: a small working replacement written from the
 * callers (ApiManager in the base SDK, ApiClient in the channel SDK). JDK only. Requests are GET or
 * form-encoded POST to "/<route>"; replies are JSON objects with "code" and "msg".
 * Start: java -cp target/classes server.StubServer [port]   (default: the port of ks_server_url in
 * src/main/assets/WFConfigs)
 */
package server;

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
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class StubServer {

    /** One endpoint: the request's parameters in, a JSON map, a byte[] image or an HTML page (String) out. */
    public interface Route {
        Object handle(Map<String, String> params) throws Exception;
    }

    private static StubServer running;

    public final Store store = new Store();
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private HttpServer http;

    /** Starts a server on 127.0.0.1:port, or returns the one already running in this process. */
    public static synchronized StubServer start(int port) throws IOException {
        if (running == null) {
            StubServer s = new StubServer();
            s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.http.createContext("/", s::serve);
            s.http.setExecutor(Executors.newFixedThreadPool(4));
            s.http.start();
            running = s;
        }
        return running;
    }

    public static synchronized void stop() {
        if (running != null) {
            running.http.stop(0);
            running = null;
        }
    }

    public StubServer() {
        BaseRoutes.register(this);
        ChannelRoutes.register(this);
        AccountRoutes.register(this);
        CustomerRoutes.register(this);
        PayRoutes.register(this);
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    public static Map<String, Object> reply(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("msg", msg);
        return m;
    }

    public static Map<String, Object> ok() {
        return reply(0, "success");
    }

    private void serve(HttpExchange ex) throws IOException {
        Object out;
        int status = 200;
        try {
            Map<String, String> params = new LinkedHashMap<>();
            URI uri = ex.getRequestURI();
            parseForm(uri.getRawQuery(), params);
            try (InputStream in = ex.getRequestBody()) {
                parseForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            Route r = routes.get(uri.getPath());
            if (r == null) {
                status = 404;
                out = reply(404, "no such route: " + uri.getPath());
            } else {
                out = r.handle(params);
            }
        } catch (Exception e) {
            status = 500;
            out = reply(500, String.valueOf(e));
        }
        byte[] body;
        if (out instanceof byte[]) {
            body = (byte[]) out;
            ex.getResponseHeaders().set("Content-Type", "image/png");
        } else if (out instanceof String) {
            body = ((String) out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        } else {
            body = Json.write(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        }
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    static void parseForm(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            into.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    /** The port of ks_server_url in the shipped WFConfigs. */
    static int configuredPort() throws IOException {
        List<String> lines = Files.readAllLines(Paths.get("src/main/assets/WFConfigs"));
        for (String line : lines) {
            if (line.startsWith("ks_server_url=")) {
                return URI.create(line.substring("ks_server_url=".length()).trim()).getPort();
            }
        }
        throw new IOException("ks_server_url missing in WFConfigs");
    }

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : configuredPort();
        start(port);
        System.out.println("stub server listening on http://127.0.0.1:" + port);
    }

    /** Minimal JSON writer for maps, lists, strings, numbers and booleans. */
    public static final class Json {
        public static String write(Object o) {
            StringBuilder sb = new StringBuilder();
            write(o, sb);
            return sb.toString();
        }

        private static void write(Object o, StringBuilder sb) {
            if (o == null) {
                sb.append("null");
            } else if (o instanceof Map) {
                sb.append('{');
                boolean first = true;
                for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                    if (!first) sb.append(',');
                    first = false;
                    write(String.valueOf(e.getKey()), sb);
                    sb.append(':');
                    write(e.getValue(), sb);
                }
                sb.append('}');
            } else if (o instanceof Iterable) {
                sb.append('[');
                boolean first = true;
                for (Object v : (Iterable<?>) o) {
                    if (!first) sb.append(',');
                    first = false;
                    write(v, sb);
                }
                sb.append(']');
            } else if (o instanceof Number || o instanceof Boolean) {
                sb.append(o);
            } else {
                sb.append('"');
                for (char c : o.toString().toCharArray()) {
                    switch (c) {
                        case '"': sb.append("\\\""); break;
                        case '\\': sb.append("\\\\"); break;
                        case '\n': sb.append("\\n"); break;
                        case '\r': sb.append("\\r"); break;
                        case '\t': sb.append("\\t"); break;
                        default:
                            if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                            else sb.append(c);
                    }
                }
                sb.append('"');
            }
        }
    }
}
