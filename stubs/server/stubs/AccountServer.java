package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the account/licence server (index.php?action=...). It is a licence server, so it refuses every
 * request: each action answers HTTP 403 with {"ok":false,"error":"LICENSE_REQUIRED"}, the error form ApiClient reads.
 */
public final class AccountServer {

    public final HttpServer server;
    /** How many requests it has answered. */
    public final AtomicInteger requests = new AtomicInteger();
    /** The error code of its refusal. */
    public volatile String error = "LICENSE_REQUIRED";

    public AccountServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::refuse);
        server.start();
    }

    /** The URL the app's account client is pointed at (it appends the action name). */
    public String actionUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/index.php?action=";
    }

    private void refuse(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        exchange.getRequestBody().readAllBytes();
        byte[] body = ("{\"ok\":false,\"error\":\"" + error + "\"}").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(403, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public void stop() {
        server.stop(0);
    }
}
