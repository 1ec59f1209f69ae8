/*
 * Runs an imitation Xtream-style panel over HTTP on a loopback port picked when it starts, and
 * builds every reply from a JSON catalogue that the constructor reads once. handle merges query
 * parameters and form fields into one map, with form fields winning, and records the request. It
 * then routes by path to the player_api replies, timeshift, generated PNG icons, the playlist file
 * or the stream URLs; unmatched paths get 404 and any RuntimeException gets a 500 carrying its
 * text. Catalogue strings containing "{base}" are rewritten to url() as each reply is built.
 * Unlike a real panel, every media URL that passes the credential and id checks serves the same
 * single file, and EPG programmes are made by looping the catalogue's list over days around today
 * rather than taken from a real guide.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the Xtream-style IPTV panel the user signs in to. Every reply is built per request from the catalogue
 * in {@code stubs/server/panel.json} (users, categories, live/vod/series lists, details and EPG programmes); stream
 * URLs serve the tiny real MPEG-TS file {@code stubs/server/media/sample.ts}.
 *
 * <ul>
 *   <li>{@code /player_api.php}: username/password (and action, ids) from the query string of a GET, or from the
 *   multipart/form-data or url-encoded body of a POST. No action: user_info and server_info; wrong credentials:
 *   {@code {"user_info":{"auth":0}}}. Actions: get_live_categories, get_live_streams, get_vod_categories,
 *   get_vod_streams, get_series_categories, get_series (those three take an optional category_id), get_vod_info
 *   (vod_id), get_series_info (series_id), get_short_epg (stream_id, limit) and get_simple_data_table (stream_id).
 *   EPG titles and descriptions are Base64, as panels send them.</li>
 *   <li>{@code /live/U/P/ID.ext} (also {@code /U/P/ID.ext}, the XUI form): ".m3u8" gives an HLS playlist of the
 *   stream's ".ts", any other extension the media file. {@code /movie/U/P/ID.ext}, {@code /series/U/P/EPISODE.ext}:
 *   the media file. {@code /streaming/timeshift.php?username&password&stream&start=yyyy-MM-dd:HH:mm[:ss]&duration}
 *   and {@code /timeshift/U/P/DURATION/START/ID.ts}: the media file, for streams with tv_archive inside their
 *   archive window. Wrong credentials 401, unknown ids 404. Range requests are served.</li>
 *   <li>{@code /images/NAME.png}: a small generated PNG for each icon the catalogue names.</li>
 *   <li>{@code /playlist.m3u}: the M3U playlist {@code stubs/server/playlist.m3u} (two live groups and a movie of
 *   user alice), its stream URLs pointing at this server.</li>
 * </ul>
 * {@link #requests} holds each request's path and query, in order; a POST's form fields are appended to the query
 * as the app's GET fallback would send them (e.g. {@code /player_api.php?username=alice&password=..&action=get_series}).
 */
public final class PanelServer {

    /** The catalogue, relative to the project directory; the system property {@code stubs.panel.data} overrides it. */
    public static final String DATA_FILE = "stubs/server/panel.json";
    /**
     * The media file every stream URL serves: 2 s of 96x64 H.264 test pattern and a 440 Hz AAC tone in MPEG-TS
     * (19.5 KB), made once with Debian's ffmpeg 5.1:
     * {@code ffmpeg -f lavfi -i testsrc=size=96x64:rate=10:duration=2 -f lavfi -i sine=frequency=440:sample_rate=22050:duration=2
     * -c:v libx264 -profile:v baseline -pix_fmt yuv420p -g 10 -b:v 20k -c:a aac -b:a 16k -ac 1 -fflags +bitexact
     * -flags:v +bitexact -flags:a +bitexact -mpegts_flags +resend_headers -muxrate 0 -f mpegts sample.ts}
     */
    public static final String MEDIA_FILE = "stubs/server/media/sample.ts";
    /** The M3U playlist served at {@code /playlist.m3u}, its "{base}" replaced by this server's address. */
    public static final String PLAYLIST_FILE = "stubs/server/playlist.m3u";

    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static final DateTimeFormatter EPG_TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern STREAM_PATH = Pattern.compile("^/(?:(live|movie|series)/)?([^/]+)/([^/]+)/([^/.]+)\\.([A-Za-z0-9]+)$");
    private static final Pattern TIMESHIFT_PATH = Pattern.compile("^/timeshift/([^/]+)/([^/]+)/(\\d+)/([^/]+)/([^/.]+)\\.([A-Za-z0-9]+)$");

