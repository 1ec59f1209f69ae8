/*
 * Reads the data file once, keeping its platforms object and plans array, then starts an HTTP
 * server on a free loopback port (port 0) whose two handlers share those values and the request
 * log. Each handler logs the path and raw query first, then sends a UTF-8 reply of exact length
 * through send. The config handler takes the first query pair whose decoded name is platform; the
 * page handler shows the form for every method but POST.
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the payment host {@code https://config-host.example} (settings {@code payment.config.url} and
 * {@code payment.page.url}), from {@code stubs/server/payment.json}:
 * <ul>
 *   <li>{@code GET /payment_config.php?platform=P}: {@code {"P":{...}}}, the payment switches of that platform
 *   (payments_enabled, google_play_enabled, stripe_enabled...); an unknown platform gets 404.</li>
 *   <li>{@code GET /payment.php?platform&source}: the card payment page, a form listing the plans. Submitting it
 *   ({@code POST /payment.php}) always answers that the card was declined: no payment is ever taken, and no page
 *   carries a success marker.</li>
 * </ul>
 * {@link #requests} lists each request's path and query.
 */
public final class PaymentConfigServer {

    /** The data file, relative to the project directory. */
    public static final String DATA_FILE = "stubs/server/payment.json";

    public final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject platforms;
    private final JsonArray plans;

    public PaymentConfigServer() throws IOException {
        this(Paths.get(DATA_FILE));
    }

    public PaymentConfigServer(Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        platforms = data.getAsJsonObject("platforms");
        plans = data.getAsJsonArray("plans");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/payment_config.php", this::config);
        server.createContext("/payment.php", this::page);
        server.start();
    }

    /** The value of {@code payment.config.url}. */
    public String configUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/payment_config.php";
    }

    /** The value of {@code payment.page.url}. */
    public String pageUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/payment.php";
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange exchange) throws IOException {
        try (exchange) {
            record(exchange);
            String platform = query(exchange, "platform");
            JsonElement settings = platform == null ? null : platforms.get(platform);
            if (settings == null) {
                send(exchange, 404, "application/json", "{\"error\":\"unknown platform\"}");
                return;
            }
            JsonObject reply = new JsonObject();
            reply.add(platform, settings);
            send(exchange, 200, "application/json", reply.toString());
        }
    }

    private void page(HttpExchange exchange) throws IOException {
        try (exchange) {
            record(exchange);
            StringBuilder html = new StringBuilder("<html><body><h1>Card payment</h1>");
            if ("POST".equals(exchange.getRequestMethod())) {
                html.append("<p>The card was declined. No payment was taken.</p>");
            } else {
                html.append("<form method=\"post\" action=\"payment.php\">");
                for (JsonElement plan : plans) {
                    JsonObject p = plan.getAsJsonObject();
                    String name = p.get("name").getAsString();
                    html.append("<p><label><input type=\"radio\" name=\"plan\" value=\"").append(name).append("\">")
                            .append(name).append(" - ").append(p.get("price").getAsString()).append("</label></p>");
                }
                html.append("<p><input name=\"card\" placeholder=\"Card number\"></p><p><button>Pay</button></p></form>");
            }
            send(exchange, 200, "text/html", html.append("</body></html>").toString());
        }
    }

    private void record(HttpExchange exchange) {
        String query = exchange.getRequestURI().getRawQuery();
        requests.add(exchange.getRequestURI().getPath() + (query == null ? "" : "?" + query));
    }

    private static String query(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getRawQuery();
        if (query == null) return null;
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + ";charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
