/*
 * Caches an IPTV catalogue: large JSON arrays for live, movie, series, category and playlist data
 * go to files under the app's files directory, and small counters and flags go to
 * SharedPreferences, mirrored in static in-memory maps. Writes go through setString, setInt and
 * setBoolean; reads go through getJsonArray for the live, category and playlist arrays, and
 * through openJsonReader for the movie and series arrays, which are streamed token by token rather
 * than parsed whole. Both read paths move a payload still held in SharedPreferences onto disk the
 * first time it is read. Every query swallows its exceptions and returns an empty or partial list
 * instead of throwing. The static maps are shared by every instance and are guarded by the static
 * lock.
 */
package lantevik.streambox.utils.helper;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.JsonReader;
import android.util.JsonToken;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.GsonBuilder;

import db.PagedResult;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import comparators.ItemComparator;
import app.text.AppUtils;
import model.Category;
import model.CatchUpChannel;
import model.FavouriteItem;
import model.MovieStream;

/**
 * Hybrid IPTV catalogue cache.
 * <ul>
 *   <li>Catalogue JSON blobs ({@code json_*} keys) are stored as <b>files on disk</b> under
 *       {@code filesDir/catalog_cache/}.</li>
 *   <li>Small metadata (counters, flags, keys) stays in {@link SharedPreferences}.</li>
 * </ul>
 */
public final class CatalogCache {

    /**
     * Only these seven keys count as catalogue blobs, as checked by isJsonKey; each one is stored
     * as a file named after the key, and any other key is stored in SharedPreferences.
     */
    public  static final String KEY_LIVE = "json_live";
    public  static final String KEY_MOVIE = "json_movie";
    public  static final String KEY_SERIES = "json_series";
    public  static final String KEY_LIVE_CATEGORY = "json_live_cat";
    public  static final String KEY_MOVIE_CATEGORY = "json_movie_cat";
    public  static final String KEY_SERIES_CATEGORY = "json_series_cat";
    public  static final String KEY_PLAYLIST = "json_playlist";

    /**
     * Page size used by loadMoviePage and loadSeriesPage; page n covers matches (n-1)*35 up to but
     * not including n*35.
     */
    private static final int PER_PAGE = 35;
    /**
     * Caps search results: searchMovies keeps the first 20 matches and searchSeries keeps the last
     * 20.
     */
    private static final int MAX_RECENT = 20;
    /**
     * Upper bound on the sorted lists returned by getTopMovies, getSortedMovies, getTopSeries and
     * getSortedSeries.
     */
    private static final int MAX_TOP = 50;
    /**
     * Each category bucket in getMoviesByCategory and getSeriesByCategory is trimmed back to this
     * many items after every insert.
     */
    private static final int MAX_GLOBAL_PER_CATEGORY = 7;

    /**
     * Subdirectory of filesDir that holds one key.json file per catalogue blob.
     */
    private static final String CACHE_SUBDIR = "catalog_cache";
    private static final String DISK_EXT = ".json";
    /**
     * writeCacheFile writes to the .tmp file and moves the old file to the .bak name while it
     * swaps in the new one, so a failed write does not leave a half-written key.json behind.
     */
    private static final String SEG_TMP = ".json.tmp";
    private static final String SEG_BAK = ".json.bak";

    /**
     * Guards all access to stringCache, intCache and boolCache; it is held only around map
     * operations and never during disk or SharedPreferences I/O.
     */
    public static final Object lock = new Object();
    /** In-memory mirror only for small values (counts, flags). */
    public static final HashMap<String, String> stringCache = new HashMap<>();
    /**
     * Read-through mirror for getInt; a key read once stays cached, including the default 0 for an
     * absent key, until setInt overwrites it.
     */
    public static final HashMap<String, Integer> intCache = new HashMap<>();
    public static final HashMap<String, Boolean> boolCache = new HashMap<>();

    /**
     * Single worker thread, so queued tasks run one at a time in submission order; here it only
     * runs the constructor's initialisation task.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Set on the executor thread, so instances built before that task runs each enqueue another
     * task; setting it again has no further effect.
     */
    public static volatile boolean initStarted = false;

    /**
     * Both fields resolve to the same preference file and directory for every instance, because
     * they come from the application context, so instances share their storage.
     */
    public final SharedPreferences prefs;
    public final File cacheDir;

    /**
     * Uses the application context so the instance does not hold on to a shorter-lived context;
     * the files directory is only created later, on the first write.
     */
    public CatalogCache(@NonNull Context context) {
        Context app = context.getApplicationContext();
        prefs = app.getSharedPreferences("com.nexasystems.iptvplayer_js_lantevik", Context.MODE_PRIVATE);
        cacheDir = new File(app.getFilesDir(), CACHE_SUBDIR);

        if (initStarted) {
            return;
        }
        // One-time background initialisation per process
        executor.execute(() -> {
            // The flag is written under the lock, but the check in the constructor reads it
            // without the lock, relying on the field being volatile.
            synchronized (lock) {
                initStarted = true;
            }
        });
    }

    /**
     * Decides the storage path for a key: true sends the value to a disk file, false sends it to
     * SharedPreferences and the string mirror.
     */
    public static boolean isJsonKey(String key) {
        return KEY_LIVE.equals(key)
                || KEY_LIVE_CATEGORY.equals(key)
                || KEY_MOVIE.equals(key)
                || KEY_MOVIE_CATEGORY.equals(key)
                || KEY_SERIES.equals(key)
                || KEY_SERIES_CATEGORY.equals(key)
                || KEY_PLAYLIST.equals(key);
    }

    public static boolean isStreamUrl(@NonNull String url) {
        String lower = url.toLowerCase().trim();
        // Primary rejection: Non-Stream VOD extensions
        if (lower.contains(".mp4") || lower.contains(".mkv") || lower.contains(".avi")
                || lower.contains(".mov") || lower.contains(".wmv") || lower.contains(".m4v")
                || lower.contains(".mp3") || lower.contains(".aac") || lower.contains(".flac")
                || lower.contains(".wav") || lower.contains(".ogg")) {
            return false;
        }
        // Secondary checks for streaming protocols and parameter based patterns
        return lower.contains(".ts") || lower.contains("/ts")
                || lower.contains(".m3u8") || lower.contains("/m3u8")
                || lower.contains(".mpd") || lower.contains("/mpd")
                || lower.contains("/live/") || lower.contains("type=live")
                || lower.contains("output=ts") || lower.contains("output=m3u8")
                || lower.startsWith("http://") || lower.startsWith("https://");
    }