    public final HttpServer server;
    /** Path and query of every request, in arrival order (POST form fields appended to the query). */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    private final JsonObject data;
    private final byte[] media;
    private final ZoneId zone;

    public PanelServer() throws IOException {
        this(Paths.get(System.getProperty("stubs.panel.data", DATA_FILE)), Paths.get(MEDIA_FILE));
    }

    public PanelServer(Path dataFile, Path mediaFile) throws IOException {
        data = JsonParser.parseString(Files.readString(dataFile, StandardCharsets.UTF_8)).getAsJsonObject();
        media = Files.readAllBytes(mediaFile);
        zone = ZoneId.of(str(data.getAsJsonObject("server"), "timezone"));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The panel's address as a user types it: http://127.0.0.1:PORT */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    // ---- requests ----

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getRawPath();
            String rawQuery = exchange.getRequestURI().getRawQuery();
            Map<String, String> params = new LinkedHashMap<>(parseQuery(rawQuery));
            byte[] body = exchange.getRequestBody().readAllBytes();
            Map<String, String> form = parseForm(exchange.getRequestHeaders().getFirst("Content-Type"), body);
            params.putAll(form);
            record(path, rawQuery, form);

            if (path.endsWith("/player_api.php")) {
                playerApi(exchange, params);
            } else if (path.equals("/streaming/timeshift.php")) {
                timeshift(exchange, params.get("username"), params.get("password"), params.get("stream"),
                        params.get("start"), params.get("duration"));
            } else if (path.startsWith("/images/")) {
                image(exchange, path);
            } else if (path.equals("/playlist.m3u")) {
                send(exchange, 200, "audio/x-mpegurl", bytes(link(Files.readString(Paths.get(PLAYLIST_FILE), StandardCharsets.UTF_8))));
            } else {
                Matcher shift = TIMESHIFT_PATH.matcher(path);
                Matcher stream = STREAM_PATH.matcher(path);
                if (shift.matches()) {
                    timeshift(exchange, decode(shift.group(1)), decode(shift.group(2)), shift.group(5),
                            decode(shift.group(4)), shift.group(3));
                } else if (stream.matches()) {
                    stream(exchange, stream.group(1) == null ? "live" : stream.group(1), decode(stream.group(2)),
                            decode(stream.group(3)), stream.group(4), stream.group(5));
                } else {
                    send(exchange, 404, "text/plain", bytes("Not found"));
                }
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", bytes(String.valueOf(e)));
        }
    }

