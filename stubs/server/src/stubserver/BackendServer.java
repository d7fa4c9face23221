/*
 * STAND-IN, not the real service: a small replacement for the app's backend and for its payment
 * gateway, used by the tests and the start command. It listens on 127.0.0.1:80 (http) and :443
 * (https, the self-signed certificate in backend.p12 names every host in stubs/hosts), keeps its
 * data in memory, seeded from stubs/server/seed.json, and routes by path only. The billing routes
 * always answer unpaid; a test may replace a route's handler.
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class BackendServer {

    /** Answers one request: a String is sent as text, a JSONObject or JSONArray as JSON, bytes as they are. */
    public interface Handler {
        Object handle(Request request) throws Exception;
    }

    /** A request's path and its values, from the query, a form body or a JSON body alike. */
    public static class Request {
        public final String path;
        public final Map<String, String> params = new HashMap<>();
        public JSONObject json = new JSONObject();

        Request(String path) {
            this.path = path;
        }

        /** The named value, or "" when the request has none. */
        public String get(String name) {
            String value = params.get(name);
            return value == null ? "" : value;
        }
    }

    static final String DIR = System.getProperty("stub.dir", "stubs/server");
    static final String PASSWORD = "stubpass";
    private static BackendServer instance;

    private final Map<String, Handler> routes = new HashMap<>();
    private JSONObject data;
    /** Requests answered so far, by route. */
    public final Map<String, Integer> hits = new HashMap<>();

    /** Starts the server once per class loader and gives it back with its seed data. */
    public static synchronized BackendServer start() throws Exception {
        if (instance == null) {
            BackendServer server = new BackendServer();
            server.reset();
            server.listen();
            instance = server;
        }
        return instance;
    }

    /** Puts the seed data and the standard routes back. */
    public synchronized void reset() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(DIR, "seed.json")), StandardCharsets.UTF_8));
        routes.clear();
        hits.clear();
        JobRoutes.register(this);
        PatientRoutes.register(this);
        RecordRoutes.register(this);
        AccountRoutes.register(this);
        HomeRoutes.register(this);
    }

    /** Routes the requests whose path ends in the given part ("user/listOfServices", "accept_job.php"). */
    public synchronized void route(String pathEnd, Handler handler) {
        routes.put(pathEnd, handler);
    }

    /** The stored rows of a table, made empty when the seed has none. */
    public synchronized JSONArray table(String name) throws JSONException {
        JSONArray rows = data.optJSONArray(name);
        if (rows == null) {
            rows = new JSONArray();
            data.put(name, rows);
        }
        return rows;
    }

    /** The first row of a table whose field holds the value, or null. */
    public synchronized JSONObject find(String table, String field, String value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            JSONObject row = rows.optJSONObject(i);
            if (value.equals(row.optString(field))) {
                return row;
            }
        }
        return null;
    }

    /** A REST answer: {statusCode, message, response}. */
    public static JSONObject answer(String statusCode, String message, JSONArray response) throws JSONException {
        JSONObject reply = new JSONObject();
        reply.put("statusCode", statusCode);
        reply.put("message", message);
        reply.put("response", response == null ? new JSONArray() : response);
        return reply;
    }

    private void listen() throws Exception {
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        http.createContext("/", this::serve);
        http.start();

        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(Paths.get(DIR, "backend.p12").toFile())) {
            keyStore.load(in, PASSWORD.toCharArray());
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, PASSWORD.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", this::serve);
        https.start();
    }

    private void serve(HttpExchange exchange) {
        int status = 200;
        String body;
        byte[] bytes = null;
        try {
            Request request = parse(exchange);
            Handler handler = null;
            String key = request.path;
            synchronized (this) {
                while (handler == null && !key.isEmpty()) {
                    handler = routes.get(key);
                    if (handler == null) {
                        key = key.indexOf('/') < 0 ? "" : key.substring(key.indexOf('/') + 1);
                    }
                }
            }
            if (handler == null) {
                status = 404;
                body = "no route for " + request.path;
            } else {
                Object reply;
                synchronized (this) {
                    hits.merge(key, 1, Integer::sum);
                    reply = handler.handle(request);
                }
                body = String.valueOf(reply);
                if (reply instanceof byte[]) {
                    bytes = (byte[]) reply;
                }
                if (reply instanceof JSONObject || reply instanceof JSONArray) {
                    exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                }
            }
        } catch (Exception e) {
            status = 500;
            body = "server error: " + e;
        }
        try {
            if (bytes == null) {
                bytes = body.getBytes(StandardCharsets.UTF_8);
            }
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
            exchange.close();
        }
    }

    private static Request parse(HttpExchange exchange) throws Exception {
        Request request = new Request(exchange.getRequestURI().getPath().replaceAll("^/+", ""));
        putForm(request, exchange.getRequestURI().getRawQuery());
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] chunk = new byte[4096];
            for (int n; (n = in.read(chunk)) > 0; ) {
                buffer.write(chunk, 0, n);
            }
        }
        String body = buffer.toString("UTF-8").trim();
        if (body.startsWith("{")) {
            request.json = new JSONObject(body);
            for (Iterator<String> names = request.json.keys(); names.hasNext(); ) {
                String name = names.next();
                request.params.put(name, request.json.optString(name));
            }
        } else {
            putForm(request, body);
        }
        return request;
    }

    private static void putForm(Request request, String form) throws Exception {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            request.params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }
}
