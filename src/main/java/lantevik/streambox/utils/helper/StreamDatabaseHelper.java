/*
 * Stores a streaming client's per-account data in one local SQLite database: favourite and recent
 * live, movie and series items, playback positions, category filters, downloads, single links and
 * saved playlist accounts. The favourite, recent, seek, filter and download-check queries are
 * limited to the account id that PrefsManager returns at call time. Icons, covers, names, URLs and
 * credentials go through a lazily created CipherHelper: encrypt on write, decrypt on read. The
 * constructor opens one writable handle that every method reuses. onCreate builds eighteen tables,
 * and onUpgrade drops all eighteen and rebuilds them. Seek titles and download names are stored
 * with apostrophes replaced by "%27", so lookups must apply the same replacement.
 */
package lantevik.streambox.utils.helper;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

import crypto.CipherHelper;
import model.CatchUpChannel;
import model.DownloadItem;
import model.FavouriteItem;
import model.MovieStream;
import model.Playlist;
import model.SingleStream;

/**
 * All readers and writers in this class share the single handle in database, so a caller must not
 * use any method after close() has shut it.
 */
public final class StreamDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Holds the application context rather than the context passed in, so a long-lived helper does
     * not keep an Activity alive; it is also used to find the external files directory for
     * downloads.
     */
    public final Context context;
    /**
     * Source of the active account id; every user-scoped query reads it again on each call instead
     * of caching it, so switching accounts takes effect on the next call.
     */
    public final PrefsManager userSession;
    /**
     * volatile so the double-checked locking in getUrlHelper publishes a fully constructed
     * instance to other threads.
     */
    public volatile CipherHelper urlHelper;
    /**
     * Opened once in the constructor and kept for the helper's lifetime.
     */
    public final SQLiteDatabase database;
    /**
     * Projection arrays passed to query(); each name must match a column created in onCreate, or
     * the query throws.
     */
    public final String[] filterColumns = {"id", "user_id", "filter_id"};
    public final String[] liveColumns = {"id", "user_id", "name", "stream_id", "stream_icon"};
    public final String[] movieColumns = {"id", "user_id", "name", "stream_id", "stream_icon", "rating"};
    public final String[] seriesColumns = {"id", "user_id", "name", "series_id", "cover", "rating"};
    public final String[] singleColumns = {"id", "any_name", "single_url"};
    public final String[] seekColumns = {"id", "user_id", "stream_id", "title", "seek", "seek_full"};
    /**
     * video_url is selected here but getDownloads builds the file path from temp_name instead.
     */
    public final String[] downloadColumns = {"id", "user_id", "name", "stream_id", "stream_icon", "video_url", "container", "temp_name"};
    public final String[] userColumns = {"user_id", "any_name", "user_name", "user_pass", "user_url", "user_type"};

    public StreamDatabaseHelper(Context context) {
        // Version 2 is compared with the on-disk version by SQLiteOpenHelper: a new file runs
        // onCreate, and an older version runs onUpgrade, which wipes every table.
        super(context, "com.nexasystems.iptvplayer_lantevik.db", null, 2);
        this.context = context.getApplicationContext();
        this.userSession = new PrefsManager(this.context);
        // Fields used by the callbacks are assigned before this call, because getWritableDatabase
        // may run onCreate or onUpgrade synchronously here.
        database = this.getWritableDatabase();
    }

    /**
     * True when at least one position row exists for the current account, stream and title; null
     * arguments and query errors both give false.
     */
    public final boolean hasSeek(String tbl, String streamId, String title) {
        if (streamId == null || title == null) return false;
        String selection = "user_id=? AND stream_id=? AND title=?";
        // The title is rewritten the same way saveSeek stores it (e.g. "Don't" becomes "Don%27t"),
        // otherwise a title containing an apostrophe would never match.
        String[] selectionArgs = {userSession.getUserId(), streamId, title.replace("'", "%27")};
        try (Cursor cursor = database.query(tbl, seekColumns, selection, selectionArgs, null, null, null)) {
            return cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * True if the current account has any row with this series_id in the given table; only
     * series_id is bound as a parameter, and the account id is placed into the SQL text.
     */
    public final boolean hasSeriesId(String tbl, String seriesId) {
        if (seriesId == null) return false;
        String selection = "user_id=" + userSession.getUserId() + " AND series_id=?";
        String[] selectionArgs = {seriesId};
        try (Cursor cursor = database.query(tbl, seriesColumns, selection, selectionArgs, null, null, null)) {
            return cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Double-checked lazy init: the unsynchronized first check avoids locking after creation, and
     * the second check inside the lock stops two threads from each building a CipherHelper.
     */
    public final CipherHelper getUrlHelper() {
        if (urlHelper == null) {
            synchronized (this) {
                if (urlHelper == null) {
                    urlHelper = new CipherHelper(context);
                }
            }
        }
        return urlHelper;
    }

    /**
     * Joins the current account's filter_id values with commas, newest row first because of "id
     * DESC"; rows with ids 1 and 2 holding "5" and "9" give "9,5", and no rows give "". Query
     * errors are not caught here and reach the caller.
     */
    public final String getFilterIds(String tbl) {
        StringBuilder result = new StringBuilder();
        String selection = "user_id=" + userSession.getUserId();
        try (Cursor cursor = database.query(tbl, filterColumns, selection, null, null, null, "id DESC", null)) {
            if (cursor.moveToFirst()) {
                do {
                    // A separator goes before every value except the first, so the result never
                    // starts or ends with a comma.
                    if (result.length() > 0) {
                        result.append(",");
                    }
                    @SuppressLint("Range") String filter_id = cursor.getString(cursor.getColumnIndex("filter_id"));
                    result.append(filter_id);
                } while (cursor.moveToNext());
            }
        }
        return result.toString();
    }

    /**
     * Builds CatchUpChannel items from the account's live rows; isAsc only appends " ASC" to the
     * id ordering.
     */
    public final ArrayList<CatchUpChannel> getLiveStreams(String tbl, boolean isAsc) {
        ArrayList<CatchUpChannel> arrayList = new ArrayList<>();
        try {
            String order = isAsc ? " ASC" : "";
            String selection = "user_id=" + userSession.getUserId();
            try (Cursor cursor = database.query(tbl, liveColumns, selection, null, null, null, "id" + order)) {
                if (cursor.moveToFirst()) {
                    do {
                        // The icon is stored encrypted by addRecentLive, so it is decrypted here;
                        // name and stream_id are stored as plain text.
                        @SuppressLint("Range") String stream_icon = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("stream_icon")));
                        @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
                        @SuppressLint("Range") String stream_id = cursor.getString(cursor.getColumnIndex("stream_id"));

                        CatchUpChannel spinnerModel = new CatchUpChannel(name, stream_id, stream_icon, "");
                        arrayList.add(spinnerModel);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Same read pattern as getLiveStreams, but also carries rating; the two trailing MovieStream
     * arguments are filled with empty strings.
     */
    public final ArrayList<MovieStream> getMovieStreams(String tbl, boolean isAsc) {
        ArrayList<MovieStream> arrayList = new ArrayList<>();
        try {
            String order = isAsc ? " ASC" : "";
            String selection = "user_id=" + userSession.getUserId();
            try (Cursor cursor = database.query(tbl, movieColumns, selection, null, null, null, "id" + order)) {
                if (cursor.moveToFirst()) {
                    do {
                        @SuppressLint("Range") String stream_icon = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("stream_icon")));
                        @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
                        @SuppressLint("Range") String stream_id = cursor.getString(cursor.getColumnIndex("stream_id"));
                        @SuppressLint("Range") String rating = cursor.getString(cursor.getColumnIndex("rating"));

                        MovieStream spinnerModel = new MovieStream(name, stream_id, stream_icon, rating, "", "");
                        arrayList.add(spinnerModel);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Returns the saved position as an int, with 0 as the fallback for null arguments, no matching
     * row, a missing column, a null or empty value, a query error or text that is not an integer.
     * A stored "125" gives 125, while "12.5" fails parseInt and gives 0.
     */
    public final int getSeek(String tbl, String stream_id, String title) {
        if (stream_id == null || title == null) return 0;
        String selection = "user_id=? AND stream_id=? AND title=?";
        String[] selectionArgs = {userSession.getUserId(), stream_id, title.replace("'", "%27")};
        String seek = "0";
        try (Cursor cursor = database.query(tbl, seekColumns, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("seek");
                // getColumnIndex returns -1 for a column absent from the projection; that is
                // checked here so getString is never called with -1.
                if (columnIndex != -1) {
                    seek = cursor.getString(columnIndex);
                    if (seek == null || seek.isEmpty()) {
                        seek = "0";
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }

        // Parsing happens after the cursor is closed, so a NumberFormatException cannot leave it
        // open.
        try {
            return Integer.parseInt(seek);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Same lookup and fallbacks as getSeek, but reads the seek_full column that saveSeek fills
     * from its duration argument.
     */
    public final int getSeekFull(String tbl, String stream_id, String title) {
        if (stream_id == null || title == null) return 0;
        String selection = "user_id=? AND stream_id=? AND title=?";
        String[] selectionArgs = {userSession.getUserId(), stream_id, title.replace("'", "%27")};
        String seek_full = "0";
        try (Cursor cursor = database.query(tbl, seekColumns, selection, selectionArgs, null, null, null)) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex("seek_full");
                if (columnIndex != -1) {
                    seek_full = cursor.getString(columnIndex);
                    if (seek_full == null || seek_full.isEmpty()) {
                        seek_full = "0";
                    }
                }
            }
        } catch (Exception e) {
            return 0;
        }

        try {
            return Integer.parseInt(seek_full);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * Reads series favourites or recents for the current account; cover is decrypted and series_id
     * becomes the FavouriteItem id, matching what addRecentSeries reads from f.id.
     */
    public final ArrayList<FavouriteItem> getSeriesStreams(String tbl, boolean isAsc) {
        ArrayList<FavouriteItem> arrayList = new ArrayList<>();
        try {
            String order = isAsc ? " ASC" : "";
            String selection = "user_id=" + userSession.getUserId();
            try (Cursor cursor = database.query(tbl, seriesColumns, selection, null, null, null, "id" + order)) {
                if (cursor.moveToFirst()) {
                    do {
                        @SuppressLint("Range") String cover = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("cover")));
                        @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name"));
                        @SuppressLint("Range") String series_id = cursor.getString(cursor.getColumnIndex("series_id"));
                        @SuppressLint("Range") String rating = cursor.getString(cursor.getColumnIndex("rating"));

                        FavouriteItem spinnerModel = new FavouriteItem(name, series_id, cover, rating, "");
                        arrayList.add(spinnerModel);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Lists every row of the download table regardless of account, in the database's default order
     * because the orderBy is empty.
     */
    public final ArrayList<DownloadItem> getDownloads(String table) {
        ArrayList<DownloadItem> arrayList = new ArrayList<>();
        try {
            Cursor cursor = database.query(table, downloadColumns, null, null, null, null, "");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        @SuppressLint("Range") String stream_id = cursor.getString(cursor.getColumnIndex("stream_id"));
                        // Reverses the apostrophe encoding applied by insertDownload, so the
                        // display name shows "'" again.
                        @SuppressLint("Range") String name = cursor.getString(cursor.getColumnIndex("name")).replace("%27", "'");
                        @SuppressLint("Range") String cover = cursor.getString(cursor.getColumnIndex("stream_icon"));
                        // The stored icon is a decrypted file path turned into a file URI string,
                        // so it can only be shown if it points to a local file.
                        cover = Uri.fromFile(new File(getUrlHelper().decrypt(cover))).toString();
                        @SuppressLint("Range") String container = cursor.getString(cursor.getColumnIndex("container"));
                        @SuppressLint("Range") String temp_name = cursor.getString(cursor.getColumnIndex("temp_name"));
                        // The playback path is rebuilt as <external files dir>/temp/<temp_name>;
                        // with temp_name "abc" it ends in "/temp/abc". If external storage is
                        // unavailable, requireNonNull throws and the method returns the rows read
                        // so far.
                        String path = Objects.requireNonNull(context.getExternalFilesDir("")).getAbsolutePath() + File.separator + "temp/" + temp_name;

                        DownloadItem d = new DownloadItem(name, stream_id, cover, path, container);
                        d.tempName = temp_name;
                        d.tableName = table;
                        arrayList.add(d);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Reads every single link in insertion order; the row id is passed as the first SingleStream
     * argument, while the title and URL are decrypted.
     */
    public final ArrayList<SingleStream> getSingles() {
        ArrayList<SingleStream> arrayList = new ArrayList<>();
        try {
            Cursor cursor = database.query("single", singleColumns, null, null, null, null, "id ASC");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        @SuppressLint("Range") String online = cursor.getString(cursor.getColumnIndex("id"));
                        @SuppressLint("Range") String title = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("any_name")));
                        @SuppressLint("Range") String url = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("single_url")));

                        SingleStream singleStream = new SingleStream(online, title, url);
                        arrayList.add(singleStream);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Returns every stored account, ordered by user_id, with name, user name, password and URL
     * decrypted; user_type is stored and read as plain text.
     */
    public final ArrayList<Playlist> getUsers() {
        ArrayList<Playlist> arrayList = new ArrayList<>();
        try {
            Cursor cursor = database.query("users", userColumns, null, null, null, null, "user_id ASC");
            try {
                if (cursor.moveToFirst()) {
                    do {
                        @SuppressLint("Range") String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                        @SuppressLint("Range") String any_name = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("any_name")));
                        @SuppressLint("Range") String user_name = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("user_name")));
                        @SuppressLint("Range") String user_pass = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("user_pass")));
                        @SuppressLint("Range") String user_url = getUrlHelper().decrypt(cursor.getString(cursor.getColumnIndex("user_url")));
                        @SuppressLint("Range") String user_type = cursor.getString(cursor.getColumnIndex("user_type"));

                        Playlist playlist = new Playlist(user_id, any_name, user_name, user_pass, user_url, user_type);
                        arrayList.add(playlist);
                    } while (cursor.moveToNext());
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return arrayList;
    }

    /**
     * Deletes the current account's rows for this filter_id; hasFilter may throw on a query error,
     * and the surrounding catch absorbs that.
     */
    public final void removeFilter(String tbl, String filter_id) {
        try {
            if (filter_id != null) {
                if (hasFilter(tbl, filter_id)) {
                    database.delete(tbl, "filter_id=? AND user_id=" + userSession.getUserId(), new String[]{filter_id});
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Removes the account's favourites, recents and playback positions, then its users row. The id
     * goes directly into the SQL text, and the filter and download tables are not part of this
     * list.
     */
    public final void clearUserData(String id) {
        if (id == null) return;
        try {
            database.delete("recent_live", "user_id=" + id, null);
            database.delete("fav_live", "user_id=" + id, null);
            database.delete("recent_movie", "user_id=" + id, null);
            database.delete("fav_movie", "user_id=" + id, null);
            database.delete("recent_series", "user_id=" + id, null);
            database.delete("fav_series", "user_id=" + id, null);
            database.delete("epi_seek", "user_id=" + id, null);
            database.delete("movie_seek", "user_id=" + id, null);
            // If any earlier delete throws, the remaining deletes, including this account row, are
            // skipped.
            database.delete("users", "user_id=" + id, null);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes the stored position for this account, stream and title, using the same "%27" title
     * form that saveSeek writes.
     */
    public final void removeSeek(String tbl, String stream_id, String title) {
        try {
            if (stream_id != null && title != null) {
                if (hasSeek(tbl, stream_id, title)) {
                    String whereClause = "user_id=? AND stream_id=? AND title=?";
                    String[] whereArgs = {userSession.getUserId(), stream_id, title.replace("'", "%27")};
                    database.delete(tbl, whereClause, whereArgs);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Rewrites every field of one account row: four fields are encrypted and user_type is kept
     * plain. There is no try block here, so database or cipher errors reach the caller.
     */
    public final void updateUser(String user_id, String any_name, String user_name, String user_pass, String user_url, String user_type) {
        ContentValues values = new ContentValues();
        values.put("any_name", getUrlHelper().encrypt(any_name));
        values.put("user_name", getUrlHelper().encrypt(user_name));
        values.put("user_pass", getUrlHelper().encrypt(user_pass));
        values.put("user_url", getUrlHelper().encrypt(user_url));
        values.put("user_type", user_type);

        String[] whereClauseArgs = {user_id};
        database.update("users", values, "user_id=?", whereClauseArgs);
    }

    /**
     * Stores a download under the current account: the name gets apostrophes encoded, and the icon
     * and video URL are encrypted. Any failure, including a null field, silently skips the insert.
     */
    public final void insertDownload(String table, DownloadItem d) {
        try {
            String name = d.name.replace("'", "%27");
            String icon = getUrlHelper().encrypt(d.streamIcon);
            String path = getUrlHelper().encrypt(d.videoUrl);

            ContentValues values = new ContentValues();
            values.put("user_id", userSession.getUserId());
            values.put("stream_id", d.streamId);
            values.put("name", name);
            values.put("stream_icon", icon);
            values.put("video_url", path);
            values.put("container", d.container);
            values.put("temp_name", d.tempName);

            database.insert(table, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * synchronized so two threads cannot close at once. Both the handle and the helper are closed
     * only while the handle is open, so a second call does nothing.
     */
    @Override
    public final synchronized void close() {
        if (database != null && database.isOpen()) {
            database.close();
            super.close();
        }
    }

    /**
     * Inserts without checking for an existing row, so adding the same filter_id twice creates two
     * rows and getFilterIds lists it twice; hasFilter can be used first to avoid that.
     */
    public final void insertFilter(String tbl, String filter_id) {
        if (filter_id == null) return;
        ContentValues values = new ContentValues();
        values.put("filter_id", filter_id);
        values.put("user_id", userSession.getUserId());
        database.insert(tbl, null, values);
    }

    /**
     * For the recent_live table the list is trimmed and de-duplicated before inserting; for any
     * other table, such as fav_live, the item is always inserted as a new row.
     */
    public final void addRecentLive(String tbl, CatchUpChannel live, int maxLimit) {
        try {
            if ("recent_live".equals(tbl)) {
                // drop the first stored entry once the list is over the limit
                try (Cursor cursor = database.query("recent_live", liveColumns, "user_id=" + userSession.getUserId(), null, null, null, null)) {
                    // At most one row is removed per call, and only when the count already exceeds
                    // maxLimit. With maxLimit 20, a table of 21 rows drops to 20 here and returns
                    // to 21 after the insert, or stays at 20 if the stream was already present.
                    if (cursor.getCount() > maxLimit) {
                        cursor.moveToFirst();
                        @SuppressLint("Range") String hid = cursor.getString(cursor.getColumnIndex("id"));
                        database.delete("recent_live", "id=?", new String[]{hid});
                    }
                }
                // Removing the earlier row for the same stream means re-watching it inserts a
                // fresh row with a higher id, instead of leaving a duplicate entry.
                if (hasRecentLive("recent_live", live.streamId)) {
                    database.delete("recent_live", "user_id=" + userSession.getUserId() + " AND stream_id=?", new String[]{live.streamId});
                }
            }

            // Spaces in the icon URL become "%20" before encryption; a null icon throws, and the
            // catch skips the insert.
            String cover = getUrlHelper().encrypt(live.icon.replace(" ", "%20"));
            ContentValues values = new ContentValues();
            values.put("user_id", userSession.getUserId());
            values.put("name", live.name);
            values.put("stream_id", live.streamId);
            values.put("stream_icon", cover);
            database.insert(tbl, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * Same trim, de-duplicate and insert sequence as addRecentLive, applied to movie rows and also
     * storing the rating.
     */
    public final void addRecentMovie(String tbl, MovieStream movie, int maxLimit) {
        String stream_id = movie.streamId;
        try {
            if ("recent_movie".equals(tbl)) {
                try (Cursor cursor = database.query("recent_movie", movieColumns, "user_id=" + userSession.getUserId(), null, null, null, null)) {
                    if (cursor.getCount() > maxLimit) {
                        cursor.moveToFirst();
                        @SuppressLint("Range") String hid = cursor.getString(cursor.getColumnIndex("id"));
                        database.delete("recent_movie", "id=?", new String[]{hid});
                    }
                }
                if (hasRecentMovie("recent_movie", stream_id)) {
                    database.delete("recent_movie", "user_id=" + userSession.getUserId() + " AND stream_id=?", new String[]{stream_id});
                }
            }
            String cover = getUrlHelper().encrypt(movie.icon.replace(" ", "%20"));

            ContentValues values = new ContentValues();
            values.put("user_id", userSession.getUserId());
            values.put("name", movie.name);
            values.put("stream_id", stream_id);
            values.put("stream_icon", cover);
            values.put("rating", movie.rating);
            database.insert(tbl, null, values);

        } catch (Exception e) {
        }
    }

    /**
     * Creates all eighteen tables. The users table keys user_id as INTEGER AUTOINCREMENT, while
     * the other tables hold user_id as TEXT. Any statement that fails is absorbed, and the tables
     * after it are not created.
     */
    @Override
    public final void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL("CREATE TABLE single (id INTEGER PRIMARY KEY AUTOINCREMENT, any_name TEXT,single_url TEXT)");
            db.execSQL("CREATE TABLE fav_live (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,stream_id TEXT,stream_icon TEXT)");
            db.execSQL("CREATE TABLE recent_live (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,stream_id TEXT,stream_icon TEXT)");
            db.execSQL("CREATE TABLE movie_seek (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,stream_id TEXT,title TEXT,seek TEXT,seek_full TEXT)");
            db.execSQL("CREATE TABLE fav_movie (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,stream_id TEXT,stream_icon TEXT,rating TEXT)");
            db.execSQL("CREATE TABLE recent_movie (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,stream_id TEXT,stream_icon TEXT,rating TEXT)");
            db.execSQL("CREATE TABLE fav_series (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,series_id TEXT,cover TEXT,rating TEXT)");
            db.execSQL("CREATE TABLE recent_series (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,series_id TEXT,cover TEXT,rating TEXT)");
            db.execSQL("CREATE TABLE epi_seek (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,stream_id TEXT,title TEXT,seek TEXT,seek_full TEXT)");
            db.execSQL("CREATE TABLE tbl_dns_xui (id INTEGER PRIMARY KEY AUTOINCREMENT, dns_title TEXT,dns_base TEXT)");
            db.execSQL("CREATE TABLE tbl_dns_stream (id INTEGER PRIMARY KEY AUTOINCREMENT, dns_title TEXT,dns_base TEXT)");
            db.execSQL("CREATE TABLE users (user_id INTEGER PRIMARY KEY AUTOINCREMENT, any_name TEXT,user_name TEXT,user_pass TEXT,user_url TEXT,user_type TEXT)");
            db.execSQL("CREATE TABLE download_movie (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,stream_id TEXT,stream_icon TEXT,video_url TEXT,container TEXT,temp_name TEXT)");
            db.execSQL("CREATE TABLE download_episode (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,name TEXT,stream_id TEXT,stream_icon TEXT,video_url TEXT,container TEXT,temp_name TEXT)");
            db.execSQL("CREATE TABLE filter_live (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,filter_id TEXT)");
            db.execSQL("CREATE TABLE filter_movie (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,filter_id TEXT)");
            db.execSQL("CREATE TABLE filter_series (id INTEGER PRIMARY KEY AUTOINCREMENT, user_id TEXT,filter_id TEXT)");
            db.execSQL("CREATE TABLE select_page (id INTEGER PRIMARY KEY AUTOINCREMENT, select_page_id TEXT,title TEXT,redirect_type TEXT,page_data TEXT)");

        } catch (Exception e) {
        }
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every table is dropped before onCreate rebuilds the schema, so a version change discards
        // all stored accounts, favourites, positions, filters and download records.
        if (db == null) return;
        db.execSQL("DROP TABLE IF EXISTS download_movie");
        db.execSQL("DROP TABLE IF EXISTS download_episode");
        db.execSQL("DROP TABLE IF EXISTS fav_series");
        db.execSQL("DROP TABLE IF EXISTS fav_movie");
        db.execSQL("DROP TABLE IF EXISTS fav_live");
        db.execSQL("DROP TABLE IF EXISTS recent_series");
        db.execSQL("DROP TABLE IF EXISTS recent_movie");
        db.execSQL("DROP TABLE IF EXISTS recent_live");
        db.execSQL("DROP TABLE IF EXISTS tbl_dns_xui");
        db.execSQL("DROP TABLE IF EXISTS tbl_dns_stream");
        db.execSQL("DROP TABLE IF EXISTS single");
        db.execSQL("DROP TABLE IF EXISTS users");
        db.execSQL("DROP TABLE IF EXISTS movie_seek");
        db.execSQL("DROP TABLE IF EXISTS epi_seek");
        db.execSQL("DROP TABLE IF EXISTS filter_live");
        db.execSQL("DROP TABLE IF EXISTS filter_movie");
        db.execSQL("DROP TABLE IF EXISTS filter_series");
        db.execSQL("DROP TABLE IF EXISTS select_page");
        // Recreating through onCreate keeps one definition of the schema for both fresh installs
        // and upgrades.
        onCreate(db);
    }

    /**
     * Keeps one position row per account, stream and title by deleting any existing match before
     * inserting the new values. time and duration are stored as text, and getSeek/getSeekFull
     * parse them back to int.
     */
    public final void saveSeek(String tbl, String time, String duration, String stream_id, String title) {
        if (stream_id == null || title == null) return;
        String whereClause = "user_id=? AND stream_id=? AND title=?";
        // These where arguments use the same "%27" title form as the stored title, so the delete
        // matches rows written by this method.
        String[] whereClauseArgs = {userSession.getUserId(), stream_id, title.replace("'", "%27")};

        try {
            if (hasSeek(tbl, stream_id, title)) {
                database.delete(tbl, whereClause, whereClauseArgs);
            }

            ContentValues values = new ContentValues();
            values.put("user_id", userSession.getUserId());
            values.put("stream_id", stream_id);
            values.put("title", title.replace("'", "%27"));
            values.put("seek", time);
            values.put("seek_full", duration);

            database.insert(tbl, null, values);
        } catch (Exception e) {
        }
    }

    /**
     * Same trim, de-duplicate and insert sequence as addRecentLive, keyed by series_id taken from
     * f.id and storing an encrypted cover.
     */
    public final void addRecentSeries(String tbl, FavouriteItem f, int maxLimit) {
        String series_id = f.id;
        try {
            if ("recent_series".equals(tbl)) {
                try (Cursor cursor = database.query("recent_series", seriesColumns, "user_id=" + userSession.getUserId(), null, null, null, null)) {
                    if (cursor.getCount() > maxLimit) {
                        cursor.moveToFirst();
                        @SuppressLint("Range") String hid = cursor.getString(cursor.getColumnIndex("id"));
                        database.delete("recent_series", "id=?", new String[]{hid});
                    }
                }

                if (hasSeriesId("recent_series", series_id)) {
                    database.delete("recent_series", "user_id=" + userSession.getUserId() + " AND series_id=?", new String[]{series_id});
                }
            }

            String cover = getUrlHelper().encrypt(f.cover.replace(" ", "%20"));
            ContentValues values = new ContentValues();
            values.put("user_id", userSession.getUserId());
            values.put("name", f.name);
            values.put("series_id", series_id);
            values.put("cover", cover);
            values.put("rating", f.rating);
            database.insert(tbl, null, values);

        } catch (Exception e) {
        }
    }

    /**
     * Inserts an encrypted account row and returns its id as a string. The id comes from a second
     * query for the largest user_id, which under AUTOINCREMENT is the row just added; "0" is
     * returned when the table is empty or that query fails.
     */
    public final String addUser(Playlist playlist) {
        try {
            String any_name = getUrlHelper().encrypt(playlist.name);
            String user_name = getUrlHelper().encrypt(playlist.userName);
            String user_pass = getUrlHelper().encrypt(playlist.password);
            // Spaces in the URL become "%20" before encryption, matching how recents store icon
            // URLs.
            String user_url = getUrlHelper().encrypt(playlist.url.replace(" ", "%20"));

            ContentValues values = new ContentValues();
            values.put("any_name", any_name);
            values.put("user_name", user_name);
            values.put("user_pass", user_pass);
            values.put("user_url", user_url);
            values.put("user_type", playlist.type);

            database.insert("users", null, values);
        } catch (Exception e) {
        }

        try {
            Cursor cursor = database.query("users", new String[]{"user_id"}, null, null, null, null, "user_id DESC", "1");
            try {
                if (cursor.moveToFirst()) {
                    @SuppressLint("Range") String user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                    return user_id;
                }
            } finally {
                cursor.close();
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * True only when the current account has a download row for stream_id and the file <external
     * files dir>/temp/<temp_name><hash> exists. With temp_name "abc" and hash "x1", it checks
     * "temp/abcx1". Only the first matching row is examined.
     */
    public final Boolean isDownloaded(String table, String stream_id, String hash) {
        if (stream_id == null) return false;

        boolean downloaded = false;
        try {
            File file;
            final String file_path = Objects.requireNonNull(context.getExternalFilesDir("")).getAbsolutePath() + "/temp";
            file = new File(file_path);

            try (Cursor cursor = database.query(table, downloadColumns, "user_id=" + userSession.getUserId() + " AND stream_id=?", new String[]{stream_id}, null, null, null)) {
                if (cursor.moveToFirst()) {
                    @SuppressLint("Range") String path = cursor.getString(cursor.getColumnIndex("temp_name"));
                    downloaded = new File(file, path + hash).exists();
                }
            }
        } catch (Exception ignored) {
        }

        return downloaded;
    }

    /**
     * Unlike the other has* checks, query errors are not caught here and reach the caller;
     * removeFilter wraps this call for that reason.
     */
    public final Boolean hasFilter(String tbl, String filter_id) {
        if (filter_id == null) return false;
        String selection = "filter_id=? AND user_id=" + userSession.getUserId();
        String[] selectionArgs = new String[]{filter_id};
        try (Cursor cursor = database.query(tbl, filterColumns, selection, selectionArgs, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    /**
     * moveToFirst is true exactly when the cursor holds at least one row, so this reports whether
     * the stream is already among the account's entries.
     */
    public final boolean hasRecentLive(String tbl, String stream_id) {
        if (stream_id == null) return false;
        String selection = "user_id=" + userSession.getUserId() + " AND stream_id=?";
        String[] selectionArgs = {stream_id};
        try (Cursor cursor = database.query(tbl, liveColumns, selection, selectionArgs, null, null, null)) {
            return cursor.moveToFirst();
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Same existence check as hasRecentLive, using the movie projection and a row count; errors
     * give false.
     */
    public final boolean hasRecentMovie(String tbl, String stream_id) {
        if (stream_id == null) return false;
        try (Cursor cursor = database.query(tbl, movieColumns, "user_id=" + userSession.getUserId() + " AND stream_id=?", new String[]{stream_id}, null, null, null)) {
            return cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        }
    }

}
