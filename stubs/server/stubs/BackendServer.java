package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the app's activation/device/poster backend ({@code https://backend.example/streambox/api}, setting
 * {@code backend.api.url}). The app sends one form field {@code data}: Base64 of a JSON object whose
 * {@code helper_name} picks the request (POST multipart, or the same field as a GET query, the app's fallback).
 * Replies are built per request from {@code stubs/server/backend.json}, in the form the app reads:
 * {@code {"LANTEVIK_APP":[...]}}.
 * <ul>
 *   <li>{@code get_activation_code} ({@code activation_code}): the account the code is mapped to
 *   ({@code id, activation_code, user_type, user_name, user_password, dns_base}); an unknown code gets
 *   {@code {"success":"0","MSG":...}}.</li>
 *   <li>{@code get_device_user} ({@code device_id}): every account bound to the device id, or the same message
 *   entry when there is none.</li>
 *   <li>{@code get_poster} ({@code poster_type}): {@code poster_image} URLs of that type; the images are small
 *   generated PNGs under {@code /posters/}.</li>
 *   <li>Any other helper (e.g. the trial helpers): a message entry only; this stand-in grants no trials.</li>
 * </ul>
 * Account {@code dns_base} "{panel}" is the panel stand-in's address, given to the constructor.
 * {@link #requests} holds each decoded request JSON, in order.
 */
public final class BackendServer {

    /** The data file, relative to the project directory. */
    public static final String DATA_FILE = "stubs/server/backend.json";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    public final HttpServer server;
    /** The decoded {@code data} JSON of every request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject data;
    private final String panelUrl;

    public BackendServer(String panelUrl) throws IOException {
        this(Paths.get(DATA_FILE), panelUrl);
    }

    public BackendServer(Path dataFile, String panelUrl) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        this.panelUrl = panelUrl;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address the app's backend setting is pointed at. */
    public String apiUrl() {
        return base() + "/streambox/api";
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            if (path.startsWith("/posters/") && path.endsWith(".png")) {
                poster(exchange, path);
                return;
            }
            if (!path.equals("/streambox/api")) {
                send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Map<String, String> params = new LinkedHashMap<>(PanelServer.parseQuery(exchange.getRequestURI().getRawQuery()));
            params.putAll(PanelServer.parseForm(exchange.getRequestHeaders().getFirst("Content-Type"), body));
            JsonObject request;
            try {
                request = JsonParser.parseString(new String(Base64.getDecoder().decode(params.getOrDefault("data", "")),
                        StandardCharsets.UTF_8)).getAsJsonObject();
            } catch (RuntimeException e) {
                send(exchange, 400, "application/json", reply(message("unknown_helper")));
                return;
            }
            requests.add(GSON.toJson(request));
            send(exchange, 200, "application/json; charset=utf-8", reply(answer(request)));
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The LANTEVIK_APP entries for one decoded request. */
    private JsonArray answer(JsonObject request) {
        String helper = text(request, "helper_name");
        JsonArray out = new JsonArray();
        switch (helper) {
            case "get_activation_code":
                for (JsonObject account : list("activation_codes")) {
                    if (text(account, "activation_code").equals(text(request, "activation_code"))) out.add(account(account));
                }
                return out.size() > 0 ? out : message("unknown_code");
            case "get_device_user":
                for (JsonObject account : list("device_users")) {
                    if (text(account, "device_id").equals(text(request, "device_id"))) out.add(account(account));
                }
                return out.size() > 0 ? out : message("unknown_device");
            case "get_poster":
                for (JsonObject poster : list("posters")) {
                    if (text(poster, "poster_type").equals(text(request, "poster_type"))) {
                        JsonObject entry = new JsonObject();
                        entry.addProperty("poster_image", text(poster, "poster_image").replace("{base}", base()));
                        out.add(entry);
                    }
                }
                return out;
            default:
                return message("unknown_helper");
        }
    }

    private JsonObject account(JsonObject stored) {
        JsonObject account = stored.deepCopy();
        account.addProperty("dns_base", text(stored, "dns_base").replace("{panel}", panelUrl));
        return account;
    }

    private JsonArray message(String key) {
        JsonObject entry = new JsonObject();
        entry.addProperty("success", "0");
        entry.addProperty("MSG", text(data.getAsJsonObject("messages"), key));
        JsonArray out = new JsonArray();
        out.add(entry);
        return out;
    }

    private List<JsonObject> list(String key) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray(key)) out.add(e.getAsJsonObject());
        return out;
    }

    private static byte[] reply(JsonArray entries) {
        JsonObject root = new JsonObject();
        root.add("LANTEVIK_APP", entries);
        return GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    /** A 32x18 PNG in a colour taken from the poster's name, for each poster the data file lists. */
    private void poster(HttpExchange exchange, String path) throws IOException {
        boolean listed = false;
        for (JsonObject poster : list("posters")) listed |= text(poster, "poster_image").equals("{base}" + path);
        if (!listed) {
            send(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "image/png", PanelServer.solidPng(path.hashCode() & 0xFFFFFF, 32, 18));
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