    /**
     * Maps a JSON null to "" so callers can treat every field as a non-null string; a number token
     * is returned as its text by JsonReader.nextString, and an object or array token makes it
     * throw.
     */
    public static String readStringOrEmpty(@NonNull JsonReader r) throws IOException {
        if (r.peek() == JsonToken.NULL) {
            r.nextNull();
            return "";
        }
        return r.nextString();
    }

    /**
     * Keeps only the newest cap items: the new item goes at the tail and the oldest leave from the
     * head. Example with cap 3: pushing a, b, c, d leaves b, c, d. A cap of zero or less drops the
     * item and leaves the deque as it was.
     */
    public static void pushBounded(@NonNull ArrayDeque<Serializable> deque, @NonNull Serializable item, int cap) {
        if (cap <= 0) {
            return;
        }
        deque.addLast(item);
        while (deque.size() > cap) {
            deque.removeFirst();
        }
    }

    /**
     * Returns Long.MIN_VALUE as a sentinel for null, empty or non-numeric input, so callers must
     * check for it before using the result.
     */
    public static long parseLongSafe(String v) {
        try {
            return Long.parseLong(v);
        } catch (Exception ignored) {
            return Long.MIN_VALUE;
        }
    }

    // ── Disk storage for catalogue blobs ──────────────────────────────────────

    @NonNull
    public File cacheFile(@NonNull String key) {
        // Only builds the path; it neither checks that the key is a catalogue key nor creates the
        // directory.
        return new File(cacheDir, key + DISK_EXT);
    }