    private void record(String path, String rawQuery, Map<String, String> form) {
        StringBuilder line = new StringBuilder(path);
        char sep = '?';
        if (rawQuery != null && !rawQuery.isEmpty()) {
            line.append(sep).append(rawQuery);
            sep = '&';
        }
        for (Map.Entry<String, String> field : form.entrySet()) {
            line.append(sep).append(URLEncoder.encode(field.getKey(), StandardCharsets.UTF_8)).append('=')
                    .append(URLEncoder.encode(field.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        requests.add(line.toString());
    }

    private void playerApi(HttpExchange exchange, Map<String, String> params) throws IOException {
        JsonObject user = user(params.get("username"), params.get("password"));
        JsonElement reply;
        if (user == null) {
            JsonObject refused = new JsonObject();
            refused.addProperty("auth", 0);
            JsonObject wrapper = new JsonObject();
            wrapper.add("user_info", refused);
            reply = wrapper;
        } else {
            String action = params.getOrDefault("action", "");
            String categoryId = params.get("category_id");
            switch (action) {
                case "":
                    reply = accountInfo(exchange, user);
                    break;
                case "get_live_categories":
                    reply = categories("live_categories");
                    break;
                case "get_vod_categories":
                    reply = categories("vod_categories");
                    break;
                case "get_series_categories":
                    reply = categories("series_categories");
                    break;
                case "get_live_streams":
                    reply = liveStreams(categoryId);
                    break;
                case "get_vod_streams":
                    reply = vodStreams(categoryId);
                    break;
                case "get_series":
                    reply = seriesList(categoryId);
                    break;
                case "get_vod_info":
                    reply = vodInfo(params.get("vod_id"));
                    break;
                case "get_series_info":
                    reply = seriesInfo(params.get("series_id"));
                    break;
                case "get_short_epg":
                    reply = epg(params.get("stream_id"), false, intOr(params.get("limit"), 4));
                    break;
                case "get_simple_data_table":
                    reply = epg(params.get("stream_id"), true, Integer.MAX_VALUE);
                    break;
                default:
                    reply = new JsonArray();
                    break;
            }
        }
        send(exchange, 200, "application/json; charset=utf-8", bytes(GSON.toJson(reply)));
    }

    // ---- player_api.php replies ----

    private JsonObject accountInfo(HttpExchange exchange, JsonObject user) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"username", "password", "message"}) {
            info.add(key, user.get(key));
        }
        info.addProperty("auth", 1);
        for (String key : new String[]{"status", "exp_date", "is_trial", "active_cons", "created_at",
                "max_connections", "allowed_output_formats"}) {
            info.add(key, user.get(key));
        }
        JsonObject settings = data.getAsJsonObject("server");
        long now = Instant.now().getEpochSecond();
        JsonObject serverInfo = new JsonObject();
        serverInfo.addProperty("xui", false);
        serverInfo.addProperty("url", exchange.getLocalAddress().getAddress().getHostAddress());
        serverInfo.addProperty("port", String.valueOf(server.getAddress().getPort()));
        serverInfo.addProperty("https_port", str(settings, "https_port"));
        serverInfo.addProperty("server_protocol", "http");
        serverInfo.addProperty("rtmp_port", str(settings, "rtmp_port"));
        serverInfo.addProperty("timezone", zone.getId());
        serverInfo.addProperty("timestamp_now", now);
        serverInfo.addProperty("time_now", EPG_TIME.format(LocalDateTime.ofInstant(Instant.ofEpochSecond(now), zone)));
        JsonObject reply = new JsonObject();
        reply.add("user_info", info);
        reply.add("server_info", serverInfo);
        return reply;
    }

