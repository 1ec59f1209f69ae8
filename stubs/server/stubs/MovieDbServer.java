package stubs;

import com.google.gson.JsonArray;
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
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the movie database API ({@code https://api.themoviedb.org/3}, setting {@code tmdb.api.url}, which
 * names the {@code .../3/movie/} prefix the app appends an id to). Serves, from {@code stubs/server/moviedb.json}:
 * {@code GET /3/movie/ID/credits} ({@code {"id":ID,"cast":[...]}}) and {@code GET /3/movie/ID/images}
 * ({@code {"id":ID,"backdrops":[...],"posters":[...]}}). A missing or wrong {@code Authorization: Bearer} token gets
 * 401 with the API's error object; an unknown id gets 404. {@link #requests} lists each request path.
 */
public final class MovieDbServer {

    /** The data file, relative to the project directory. */
    public static final String DATA_FILE = "stubs/server/moviedb.json";

    private static final Pattern PATH = Pattern.compile("/3/movie/([^/]+)/(credits|images)");

    public final HttpServer server;
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    /** The token the stand-in accepts (the data file's api_key). */
    public final String apiKey;

    private final JsonObject movies;

    public MovieDbServer() throws IOException {
        this(Paths.get(DATA_FILE));
    }

    public MovieDbServer(Path dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        apiKey = data.get("api_key").getAsString();
        movies = data.getAsJsonObject("movies");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value of the app's setting: the movie endpoint prefix. */
    public String movieUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/3/movie/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String path = exchange.getRequestURI().getPath();
            requests.add(path);
            // Only the Bearer header is accepted, unlike the real API, which also takes an api_key
            // query parameter.
            if (!("Bearer " + apiKey).equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                send(exchange, 401, error(7, "Invalid API key: You must be granted a valid key."));
                return;
            }
            Matcher m = PATH.matcher(path);
            JsonObject movie = m.matches() ? movies.getAsJsonObject(m.group(1)) : null;
            if (!"GET".equals(exchange.getRequestMethod()) || movie == null) {
                send(exchange, 404, error(34, "The resource you requested could not be found."));
                return;
            }
            JsonObject reply = new JsonObject();
            reply.addProperty("id", Integer.parseInt(m.group(1)));
            if (m.group(2).equals("credits")) {
                reply.add("cast", movie.has("cast") ? movie.get("cast") : new JsonArray());
                // crew is always empty here; the real API lists the film's crew.
                reply.add("crew", new JsonArray());
            } else {
                reply.add("backdrops", movie.has("backdrops") ? movie.get("backdrops") : new JsonArray());
                // logos is always empty here, unlike the real API.
                reply.add("logos", new JsonArray());
                reply.add("posters", movie.has("posters") ? movie.get("posters") : new JsonArray());
            }
            send(exchange, 200, reply);
        }
    }

    private static JsonObject error(int code, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("success", false);
        error.addProperty("status_code", code);
        error.addProperty("status_message", message);
        return error;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