    /**
     * Returns null for a key that is not a catalogue key, for a missing file, or for any read
     * error, so callers cannot tell an absent cache from an unreadable one.
     */
    @Nullable
    public String readCacheFile(@NonNull String key) {
        if (!isJsonKey(key)) {
            return null;
        }
        File f = cacheFile(key);
        if (!f.exists()) {
            return null;
        }
        try (BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8))) {
            // Initial buffer capacity is the file length clamped to between 1 KB and 1 MB; for
            // example a 500-byte file gets 1024 and a 5 MB file gets 1,048,576. The builder still
            // grows beyond that for larger files; the clamp only limits the first allocation.
            int cap = (int) Math.min(Math.max(f.length(), 1024L), 1024 * 1024);
            StringBuilder sb = new StringBuilder(cap);
            char[] buf = new char[8192];
            int n;
            while ((n = br.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Writes to key.json.tmp, moves any current key.json to key.json.bak, renames the tmp file
     * into place, then deletes the backup. If the final rename fails, the backup is renamed back,
     * so readers see either the old file or the new one. A null json deletes the file. Every
     * exception is swallowed.
     */
    public void writeCacheFile(@NonNull String key, @Nullable String json) {
        if (!isJsonKey(key)) {
            return;
        }
        try {
            // Creates the cache directory on first use; if it cannot be created, the write is
            // abandoned without touching any file.
            if (!cacheDir.exists() && !cacheDir.mkdirs()) {
                return;
            }
            File target = cacheFile(key);
            // Null means delete: after this branch no key.json remains, unless the delete itself
            // fails.
            if (json == null) {
                if (target.exists() && !target.delete()) {
                    return;
                }
                return;
            }
            // The tmp file is opened with append set to false, so output from an earlier failed
            // attempt is overwritten rather than appended to.
            File tmp = new File(cacheDir, key + SEG_TMP);
            try (Writer w = new OutputStreamWriter(new FileOutputStream(tmp, false), StandardCharsets.UTF_8)) {
                w.write(json);
                w.flush();
            }
            // Removes any backup left by an earlier interrupted write, because renameTo onto an
            // existing file can fail on some filesystems.
            File bak = new File(cacheDir, key + SEG_BAK);
            if (bak.exists()) {
                bak.delete();
            }
            // Remembers whether an old file existed, so that the rollback below only restores a
            // backup that this call created.
            boolean replacingExisting = target.exists();
            if (replacingExisting && !target.renameTo(bak)) {
                throw new IOException("Unable to stage existing JSON cache for " + key);
            }
            // If activation fails, the backup is moved back so the previous content survives, then
            // the exception leads to the silent catch.
            if (!tmp.renameTo(target)) {
                if (replacingExisting && bak.exists()) {
                    bak.renameTo(target);
                }
                throw new IOException("Unable to activate JSON cache for " + key);
            }
            // Deleting the backup last means a crash between the two renames leaves the old data
            // in key.json.bak rather than losing it.
            if (bak.exists()) {
                bak.delete();
            }
        } catch (Exception e) {
            // write failures leave the previous cache in place
        }
    }

    /**
     * Catalogue keys are never held in stringCache: their mirror entry is removed, the value goes
     * to disk, and any copy left in SharedPreferences is removed. Other keys are mirrored and
     * written to SharedPreferences, where a null value removes the entry.
     */
    public void setString(String key, String value) {
        try {
            synchronized (lock) {
                // The mirror is updated before the slower storage write, so readers on other
                // threads see the new small value at once.
                if (value == null) {
                    stringCache.remove(key);
                } else if (!isJsonKey(key)) {
                    stringCache.put(key, value);
                } else {
                    stringCache.remove(key);
                }
            }

            // apply() writes to SharedPreferences asynchronously, so the disk copy can lag behind
            // the in-memory mirror.
            if (!isJsonKey(key)) {
                prefs.edit().putString(key, value).apply();
            } else {
                // Writing the file before removing the SharedPreferences copy means a failed write
                // still leaves the older payload readable there.
                writeCacheFile(key, value);
                prefs.edit().remove(key).apply();
            }
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Updates the mirror and then queues the SharedPreferences write; getInt will return this
     * value from the mirror from then on.
     */
    public void setInt(String key, int value) {
        try {
            synchronized (lock) {
                intCache.put(key, value);
            }
            prefs.edit().putInt(key, value).apply();
        } catch (Exception e) {
            // ignored
        }
    }

    /**
     * Null clears the mirror entry, but putBoolean takes a primitive boolean, so a null value
     * fails when unboxed and that failure is swallowed by the catch.
     */
    public void setBoolean(String key, Boolean value) {
        try {
            synchronized (lock) {
                if (value == null) {
                    boolCache.remove(key);
                } else {
                    boolCache.put(key, value);
                }
            }
            prefs.edit().putBoolean(key, value).apply();
        } catch (Exception e) {
            // ignored
        }
    }

    // ── Live ───────────────────────────────────────────────────────────────────

    @NonNull
    public ArrayList<CatchUpChannel> getLiveStreams() {
        // Parses the whole live array and keeps non-adult entries whose stream_type is "live" or
        // "created_live". getString throws on a missing field, which ends the scan, and the items
        // already collected are returned.
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(KEY_LIVE);
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject object = mJsonArray.getJSONObject(i);
                    // The adult-content check uses only the channel name; filtered entries are
                    // skipped before the channel object is built.
                    if (!AppUtils.isAdultContent(object.getString("name"))) {
                        CatchUpChannel item = new CatchUpChannel(
                                object.getString("name"),
                                object.getString("stream_id"),
                                object.getString("stream_icon"),
                                ""
                        );
                        if (object.getString("stream_type").equals("live")) {
                            RowItems.add(item);
                        } else if (object.getString("stream_type").equals("created_live")) {
                            RowItems.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    @NonNull
    public ArrayList<CatchUpChannel> searchLiveStreams(String searchText) {
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        // Needs at least two characters, so "" and single characters such as " " or "a" return an
        // empty list without reading the catalogue.
        if (searchText != null && !searchText.isEmpty() && !searchText.equals(" ") && searchText.length() != 1) {
            try {
                JSONArray mJsonArray = getJsonArray(KEY_LIVE);
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject object = mJsonArray.getJSONObject(i);
                        CatchUpChannel item = new CatchUpChannel(
                                object.getString("name"),
                                object.getString("stream_id"),
                                object.getString("stream_icon"),
                                ""
                        );
                        // Compares both the lower-case and the upper-case forms of name and query,
                        // so a match found by either case mapping counts. Unlike getLiveStreams,
                        // only "live" entries are kept, and names are not checked for adult
                        // content.
                        if (object.getString("name").toLowerCase().contains(searchText.toLowerCase())
                                || object.getString("name").toUpperCase().contains(searchText.toUpperCase())) {
                            if (object.getString("stream_type").equals("live")) {
                                RowItems.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return RowItems;
    }

    /**
     * Returns the live and created_live channels of one category in catalogue order; a null or
     * empty id returns an empty list without reading the file.
     */
    @NonNull
    public ArrayList<CatchUpChannel> getLiveStreamsByCategory(String categoryId) {
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        if (categoryId != null && !categoryId.isEmpty()) {
            try {
                JSONArray mJsonArray = getJsonArray(KEY_LIVE);
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject object = mJsonArray.getJSONObject(i);
                        CatchUpChannel item = new CatchUpChannel(
                                object.getString("name"),
                                object.getString("stream_id"),
                                object.getString("stream_icon"),
                                ""
                        );
                        // Category ids are compared as strings, so "7" does not match "07".
                        if (object.getString("category_id").equals(categoryId)
                                && object.getString("stream_type").equals("live")) {
                            RowItems.add(item);
                        } else if (object.getString("category_id").equals(categoryId)
                                && object.getString("stream_type").equals("created_live")) {
                            RowItems.add(item);
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return RowItems;
    }

    /**
     * Builds one entry per distinct category_id among channels with tv_archive equal to 1, in the
     * order each category is first seen in the live array.
     */
    @NonNull
    public ArrayList<Category> getArchiveCategories() {
        ArrayList<Category> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(KEY_LIVE);
            if (mJsonArray != null) {
                Set<String> archiveCat = new HashSet<>();
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject object = mJsonArray.getJSONObject(i);
                    // getInt throws when tv_archive is missing or not numeric, which ends the
                    // whole scan through the outer catch.
                    if (object.getInt("tv_archive") == 1) {
                        // The set ensures each category is looked up and added only once, however
                        // many archive channels it holds.
                        if (!archiveCat.contains(object.getString("category_id"))) {
                            archiveCat.add(object.getString("category_id"));
                            String catchUpId = object.getString("category_id");
                            Category category = null;
                            // For each new archive category the live-category array is read from
                            // disk and parsed again, so the cost grows with the number of distinct
                            // archive categories.
                            if (catchUpId != null && !catchUpId.isEmpty()) {
                                try {
                                    JSONArray jsonCatLive = getJsonArray(KEY_LIVE_CATEGORY);
                                    if (jsonCatLive != null) {
                                        for (int j = 0; j < jsonCatLive.length(); j++) {
                                            JSONObject obj = jsonCatLive.getJSONObject(j);
                                            if (obj.getString("category_id").equals(catchUpId)) {
                                                category = new Category(
                                                        obj.getString("category_id"),
                                                        obj.getString("category_name")
                                                );
                                                break;
                                            }
                                        }
                                    }
                                } catch (Exception e) {
                                    // ignored
                                }
                            }
                            RowItems.add(category);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    /**
     * Returns the archive-enabled live channels of one category; created_live entries are not
     * included here.
     */
    @NonNull
    public ArrayList<CatchUpChannel> getArchiveStreams(String categoryId) {
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        if (categoryId != null && !categoryId.isEmpty()) {
            try {
                JSONArray mJsonArray = getJsonArray(KEY_LIVE);
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject object = mJsonArray.getJSONObject(i);
                        CatchUpChannel item = new CatchUpChannel(
                                object.getString("name"),
                                object.getString("stream_id"),
                                object.getString("stream_icon"),
                                ""
                        );
                        if (object.getInt("tv_archive") == 1) {
                            if (object.getString("category_id").equals(categoryId)) {
                                if (object.getString("stream_type").equals("live")) {
                                    RowItems.add(item);
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        }
        return RowItems;
    }

    // ── Categories ────────────────────────────────────────────────────────────

    @NonNull
    public ArrayList<Category> getCategories(String key) {
        // Works for any key whose array entries hold category_id and category_name, such as the
        // three category keys; the order follows the stored array.
        ArrayList<Category> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(key);
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonObject = mJsonArray.getJSONObject(i);
                    Category item = new Category(
                            jsonObject.getString("category_id"),
                            jsonObject.getString("category_name")
                    );
                    RowItems.add(item);
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    /**
     * categoryList is a comma-separated list of numeric ids giving the preferred order; an empty
     * string returns every category in stored order.
     */
    @NonNull
    public List<Category> getCategoriesByIds(String key, String categoryList) {
        if (categoryList.isEmpty()) {
            return getCategories(key);
        }

        ArrayList<Integer> orderedIds = new ArrayList<>();

        // Tokens are trimmed and parsed as integers and unparsable ones are dropped, so "3, x,1"
        // gives [3, 1].
        String[] strings = categoryList.split(",");
        for (String string : strings) {
            try {
                orderedIds.add(Integer.parseInt(string.trim()));
            } catch (NumberFormatException e) {
                // ignored
            }
        }

        // A missing or unparsable array yields an immutable empty list, which callers must not
        // modify.
        JSONArray mJsonArray = getJsonArray(key);
        if (mJsonArray == null) {
            return Collections.emptyList();
        }

        try {
            HashMap<String, Category> categoryMap = new HashMap<>();
            for (int i = 0; i < mJsonArray.length(); i++) {
                JSONObject jsonObject = mJsonArray.getJSONObject(i);
                String categoryId = jsonObject.getString("category_id");
                Category item = new Category(
                        categoryId,
                        jsonObject.getString("category_name")
                );
                // If two entries share a category_id, the later one replaces the earlier one in
                // the map, so each id appears only once in the result.
                categoryMap.put(categoryId, item);
            }

            return sortCategoriesByOrder(orderedIds, categoryMap);
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Listed ids come first in list order, then every remaining category in HashMap iteration
     * order, which is not defined. Example: ids [5, 2] and map keys {1, 2, 5} give 5, 2, then 1.
     * Ids are turned back into strings with String.valueOf, so a stored key such as "05" never
     * matches a listed id.
     */
    public static ArrayList<Category> sortCategoriesByOrder(ArrayList<Integer> orderedIds, HashMap<String, Category> map) {
        ArrayList<Category> sorted = new ArrayList<>();
        Set<String> usedIds = new HashSet<>();

        // Listed ids that are absent from the map are skipped; a repeated id adds the same
        // category again.
        for (Integer id : orderedIds) {
            String key = String.valueOf(id);
            Category category = map.get(key);
            if (category != null) {
                sorted.add(category);
                usedIds.add(key);
            }
        }

        // No category is dropped: entries not named in the list are appended after the ordered
        // ones.
        for (Map.Entry<String, Category> entry : map.entrySet()) {
            if (!usedIds.contains(entry.getKey())) {
                sorted.add(entry.getValue());
            }
        }

        return sorted;
    }

    /**
     * Returns the stored array parsed in full, or null when nothing is stored or the text is not a
     * JSON array.
     */
    @Nullable
    public JSONArray getJsonArray(String key) {
        String json = null;

        try {
            boolean cached;
            // The lock covers only the map lookup; the slower file and SharedPreferences reads run
            // outside it.
            synchronized (lock) {
                cached = stringCache.containsKey(key);
                if (cached) {
                    json = stringCache.get(key);
                }
            }

            // Catalogue keys are never in stringCache, so for them each call reads and parses the
            // file again.
            if (!cached) {
                if (isJsonKey(key)) {
                    // File first, then SharedPreferences; a payload found there is written to disk
                    // and removed from preferences, so later calls read the file.
                    json = readCacheFile(key);
                    if (json == null) {
                        json = prefs.getString(key, null);
                        // The isJsonKey test repeats the check of the enclosing branch, so it is
                        // always true at this point.
                        if (json != null && isJsonKey(key)) {
                            writeCacheFile(key, json);
                            prefs.edit().remove(key).apply();
                        }
                    }
                } else {
                    json = prefs.getString(key, null);
                }

                // Only non-catalogue values are mirrored, which keeps the large blobs out of the
                // in-memory map; a missing value also removes any stale mirror entry.
                if (!isJsonKey(key)) {
                    synchronized (lock) {
                        if (json == null) {
                            stringCache.remove(key);
                        } else {
                            stringCache.put(key, json);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure ends with json set to null, or to "" for the "update_date" key; both
            // cases then lead to a null return.
            if (key.equals("update_date")) {
                json = "";
            } else {
                json = null;
            }
        }

        if (json == null) return null;

        // Parsing happens outside the lock and the try block above, so a malformed blob costs a
        // full parse attempt on every call.
        try {
            return new JSONArray(json);
        } catch (JSONException e) {
            return null;
        }
    }

    // ── Movies ────────────────────────────────────────────────────────────────

    @NonNull
    public ArrayList<MovieStream> getMoviesByCategory() {
        // Streams the movie array with JsonReader and keeps, per category_id, the first seven
        // items under comparator mode 18, without holding the whole array in memory. Any exception
        // clears every bucket, so the result is all or nothing.
        HashMap<String, ArrayList<MovieStream>> homeMap = new HashMap<>();
        // openJsonReader returns null when there is no cache; try-with-resources accepts a null
        // resource and skips closing it.
        try (JsonReader reader = openJsonReader(KEY_MOVIE)) {
            if (reader == null) {
                return new ArrayList<>();
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String image = "";
                String rating = "";
                String category = "";
                while (reader.hasNext()) {
                    // Only these five fields are read; skipValue consumes any other field,
                    // including nested objects and arrays, so the reader stays aligned on the next
                    // name.
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "stream_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "stream_icon":
                            image = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                // endObject runs before this check, so skipping an entry with continue leaves the
                // reader at the next array element.
                if (AppUtils.isAdultContent(name)) {
                    continue;
                }
                MovieStream item = new MovieStream(name, id, image, rating, "", category);

                // Movies without a category_id share the "" bucket.
                ArrayList<MovieStream> bucket = homeMap.get(category);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    homeMap.put(category, bucket);
                }
                bucket.add(item);
                // Sorting after each add and then dropping the last item keeps each bucket at
                // seven items, with the last-ranked item removed when an eighth arrives.
                Collections.sort(bucket, new ItemComparator(18));
                if (bucket.size() > MAX_GLOBAL_PER_CATEGORY) {
                    bucket.remove(bucket.size() - 1);
                }
            }
            reader.endArray();
        } catch (Exception e) {
            homeMap.clear();
        }
        // Buckets are concatenated in HashMap order, so category groups come out in no fixed
        // order, although items within each group are sorted.
        ArrayList<MovieStream> merged = new ArrayList<>();
        for (ArrayList<MovieStream> list : homeMap.values()) {
            merged.addAll(list);
        }
        return merged;
    }

    /**
     * Case-insensitive substring search on movie names using Locale.ROOT, so the result does not
     * depend on the device locale; adult content is not filtered here.
     */
    @NonNull
    public ArrayList<MovieStream> searchMovies(String searchText) {
        ArrayList<MovieStream> RowItems = new ArrayList<>();
        // Queries shorter than two characters after trimming return an empty list before the file
        // is opened.
        if (searchText == null || searchText.trim().length() < 2) {
            return RowItems;
        }
        final String needle = searchText.trim().toLowerCase(Locale.ROOT);

        try (JsonReader reader = openJsonReader(KEY_MOVIE)) {
            if (reader == null) {
                return RowItems;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "", id = "", image = "", rating = "", category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "stream_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "stream_icon":
                            image = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();

                // Because of the break below, this keeps the first twenty matches in file order,
                // unlike searchSeries, which keeps the last twenty.
                if (name.toLowerCase(Locale.ROOT).contains(needle)) {
                    MovieStream item = new MovieStream(name, id, image, rating, "", category);
                    RowItems.add(item);
                    // Leaving the loop early skips endArray; the reader is still closed by
                    // try-with-resources, so a partial read is fine.
                    if (RowItems.size() >= MAX_RECENT) {
                        break;
                    }
                }
            }
        } catch (Exception e) {
            RowItems.clear();
        }
        return RowItems;
    }

    /**
     * Keeps a running list of at most fifty non-adult movies ordered by comparator mode 19; adding
     * one item, re-sorting and dropping the last keeps the top fifty by that ordering.
     */
    @NonNull
    public ArrayList<MovieStream> getTopMovies() {
        ArrayList<MovieStream> RowItems = new ArrayList<>();
        try (JsonReader reader = openJsonReader(KEY_MOVIE)) {
            if (reader == null) {
                return RowItems;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String image = "";
                String rating = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "stream_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "stream_icon":
                            image = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                if (AppUtils.isAdultContent(name)) {
                    continue;
                }
                MovieStream item = new MovieStream(
                        name,
                        id,
                        image,
                        rating,
                        "",
                        category
                );
                RowItems.add(item);
                // Sorting after every add makes the cost grow with both the catalogue size and the
                // list size, up to fifty items per sort.
                Collections.sort(RowItems, new ItemComparator(19));
                if (RowItems.size() > MAX_TOP) {
                    RowItems.remove(RowItems.size() - 1);
                }
            }
            reader.endArray();
        } catch (Exception e) {
            RowItems.clear();
        }
        return RowItems;
    }

    /**
     * Serialises the list with Gson, using a date format with a space between date and time, and
     * stores it under the playlist key, which setString routes to the disk file. A null list
     * leaves the stored playlist untouched.
     */
    public void savePlaylist(ArrayList<?> lists) {
        if (lists == null) {
            return;
        }
        // An empty list is still written, as "[]", which replaces any earlier playlist.
        setString(
                KEY_PLAYLIST, new GsonBuilder()
                        .setDateFormat("yyyy-MM-dd' 'HH:mm:ss")
                        .create()
                        .toJson(lists)
        );
    }

    /**
     * Returns playlist entries whose URL is not a stream according to isStreamUrl; the URL fills
     * the id slot and the group goes into the fifth constructor argument.
     */
    @NonNull
    public ArrayList<MovieStream> getPlaylistMovies() {
        ArrayList<MovieStream> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(KEY_PLAYLIST);
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject jsonObject = mJsonArray.getJSONObject(i);
                    // getString throws on an entry without a "url" field, which ends the loop with
                    // the items gathered so far.
                    if (!isStreamUrl(jsonObject.getString("url"))) {
                        // optString falls back to the given default only when a field is absent;
                        // the logo default is the four-letter string "null", not a null reference.
                        String playlistName = jsonObject.optString("playlistName", "Default Name");
                        String logo = jsonObject.optString("logo", "null");
                        String group = jsonObject.optString("group", "Default group");
                        String url = jsonObject.getString("url");
                        MovieStream item = new MovieStream(
                                playlistName,
                                url,
                                logo,
                                "",
                                group,
                                ""
                        );
                        RowItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    /**
     * Same streaming top-fifty pattern as getTopMovies, but ordered by comparator mode 17.
     */
    @NonNull
    public ArrayList<MovieStream> getSortedMovies() {
        ArrayList<MovieStream> RowItems = new ArrayList<>();
        try (JsonReader reader = openJsonReader(KEY_MOVIE)) {
            if (reader == null) {
                return RowItems;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String image = "";
                String rating = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "stream_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "stream_icon":
                            image = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                if (AppUtils.isAdultContent(name)) {
                    continue;
                }

                MovieStream item = new MovieStream(
                        name, id, image, rating, "", category
                );
                RowItems.add(item);
                Collections.sort(RowItems, new ItemComparator(17));
                if (RowItems.size() > MAX_TOP) {
                    RowItems.remove(RowItems.size() - 1);
                }
            }
            reader.endArray();
        } catch (Exception e) {
            RowItems.clear();
        }
        return RowItems;
    }

    /**
     * Returns one page of a category's movies together with the total number of matches. With
     * trimToMaxCount false, page n holds matches (n-1)*35 to n*35-1 in file order. With it true,
     * only the last n*35 matches are kept and the page is read backwards from the end, so page 1
     * shows the newest 35. A null or empty category id, or a page below 1, returns an empty
     * result.
     */
    @NonNull
    public PagedResult loadMoviePage(String categoryId, int page, boolean trimToMaxCount) {
        ArrayList<MovieStream> page35 = new ArrayList<>();
        int totalMatching = 0;
        // Checked before the file is opened, so invalid arguments never touch the disk.
        if (categoryId == null || categoryId.isEmpty() || page < 1) {
            return new PagedResult(0, page35);
        }
        // Example: page 2 gives offset 35 and end 70.
        final int offset = (page - 1) * PER_PAGE;
        final int end = offset + PER_PAGE;
        // The deque only exists in trim mode; its capacity argument is just an initial size hint,
        // and pushBounded enforces the real bound of end items.
        ArrayDeque<Serializable> scratch = trimToMaxCount ? new ArrayDeque<>(end) : null;

        try (JsonReader reader = openJsonReader(KEY_MOVIE)) {
            if (reader == null) {
                return new PagedResult(0, page35);
            }

            reader.beginArray();
            int idx = 0;

            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String imageLink = "";
                String ratting = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "stream_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "stream_icon":
                            imageLink = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            ratting = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();

                // Only matching entries advance idx, so offsets count matches within the category,
                // not positions in the whole array.
                if (!categoryId.equals(category)) {
                    continue;
                }

                // In trim mode every match goes into the bounded deque, which drops older matches
                // once more than end are held.
                if (trimToMaxCount) {
                    pushBounded(scratch, new MovieStream(name, id, imageLink, ratting, "", category), end);
                } else if (idx >= offset && idx < end) {
                    page35.add(new MovieStream(name, id, imageLink, ratting, "", category));
                }
                idx++;
            }

            reader.endArray();

            // Newest-first paging: read the kept tail of matches backwards
            if (trimToMaxCount && scratch != null) {
                // Copies the deque to a list for indexed access; the list holds the last
                // min(total, end) matches, oldest first.
                ArrayList<Serializable> scratchList = new ArrayList<>(scratch);
                // Example with 100 matches, page 2: the list holds matches 30 to 99, count is
                // min(35, 70 - 35) = 35, and indices 34 down to 0 give matches 64 down to 30. With
                // 50 matches, page 2 gets count min(35, 50 - 35) = 15, which are matches 14 down
                // to 0.
                int count = Math.min(PER_PAGE, Math.max(0, scratchList.size() - offset));
                for (int i = 0; i < count; i++) {
                    // Indexing from the end means the page fills newest first; the cast holds
                    // because only MovieStream items were pushed.
                    page35.add((MovieStream) scratchList.get(scratchList.size() - 1 - offset - i));
                }
            }
            // The total counts every match, whichever mode was used, so callers can compute the
            // page count.
            totalMatching = idx;
        } catch (Exception e) {
            // A parse error returns zero matches and an empty page, not a partial one.
            totalMatching = 0;
            page35.clear();
        }

        return new PagedResult(totalMatching, page35);
    }

    // ── Series ─────────────────────────────────────────────────────────────────

    @NonNull
    public ArrayList<FavouriteItem> getSeriesByCategory() {
        // Series counterpart of getMoviesByCategory: reads series_id and cover, groups by
        // category, and keeps seven items per bucket ordered by comparator mode 16.
        HashMap<String, ArrayList<FavouriteItem>> homeMap = new HashMap<>();
        try (JsonReader reader = openJsonReader(KEY_SERIES)) {
            if (reader == null) {
                return new ArrayList<>();
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String cover = "";
                String rating = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "series_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "cover":
                            cover = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                if (AppUtils.isAdultContent(name)) {
                    continue;
                }
                FavouriteItem item = new FavouriteItem(
                        name, id, cover, rating, category
                );

                ArrayList<FavouriteItem> bucket = homeMap.get(category);
                if (bucket == null) {
                    bucket = new ArrayList<>();
                    homeMap.put(category, bucket);
                }
                bucket.add(item);
                Collections.sort(bucket, new ItemComparator(16));
                if (bucket.size() > MAX_GLOBAL_PER_CATEGORY) {
                    bucket.remove(bucket.size() - 1);
                }
            }
            reader.endArray();
        } catch (Exception e) {
            homeMap.clear();
        }
        ArrayList<FavouriteItem> merged = new ArrayList<>();
        for (ArrayList<FavouriteItem> list : homeMap.values()) {
            merged.addAll(list);
        }
        return merged;
    }

    @NonNull
    public ArrayList<FavouriteItem> searchSeries(String searchText) {
        // Returns the last twenty matching series names, newest first; unlike searchMovies it
        // scans the whole array and does not stop at the first twenty.
        ArrayList<FavouriteItem> RowItems = new ArrayList<>();
        if (searchText == null || searchText.trim().length() < 2) {
            return RowItems;
        }
        // Lower-cased with Locale.ROOT to match the case folding applied to each name below.
        final String needle = searchText.trim().toLowerCase(Locale.ROOT);
        // Keeps only the last matches, returned newest first
        ArrayDeque<Serializable> recent = new ArrayDeque<>(MAX_RECENT);

        try (JsonReader reader = openJsonReader(KEY_SERIES)) {
            if (reader == null) {
                return RowItems;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "", id = "", cover = "", rating = "", category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "series_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "cover":
                            cover = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();

                if (name.toLowerCase(Locale.ROOT).contains(needle)) {
                    // pushBounded drops the oldest match once twenty are held, so only the last
                    // twenty in file order survive.
                    pushBounded(recent, new FavouriteItem(name, id, cover, rating, category), MAX_RECENT);
                }
            }
            // removeLast drains from the tail, which reverses file order so the last match comes
            // first.
            while (!recent.isEmpty()) {
                RowItems.add((FavouriteItem) recent.removeLast());
            }
        } catch (Exception e) {
            RowItems.clear();
        }
        return RowItems;
    }

    /**
     * Streaming top-fifty list of non-adult series ordered by comparator mode 20.
     */
    @NonNull
    public ArrayList<FavouriteItem> getTopSeries() {
        ArrayList<FavouriteItem> RowItems = new ArrayList<>();
        try (JsonReader reader = openJsonReader(KEY_SERIES)) {
            if (reader == null) {
                return RowItems;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String cover = "";
                String rating = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "series_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "cover":
                            cover = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                if (AppUtils.isAdultContent(name)) {
                    continue;
                }

                FavouriteItem item = new FavouriteItem(
                        name, id, cover, rating, category
                );
                RowItems.add(item);
                Collections.sort(RowItems, new ItemComparator(20));
                if (RowItems.size() > MAX_TOP) {
                    RowItems.remove(RowItems.size() - 1);
                }
            }
            reader.endArray();
        } catch (Exception e) {
            RowItems.clear();
        }
        return RowItems;
    }

    /**
     * Streaming top-fifty list of non-adult series ordered by comparator mode 15.
     */
    @NonNull
    public ArrayList<FavouriteItem> getSortedSeries() {
        ArrayList<FavouriteItem> RowItems = new ArrayList<>();
        try (JsonReader reader = openJsonReader(KEY_SERIES)) {
            if (reader == null) {
                return RowItems;
            }
            reader.beginArray();
            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String cover = "";
                String rating = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "series_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "cover":
                            cover = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            rating = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();
                if (AppUtils.isAdultContent(name)) {
                    continue;
                }

                FavouriteItem item = new FavouriteItem(
                        name, id, cover, rating, category
                );
                RowItems.add(item);
                Collections.sort(RowItems, new ItemComparator(15));
                if (RowItems.size() > MAX_TOP) {
                    RowItems.remove(RowItems.size() - 1);
                }
            }
            reader.endArray();
        } catch (Exception e) {
            RowItems.clear();
        }
        return RowItems;
    }

    /**
     * Series version of loadMoviePage, with the same page window, trim-mode tail and total count,
     * built from series_id and cover fields.
     */
    @NonNull
    public PagedResult loadSeriesPage(String categoryId, int page, boolean trimToMaxCount) {
        ArrayList<FavouriteItem> page35 = new ArrayList<>();
        int totalMatching = 0;
        if (categoryId == null || categoryId.isEmpty() || page < 1) {
            return new PagedResult(0, page35);
        }
        final int offset = (page - 1) * PER_PAGE;
        final int end = offset + PER_PAGE;
        // Capacity is only a hint; the bound is enforced by pushBounded with end items, for
        // example 35 on page 1.
        ArrayDeque<Serializable> scratch = trimToMaxCount ? new ArrayDeque<>(end) : null;

        try (JsonReader reader = openJsonReader(KEY_SERIES)) {
            if (reader == null) {
                return new PagedResult(0, page35);
            }

            reader.beginArray();
            int idx = 0;

            while (reader.hasNext()) {
                reader.beginObject();
                String name = "";
                String id = "";
                String cover = "";
                String ratting = "";
                String category = "";
                while (reader.hasNext()) {
                    switch (reader.nextName()) {
                        case "name":
                            name = readStringOrEmpty(reader);
                            break;
                        case "series_id":
                            id = readStringOrEmpty(reader);
                            break;
                        case "cover":
                            cover = readStringOrEmpty(reader);
                            break;
                        case "rating":
                            ratting = readStringOrEmpty(reader);
                            break;
                        case "category_id":
                            category = readStringOrEmpty(reader);
                            break;
                        default:
                            reader.skipValue();
                            break;
                    }
                }
                reader.endObject();

                if (!categoryId.equals(category)) {
                    continue;
                }

                // Like loadMoviePage, the adult-content filter is not applied, so every entry in
                // the category is counted and paged.
                if (trimToMaxCount) {
                    pushBounded(scratch, new FavouriteItem(name, id, cover, ratting, category), end);
                } else if (idx >= offset && idx < end) {
                    page35.add(new FavouriteItem(name, id, cover, ratting, category));
                }
                idx++;
            }

            reader.endArray();

            // Newest-first paging: read the kept tail of matches backwards
            if (trimToMaxCount && scratch != null) {
                // Example with 40 matches, page 1: the list holds all 40, count is min(35, 40) =
                // 35, and indices 39 down to 5 give the newest 35.
                ArrayList<Serializable> scratchList = new ArrayList<>(scratch);
                int count = Math.min(PER_PAGE, Math.max(0, scratchList.size() - offset));
                for (int i = 0; i < count; i++) {
                    page35.add((FavouriteItem) scratchList.get(scratchList.size() - 1 - offset - i));
                }
            }
            // Set only after a complete read, so an exception earlier falls through to the catch
            // with zero matches.
            totalMatching = idx;
        } catch (Exception e) {
            totalMatching = 0;
            page35.clear();
        }

        return new PagedResult(totalMatching, page35);
    }

    // ── Categories order ──────────────────────────────────────────────────────

    public boolean isCategoriesOrdered() {
        // Reads the flag through getBoolean, so a missing key counts as false and is cached as
        // false.
        return getBoolean("is_categories_order");
    }

    // ── Radio ─────────────────────────────────────────────────────────────────

    @NonNull
    public ArrayList<CatchUpChannel> getRadioStreams() {
        // Radio stations live in the live array and are recognised only by stream_type
        // "radio_streams"; no adult filter is applied.
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(KEY_LIVE);
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject object = mJsonArray.getJSONObject(i);
                    CatchUpChannel item = new CatchUpChannel(
                            object.getString("name"),
                            object.getString("stream_id"),
                            object.getString("stream_icon"),
                            ""
                    );
                    if (object.getString("stream_type").equals("radio_streams")) {
                        RowItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    /**
     * A null, empty or "0" category id returns all radio streams rather than an empty list.
     */
    @NonNull
    public ArrayList<CatchUpChannel> getRadioStreamsByCategory(String categoryId) {
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        if (categoryId != null && !categoryId.isEmpty() && !"0".equals(categoryId)) {
            try {
                JSONArray mJsonArray = getJsonArray(KEY_LIVE);
                if (mJsonArray != null) {
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject object = mJsonArray.getJSONObject(i);
                        CatchUpChannel item = new CatchUpChannel(
                                object.getString("name"),
                                object.getString("stream_id"),
                                object.getString("stream_icon"),
                                ""
                        );
                        if (object.getString("stream_type").equals("radio_streams")) {
                            if (object.getString("category_id").equals(categoryId)) {
                                RowItems.add(item);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // ignored
            }
        } else {
            return getRadioStreams();
        }
        return RowItems;
    }

    // ── Playlist categorization ───────────────────────────────────────────────

    @NonNull
    public ArrayList<Category> getPlaylistGroups(int apiType) {
        // Builds one Category per playlist entry, with an empty id and the group name; duplicates
        // are not merged, so a group appears once per entry. apiType 4 selects entries with stream
        // URLs and any other value selects non-stream entries.
        ArrayList<Category> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(KEY_PLAYLIST);
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject object = mJsonArray.getJSONObject(i);
                    // getString("group") throws on an entry without a group, which ends the loop
                    // with the groups already collected.
                    if (apiType == 4) {
                        if (isStreamUrl(object.getString("url"))) {
                            String name = object.getString("group");
                            Category item = new Category("", name);
                            RowItems.add(item);
                        }
                    } else {
                        if (!isStreamUrl(object.getString("url"))) {
                            String name = object.getString("group");
                            Category item = new Category("", name);
                            RowItems.add(item);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    /**
     * Returns playlist entries whose URL passes isStreamUrl, the complement of getPlaylistMovies;
     * the URL fills the second constructor slot and the group the fourth.
     */
    @NonNull
    public ArrayList<CatchUpChannel> getPlaylistChannels() {
        ArrayList<CatchUpChannel> RowItems = new ArrayList<>();
        try {
            JSONArray mJsonArray = getJsonArray(KEY_PLAYLIST);
            if (mJsonArray != null) {
                for (int i = 0; i < mJsonArray.length(); i++) {
                    JSONObject object = mJsonArray.getJSONObject(i);
                    if (isStreamUrl(object.getString("url"))) {
                        String playlistName = object.optString("playlistName", "Default Name");
                        String logo = object.optString("logo", "null");
                        String group = object.optString("group", "Default group");
                        String url = object.getString("url");
                        CatchUpChannel item = new CatchUpChannel(
                                playlistName, url, logo, group
                        );
                        RowItems.add(item);
                    }
                }
            }
        } catch (Exception e) {
            // ignored
        }
        return RowItems;
    }

    // ── Top-level ────────────────────────────────────────────────────────────

    public int getInt(String key) {
        // Read-through cache: the first call for a key reads SharedPreferences, defaulting to 0,
        // and stores the result, so later reads skip SharedPreferences.
        try {
            synchronized (lock) {
                // The lock is released between the lookup and the later put, so two threads can
                // both miss and both read preferences; they store the same value.
                if (intCache.containsKey(key)) {
                    return intCache.get(key);
                }
            }

            // An absent key and a stored 0 both return 0; there is no way to tell them apart here.
            int value = prefs.getInt(key, 0);
            synchronized (lock) {
                intCache.put(key, value);
            }

            return value;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Same read-through pattern as getInt, with false as the default, which is then cached.
     */
    public Boolean getBoolean(String key) {
        try {
            synchronized (lock) {
                if (boolCache.containsKey(key)) {
                    return boolCache.get(key);
                }
            }

            // Looked up in SharedPreferences outside the lock; any exception returns Boolean.FALSE
            // without caching it.
            Boolean value = prefs.getBoolean(key, false);
            synchronized (lock) {
                boolCache.put(key, value);
            }

            return value;
        } catch (Exception e) {
            return Boolean.FALSE;
        }
    }

    /**
     * Zeroes the three size counters and deletes the six live, movie and series blobs; the
     * playlist blob is not touched.
     */
    public void clearAll() {
        try {
            // The counters go straight to SharedPreferences, so intCache keeps any values already
            // read until setInt overwrites them.
            prefs.edit().putInt("live_size_all", 0).putInt("movie_size_all", 0).putInt("series_size_all", 0).apply();
            setString(KEY_LIVE, null);
            setString(KEY_LIVE_CATEGORY, null);
            setString(KEY_MOVIE, null);
            setString(KEY_MOVIE_CATEGORY, null);
            setString(KEY_SERIES, null);
            setString(KEY_SERIES_CATEGORY, null);
        } catch (Exception e) {
            // ignored
        }
    }

    // ── Streaming JSON reader ─────────────────────────────────────────────────

    /**
     * Ouvre un lecteur de stream sur le fichier de cache JSON s'il existe.
     * Fallback : ancien payload SharedPreferences, migré vers le disque.
     */
    @Nullable
    public JsonReader openJsonReader(@NonNull String key) throws FileNotFoundException {
        // Returns null for non-catalogue keys and when no data exists; the caller owns the
        // returned reader and must close it.
        if (!isJsonKey(key)) {
            return null;
        }
        // The file is checked first, so once migrated the SharedPreferences copy is never read
        // again for this key.
        File f = cacheFile(key);
        if (!f.exists()) {
            // Migrate legacy SharedPreferences payload to disk (same approach as getJsonArray)
            String legacy = prefs.getString(key, null);
            // Migration reuses writeCacheFile, so the file is written through the tmp-and-rename
            // path before the preference is removed.
            if (legacy != null && isJsonKey(key)) {
                writeCacheFile(key, legacy);
                prefs.edit().remove(key).apply();
            }
            // Checking f.exists() again catches a failed write, in which case null is returned
            // instead of opening a missing file.
            if (legacy == null || !f.exists()) {
                return null;
            }
        }
        // The stream is opened directly, with no full read into memory, so large movie and series
        // arrays are parsed incrementally.
        JsonReader reader = new JsonReader(new BufferedReader(
                new InputStreamReader(new FileInputStream(f), StandardCharsets.UTF_8)));
        // Lenient mode accepts small deviations from strict JSON syntax instead of throwing.
        reader.setLenient(true);
        return reader;
    }

}