    private JsonArray categories(String key) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(key)) {
            JsonObject category = e.getAsJsonObject();
            JsonObject row = new JsonObject();
            row.addProperty("category_id", str(category, "category_id"));
            row.addProperty("category_name", str(category, "category_name"));
            row.addProperty("parent_id", 0);
            out.add(row);
        }
        return out;
    }

    private JsonArray liveStreams(String categoryId) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : data.getAsJsonArray("live_streams")) {
            JsonObject s = e.getAsJsonObject();
            num++;
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(str(s, "category_id"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("num", num);
            row.add("name", s.get("name"));
            row.add("stream_type", s.get("stream_type"));
            row.add("stream_id", s.get("stream_id"));
            row.addProperty("stream_icon", link(str(s, "stream_icon")));
            String epgId = str(s, "epg_channel_id");
            row.add("epg_channel_id", epgId.isEmpty() ? JsonNull.INSTANCE : new JsonPrimitive(epgId));
            row.addProperty("added", "1704067200");
            row.addProperty("is_adult", 0);
            row.addProperty("category_id", str(s, "category_id"));
            row.add("category_ids", categoryIds(s));
            row.addProperty("custom_sid", "");
            row.add("tv_archive", s.get("tv_archive"));
            row.addProperty("direct_source", "");
            row.add("tv_archive_duration", s.get("tv_archive_duration"));
            out.add(row);
        }
        return out;
    }

    private JsonArray vodStreams(String categoryId) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : data.getAsJsonArray("vod_streams")) {
            JsonObject s = e.getAsJsonObject();
            num++;
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(str(s, "category_id"))) continue;
            JsonObject row = new JsonObject();
            row.addProperty("num", num);
            row.add("name", s.get("name"));
            row.addProperty("stream_type", "movie");
            row.add("stream_id", s.get("stream_id"));
            row.addProperty("stream_icon", link(str(s, "stream_icon")));
            row.add("rating", s.get("rating"));
            row.addProperty("rating_5based", fiveBased(str(s, "rating")));
            row.add("added", s.get("added"));
            row.addProperty("is_adult", 0);
            row.addProperty("category_id", str(s, "category_id"));
            row.add("category_ids", categoryIds(s));
            row.add("container_extension", s.get("container_extension"));
            row.addProperty("custom_sid", "");
            row.addProperty("direct_source", "");
            out.add(row);
        }
        return out;
    }

    private JsonArray seriesList(String categoryId) {
        JsonArray out = new JsonArray();
        int num = 0;
        for (JsonElement e : data.getAsJsonArray("series")) {
            JsonObject s = e.getAsJsonObject();
            num++;
            if (categoryId != null && !categoryId.isEmpty() && !categoryId.equals(str(s, "category_id"))) continue;
            JsonObject row = seriesSummary(s);
            row.addProperty("num", num);
            row.add("series_id", s.get("series_id"));
            out.add(row);
        }
        return out;
    }

    private JsonObject seriesSummary(JsonObject s) {
        JsonObject row = new JsonObject();
        row.add("name", s.get("name"));
        row.addProperty("cover", link(str(s, "cover")));
        for (String key : new String[]{"plot", "cast", "director", "genre", "releaseDate", "last_modified", "rating"}) {
            row.add(key, s.get(key));
        }
        row.addProperty("rating_5based", fiveBased(str(s, "rating")));
        row.add("backdrop_path", new JsonArray());
        row.add("youtube_trailer", s.get("youtube_trailer"));
        row.addProperty("episode_run_time", "45");
        row.addProperty("category_id", str(s, "category_id"));
        row.add("category_ids", categoryIds(s));
        return row;
    }

    private JsonObject vodInfo(String vodId) {
        JsonObject reply = new JsonObject();
        JsonObject s = find("vod_streams", "stream_id", vodId);
        if (s == null) {
            reply.add("info", new JsonArray());
            reply.add("movie_data", new JsonArray());
            return reply;
        }
        JsonObject details = s.getAsJsonObject("info");
        String icon = link(str(s, "stream_icon"));
        JsonObject info = new JsonObject();
        info.add("tmdb_id", details.get("tmdb_id"));
        info.add("name", s.get("name"));
        info.add("o_name", s.get("name"));
        info.addProperty("cover_big", icon);
        info.addProperty("movie_image", icon);
        info.add("releasedate", details.get("releasedate"));
        info.add("youtube_trailer", details.get("youtube_trailer"));
        info.add("director", details.get("director"));
        info.add("actors", details.get("cast"));
        info.add("cast", details.get("cast"));
        info.add("description", details.get("plot"));
        info.add("plot", details.get("plot"));
        info.add("genre", details.get("genre"));
        info.add("backdrop_path", new JsonArray());
        info.add("duration_secs", details.get("duration_secs"));
        info.add("duration", details.get("duration"));
        info.add("rating", s.get("rating"));
        JsonObject movie = new JsonObject();
        movie.add("stream_id", s.get("stream_id"));
        movie.add("name", s.get("name"));
        movie.add("added", s.get("added"));
        movie.addProperty("category_id", str(s, "category_id"));
        movie.add("category_ids", categoryIds(s));
        movie.add("container_extension", s.get("container_extension"));
        movie.addProperty("custom_sid", "");
        movie.addProperty("direct_source", "");
        reply.add("info", info);
        reply.add("movie_data", movie);
        return reply;
    }

    private JsonObject seriesInfo(String seriesId) {
        JsonObject reply = new JsonObject();
        JsonObject s = find("series", "series_id", seriesId);
        if (s == null) {
            reply.add("seasons", new JsonArray());
            reply.add("info", new JsonArray());
            reply.add("episodes", new JsonArray());
            return reply;
        }
        String cover = link(str(s, "cover"));
        JsonArray seasons = new JsonArray();
        JsonObject episodes = new JsonObject();
        for (JsonElement se : s.getAsJsonArray("seasons")) {
            JsonObject season = se.getAsJsonObject();
            String number = str(season, "season_number");
            JsonArray list = new JsonArray();
            for (JsonElement ee : season.getAsJsonArray("episodes")) {
                JsonObject episode = ee.getAsJsonObject();
                JsonObject info = new JsonObject();
                info.addProperty("movie_image", cover);
                info.add("plot", episode.get("plot"));
                info.addProperty("duration_secs", seconds(str(episode, "duration")));
                info.add("duration", episode.get("duration"));
                info.add("rating", s.get("rating"));
                JsonObject row = new JsonObject();
                row.add("id", episode.get("id"));
                row.add("episode_num", episode.get("episode_num"));
                row.add("title", episode.get("title"));
                row.add("container_extension", episode.get("container_extension"));
                row.add("info", info);
                row.addProperty("custom_sid", "");
                row.add("added", s.get("last_modified"));
                row.add("season", season.get("season_number"));
                row.addProperty("direct_source", "");
                list.add(row);
            }
            JsonObject seasonRow = new JsonObject();
            seasonRow.addProperty("air_date", str(s, "releaseDate"));
            seasonRow.addProperty("episode_count", list.size());
            seasonRow.add("id", season.get("season_number"));
            seasonRow.add("name", season.get("name"));
            seasonRow.addProperty("overview", "");
            seasonRow.add("season_number", season.get("season_number"));
            seasonRow.addProperty("cover", cover);
            seasonRow.addProperty("cover_big", cover);
            seasons.add(seasonRow);
            episodes.add(number, list);
        }
        reply.add("seasons", seasons);
        reply.add("info", seriesSummary(s));
        reply.add("episodes", episodes);
        return reply;
    }

    /**
     * The stream's programmes, laid back to back in a loop from 00:00 (server time zone) of the first archive day
     * (at least yesterday) to the end of tomorrow. The short EPG lists the programmes not yet over, up to limit;
     * the data table lists all, with now_playing and has_archive (ended, inside the stream's archive window).
     */
    private JsonObject epg(String streamId, boolean table, int limit) {
        JsonArray listings = new JsonArray();
        JsonObject s = find("live_streams", "stream_id", streamId);
        JsonArray programmes = s == null ? new JsonArray() : s.getAsJsonArray("epg");
        if (programmes.size() > 0) {
            long now = Instant.now().getEpochSecond();
            boolean archived = intOr(str(s, "tv_archive"), 0) == 1;
            int archiveDays = intOr(str(s, "tv_archive_duration"), 0);
            LocalDate today = LocalDate.now(zone);
            long from = today.minusDays(Math.max(archiveDays, 1)).atStartOfDay(zone).toEpochSecond();
            long until = today.plusDays(2).atStartOfDay(zone).toEpochSecond();
            long archiveStart = now - archiveDays * 86400L;
            long start = from;
            // Unlike a real panel's guide, this schedule is synthetic. Each catalogue programme
            // lasts its "minutes" value, or 60 when that is missing or unparsable, and at least 1.
            // The list repeats from midnight of the first day until midnight after tomorrow. For
            // example, with tv_archive_duration 3 the loop starts at 00:00 three days ago and ends
            // at 00:00 two days ahead. With 0 it still starts at yesterday's midnight, because of
            // the Math.max in from.
            for (int i = 0; start < until && listings.size() < limit; i = (i + 1) % programmes.size()) {
                JsonObject p = programmes.get(i).getAsJsonObject();
                long stop = start + 60L * Math.max(1, intOr(str(p, "minutes"), 60));
                if (table || stop > now) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", String.valueOf(start / 60) + str(s, "stream_id"));
                    row.addProperty("epg_id", "1");
                    row.addProperty("title", base64(str(p, "title")));
                    row.addProperty("lang", "en");
                    row.addProperty("start", EPG_TIME.format(LocalDateTime.ofInstant(Instant.ofEpochSecond(start), zone)));
                    row.addProperty("end", EPG_TIME.format(LocalDateTime.ofInstant(Instant.ofEpochSecond(stop), zone)));
                    row.addProperty("description", base64(str(p, "description")));
                    row.addProperty("channel_id", str(s, "epg_channel_id"));
                    row.addProperty("start_timestamp", String.valueOf(start));
                    row.addProperty("stop_timestamp", String.valueOf(stop));
                    if (table) {
                        row.addProperty("now_playing", start <= now && now < stop ? 1 : 0);
                        row.addProperty("has_archive", archived && stop <= now && start >= archiveStart ? 1 : 0);
                    } else {
                        row.addProperty("stop", row.get("end").getAsString());
                    }
                    listings.add(row);
                }
                start = stop;
            }
        }
        JsonObject reply = new JsonObject();
        reply.add("epg_listings", listings);
        return reply;
    }

    // ---- media ----

    private void stream(HttpExchange exchange, String type, String username, String password, String id, String ext)
            throws IOException {
        if (user(username, password) == null) {
            send(exchange, 401, "text/plain", bytes("Unauthorized"));
            return;
        }
        boolean exists;
        switch (type) {
            case "live":
                exists = find("live_streams", "stream_id", id) != null;
                break;
            case "movie":
                exists = find("vod_streams", "stream_id", id) != null;
                break;
            default:
                exists = episode(id) != null;
                break;
        }
        if (!exists) {
            send(exchange, 404, "text/plain", bytes("Not found"));
        } else if (type.equals("live") && ext.equalsIgnoreCase("m3u8")) {
            // One segment of the media file; #EXT-X-ENDLIST keeps the player from polling a live playlist.
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:3\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:2.0,\n/live/" + enc(username) + "/" + enc(password) + "/" + id + ".ts\n#EXT-X-ENDLIST\n";
            send(exchange, 200, "application/vnd.apple.mpegurl", bytes(playlist));
        } else {
            // Unlike a real panel, this returns the same media file for every accepted id and
            // extension. The extension only matters for the live ".m3u8" case above, and the reply
            // is always labelled video/mp2t.
            sendMedia(exchange);
        }
    }

    private void timeshift(HttpExchange exchange, String username, String password, String streamId, String start,
                           String duration) throws IOException {
        if (user(username, password) == null) {
            send(exchange, 401, "text/plain", bytes("Unauthorized"));
            return;
        }
        JsonObject s = find("live_streams", "stream_id", streamId);
        if (s == null || intOr(str(s, "tv_archive"), 0) != 1) {
            send(exchange, 404, "text/plain", bytes("No archive"));
            return;
        }
        Long startSec = parseStart(start);
        if (startSec == null || intOr(duration, 0) <= 0) {
            send(exchange, 400, "text/plain", bytes("Bad start or duration"));
            return;
        }
        // A day of slack either way, as the app formats the start in the device's time zone.
        long now = Instant.now().getEpochSecond();
        long windowStart = now - intOr(str(s, "tv_archive_duration"), 0) * 86400L - 86400L;
        if (startSec < windowStart || startSec > now + 86400L) {
            send(exchange, 404, "text/plain", bytes("Outside the archive"));
            return;
        }
        // A real panel would serve the recording for the requested start and duration. Here, any
        // start inside the widened window returns the whole media file, and duration is only
        // checked to be a positive integer.
        sendMedia(exchange);
    }

    private Long parseStart(String start) {
        if (start == null) return null;
        for (String pattern : new String[]{"yyyy-MM-dd:HH:mm:ss", "yyyy-MM-dd:HH-mm", "yyyy-MM-dd:HH:mm"}) {
            try {
                return LocalDateTime.parse(start, DateTimeFormatter.ofPattern(pattern)).atZone(zone).toEpochSecond();
            } catch (RuntimeException ignored) {
                // next pattern
            }
        }
        return null;
    }

    private void sendMedia(HttpExchange exchange) throws IOException {
        int from = 0;
        int to = media.length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range.trim());
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) {
                from = Math.max(0, media.length - Integer.parseInt(m.group(2)));
            } else {
                from = Integer.parseInt(m.group(1));
                if (!m.group(2).isEmpty()) to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + media.length);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + media.length);
            byte[] part = new byte[to - from + 1];
            System.arraycopy(media, from, part, 0, part.length);
            send(exchange, 206, "video/mp2t", part);
            return;
        }
        send(exchange, 200, "video/mp2t", media);
    }

    /** A 16x16 PNG in a colour drawn from the name, for each image the catalogue names. */
    private void image(HttpExchange exchange, String path) throws IOException {
        // Serves an icon only when the catalogue's JSON text contains the exact quoted string
        // "{base}" followed by this path; anything else gets 404. The colour comes from the path's
        // hashCode, so a given path always gets the same colour. The image is 16x16 pixels,
        // whatever a real icon would look like.
        if (!GSON.toJson(data).contains("\"{base}" + path + "\"")) {
            send(exchange, 404, "text/plain", bytes("Not found"));
            return;
        }
        send(exchange, 200, "image/png", solidPng(path.hashCode() & 0xFFFFFF, 16, 16));
    }

    /** A small PNG of one colour (RGB, width and height under 256), for the stand-ins' images. */
    static byte[] solidPng(int rgb, int width, int height) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < height; y++) {
            raw.write(0);
            for (int x = 0; x < width; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buf = new byte[4096];
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        while (!deflater.finished()) idat.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) width, 0, 0, 0, (byte) height, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, body.length);
        out.writeBytes(typeBytes);
        out.writeBytes(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int v) {
        out.write(v >>> 24);
        out.write(v >>> 16);
        out.write(v >>> 8);
        out.write(v);
    }

    // ---- catalogue look-ups ----

    /** The user with this name and password, or null. */
    private JsonObject user(String username, String password) {
        if (username == null || password == null) return null;
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject u = e.getAsJsonObject();
            if (username.equals(str(u, "username")) && password.equals(str(u, "password"))) return u;
        }
        return null;
    }

    private JsonObject find(String list, String idKey, String id) {
        if (id == null) return null;
        for (JsonElement e : data.getAsJsonArray(list)) {
            if (id.trim().equals(str(e.getAsJsonObject(), idKey))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject episode(String id) {
        for (JsonElement s : data.getAsJsonArray("series")) {
            for (JsonElement season : s.getAsJsonObject().getAsJsonArray("seasons")) {
                for (JsonElement e : season.getAsJsonObject().getAsJsonArray("episodes")) {
                    if (str(e.getAsJsonObject(), "id").equals(id)) return e.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private JsonArray categoryIds(JsonObject item) {
        JsonArray ids = new JsonArray();
        ids.add(intOr(str(item, "category_id"), 0));
        return ids;
    }

    private String link(String value) {
        return value.replace("{base}", url());
    }

    // ---- request parsing ----

    static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) return out;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return out;
    }

    /** Fields of a multipart/form-data or application/x-www-form-urlencoded body; empty for anything else. */
    static Map<String, String> parseForm(String contentType, byte[] body) {
        Map<String, String> out = new LinkedHashMap<>();
        if (contentType == null || body.length == 0) return out;
        String type = contentType.toLowerCase();
        if (type.startsWith("application/x-www-form-urlencoded")) {
            return parseQuery(new String(body, StandardCharsets.UTF_8));
        }
        if (!type.startsWith("multipart/form-data")) return out;
        Matcher b = Pattern.compile("(?i);\\s*boundary=(\"([^\"]+)\"|[^;\\s]+)").matcher(contentType);
        if (!b.find()) return out;
        String boundary = b.group(2) != null ? b.group(2) : b.group(1);
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            if (start + 1 < body.length && body[start] == '\r' && body[start + 1] == '\n') start += 2;
            else if (start < body.length && body[start] == '\n') start += 1;
            int next = indexOf(body, delimiter, start);
            if (next < 0) break;
            int end = next;
            if (end - 2 >= start && body[end - 2] == '\r' && body[end - 1] == '\n') end -= 2;
            else if (end - 1 >= start && body[end - 1] == '\n') end -= 1;
            int headerEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int gap = 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(body, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                gap = 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
                Matcher name = Pattern.compile("(?im)^content-disposition:[^\\r\\n]*?;\\s*name=\"([^\"]*)\"").matcher(headers);
                if (name.find()) {
                    int valueStart = Math.min(headerEnd + gap, end);
                    out.put(name.group(1), new String(body, valueStart, end - valueStart, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
        return out;
    }

    private static int indexOf(byte[] haystack, byte[] needle, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= haystack.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (haystack[i + j] != needle[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    // ---- small helpers ----

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        if (head) exchange.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) out.write(body);
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static int intOr(String value, int fallback) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    private static String fiveBased(String rating) {
        try {
            return String.valueOf(Math.round(Double.parseDouble(rating) * 5) / 10.0);
        } catch (RuntimeException e) {
            return "0";
        }
    }

    private static int seconds(String hms) {
        String[] parts = hms.split(":");
        int total = 0;
        for (String part : parts) total = total * 60 + intOr(part, 0);
        return total;
    }

    private static String base64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] bytes(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }

    private static String decode(String pathPart) {
        return URLDecoder.decode(pathPart.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    private static String enc(String pathPart) {
        return URLEncoder.encode(pathPart, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
