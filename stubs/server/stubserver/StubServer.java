/*
 * Stand-in for the servers the app calls (its web API, the notification and payment pages, and the
 * Mobile App's tables), none of which can be had here. One small HTTPS server on 127.0.0.1:443
 * answers for every host; stubs/hosts points those host names at this machine and stubs/server.p12
 * is its key, which the JVM trusts (see README). Everything is kept in memory.
 *
 * Stripe's checkout is a billing stand-in: it answers the URL of a checkout page and never makes a
 * subscription Active. Rows that the web portal would add (inventory parts, team members, a
 * subscription) come in through the same HTTP API: POST /tables/<table>, insertLogin with the
 * member's master_email, role and approver, and insertSubscription.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubServer {
    /**
     * Only eq and ne comparisons against a quoted string or null are understood, and all of them
     * must hold whatever joins them; a real Mobile Apps backend parses full OData, including or,
     * functions and numbers.
     */
    private static final Pattern CONDITION = Pattern.compile("(\\w+) (eq|ne) ('((?:[^']|'')*)'|null)");
    private final Map<String, List<Map<String, String>>> posts = new ConcurrentHashMap<>();
    private final List<JsonObject> logins = new CopyOnWriteArrayList<>();
    private final List<JsonObject> subscriptions = new CopyOnWriteArrayList<>();
    private final Map<String, Map<String, JsonObject>> tables = new ConcurrentHashMap<>();
    private HttpsServer server;
    private ExecutorService executor;

    /** Listens on 127.0.0.1:443 with the key in keyStore (PKCS12). */
    public StubServer start(String keyStore, String password) throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, password.toCharArray());
        }
        KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        factory.init(keys, password.toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(factory.getKeyManagers(), null, null);

        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The form fields of each POST the app sent to this path, oldest first. */
    public List<Map<String, String>> received(String path) {
        return posts.getOrDefault(path, new ArrayList<>());
    }

    /** The rows of a Mobile App table as the server holds them. */
    public List<JsonObject> rows(String table) {
        return new ArrayList<>(table(table).values());
    }

    private Map<String, JsonObject> table(String name) {
        return tables.computeIfAbsent(name, key -> new ConcurrentHashMap<>());
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String method = exchange.getRequestMethod();
            String override = exchange.getRequestHeaders().getFirst("X-HTTP-Method-Override");
            if (override != null) {
                method = override;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (path.startsWith("/tables/")) {
                tableCall(exchange, method, path.substring("/tables/".length()), body);
            } else if (method.equals("POST")) {
                Map<String, String> form = form(body);
                posts.computeIfAbsent(path, key -> new CopyOnWriteArrayList<>()).add(form);
                answer(exchange, 200, apiCall(path, form));
            } else {
                answer(exchange, 404, "");
            }
        } catch (Exception e) {
            answer(exchange, 500, String.valueOf(e));
        }
    }

    private static Map<String, String> form(String body) {
        Map<String, String> form = new LinkedHashMap<>();
        for (String pair : body.split("&")) {
            if (!pair.isEmpty()) {
                String[] parts = pair.split("=", 2);
                form.put(decode(parts[0]), parts.length > 1 ? decode(parts[1]) : "");
            }
        }
        return form;
    }

    private static String decode(String text) {
        return URLDecoder.decode(text, StandardCharsets.UTF_8);
    }

    private static JsonArray owned(List<JsonObject> rows, String user) {
        JsonArray found = new JsonArray();
        for (JsonObject row : rows) {
            if (row.get("user").getAsString().equalsIgnoreCase(user)) {
                found.add(row);
            }
        }
        return found;
    }

    private String apiCall(String path, Map<String, String> form) {
        switch (path) {
            case "/hvimv01_login.asmx/getLoginByuser":
                return owned(logins, form.get("user")).toString();
            case "/hvimv01_login.asmx/insertLogin": {
                JsonObject row = new JsonObject();
                row.addProperty("user", form.get("f1"));
                row.addProperty("blocked", form.get("f4"));
                for (String key : new String[]{"master_email", "role", "approver"}) {
                    if (form.containsKey(key)) {
                        row.addProperty(key, form.get(key));
                    }
                }
                logins.add(row);
                return "1";
            }
            case "/hvimv01_subscription.asmx/getSubscription":
                return owned(subscriptions, form.get("user")).toString();
            case "/hvimv01_subscription.asmx/insertSubscription":
                subscriptions.add(new Gson().toJsonTree(form).getAsJsonObject());
                return "1";
            case "/stripe/checkout_multi.php":
                return "https://app-host.example/stripe/checkout.html?session=" + UUID.randomUUID()
                        + "&email=" + form.get("email") + "&plan=" + form.get("plan_id") + "&qty=" + form.get("qty")
                        + "&currency=" + form.get("currency");
            default:
                return "1";
        }
    }

    /** GET with an OData $filter of eq/ne comparisons joined by "and", GET one, POST, PATCH, DELETE. */
    private void tableCall(HttpExchange exchange, String method, String rest, String body) throws IOException {
        String[] parts = rest.split("/", 2);
        Map<String, JsonObject> rows = table(parts[0]);
        String id = parts.length > 1 ? decode(parts[1]) : null;
        JsonObject item = body.isEmpty() ? null : JsonParser.parseString(body).getAsJsonObject();
        if (method.equals("GET") && id == null) {
            String query = exchange.getRequestURI().getRawQuery();
            String filter = query == null || !query.startsWith("$filter=") ? "" : decode(query.substring("$filter=".length()));
            JsonArray found = new JsonArray();
            for (JsonObject row : rows.values()) {
                if (matches(row, filter)) {
                    found.add(row);
                }
            }
            answer(exchange, 200, found.toString());
        } else if (method.equals("GET") || method.equals("DELETE")) {
            JsonObject row = method.equals("GET") ? rows.get(id) : rows.remove(id);
            answer(exchange, row == null ? 404 : 200, row == null ? "" : row.toString());
        } else if (method.equals("POST")) {
            if (!item.has("id")) {
                item.addProperty("id", UUID.randomUUID().toString());
            }
            // The row is kept exactly as sent, with no updatedAt, createdAt or version added as a
            // real Mobile Apps backend adds them; an id already held gives 409, as there.
            boolean known = rows.putIfAbsent(item.get("id").getAsString(), item) != null;
            answer(exchange, known ? 409 : 201, item.toString());
        } else if (method.equals("PATCH") && rows.containsKey(id)) {
            JsonObject row = rows.get(id);
            for (Map.Entry<String, JsonElement> field : item.entrySet()) {
                row.add(field.getKey(), field.getValue());
            }
            answer(exchange, 200, row.toString());
        } else {
            answer(exchange, 404, "");
        }
    }

    private static boolean matches(JsonObject row, String filter) {
        Matcher condition = CONDITION.matcher(filter);
        while (condition.find()) {
            JsonElement field = row.get(condition.group(1));
            String value = field == null || field.isJsonNull() ? null : field.getAsString();
            String wanted = condition.group(4) == null ? null : condition.group(4).replace("''", "'");
            boolean equal = wanted == null ? value == null : wanted.equals(value);
            if (equal != condition.group(2).equals("eq")) {
                return false;
            }
        }
        return true;
    }

    private static void answer(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        // Every answer, table JSON included, is labelled text/plain; a real Mobile Apps backend
        // labels its table answers application/json.
        exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=utf-8");
        exchange.getResponseHeaders().add("Connection", "close");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
