package sync;

import android.content.Context;
import android.content.SharedPreferences;

import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import model.Playlist;

import org.json.JSONObject;

/**
 * Links the account dashboard's playlists to local users rows. Prefs file nexa_player maps a
 * dashboard playlist id to its users row id; nexa_selected_playlist describes the playlist opened
 * last (ProfileActivity reads its demo flag).
 */
public final class PlaylistSync {

    private PlaylistSync() {
    }

    /**
     * Creates or updates the users row for a dashboard playlist (id, name, url, type, username,
     * password, demo), remembers the link and the selection, and returns the row id.
     */
    public static String importPlaylist(Context context, JSONObject playlist) throws Exception {
        // getString throws JSONException when "id" or "url" is missing. Nothing has been written
        // yet at that point.
        String dashboardId = playlist.getString("id");
        String name = playlist.optString("name");
        String url = playlist.getString("url");
        String type = playlist.optString("type", "xui");
        String username = playlist.optString("username");
        String password = playlist.optString("password");
        SharedPreferences links = context.getSharedPreferences("nexa_player", Context.MODE_PRIVATE);
        StreamDatabaseHelper database = new StreamDatabaseHelper(context);
        String row;
        try {
            // A stored link is used only if its row still exists in users. Otherwise a new row is
            // added and the link is overwritten.
            row = links.getString(dashboardId, null);
            boolean exists = false;
            if (row != null) {
                for (Playlist user : database.getUsers()) {
                    if (row.equals(user.id)) {
                        exists = true;
                        break;
                    }
                }
            }
            if (exists) {
                database.updateUser(row, name, username, password, url, type);
            } else {
                row = database.addUser(new Playlist(null, name, username, password, url, type));
                // addUser returning "0" means no row was made. Throwing here leaves both the link
                // and the selection prefs unchanged.
                if ("0".equals(row)) throw new IllegalStateException("users row not created");
            }
        } finally {
            // The helper is closed even when addUser fails or the check throws.
            database.close();
        }
        // commit() writes synchronously, so the link is on disk before the row id is returned.
        links.edit().putString(dashboardId, row).commit();
        context.getSharedPreferences("nexa_selected_playlist", Context.MODE_PRIVATE).edit()
                .putString("id", dashboardId)
                .putString("row", row)
                .putString("name", name)
                .putString("type", type)
                .putBoolean("demo", playlist.optBoolean("demo"))
                .commit();
        return row;
    }

    /** Wipes every local playlist with its stored lists, positions and the catalogue caches. */
    public static void clearAll(Context context, StreamDatabaseHelper database) {
        // Only the tables listed here are emptied. A new table added to the schema keeps its rows
        // unless it is added here.
        String[] tables = {"users", "recent_live", "fav_live", "recent_movie", "fav_movie",
                "recent_series", "fav_series", "movie_seek", "epi_seek",
                "filter_live", "filter_movie", "filter_series"};
        for (String table : tables) {
            database.database.delete(table, null, null);
        }
        // Dropping the links means the next import of any dashboard playlist creates a new users
        // row.
        context.getSharedPreferences("nexa_player", Context.MODE_PRIVATE).edit().clear().commit();
        new CatalogCache(context).clearAll();
    }
}
