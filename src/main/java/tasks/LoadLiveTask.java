package tasks;

import android.app.Activity;

import app.text.AppUtils;
import app.text.BackgroundTask;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

/**
 * Downloads the live categories and live streams of the signed-in panel into the catalogue cache
 * (json_live_cat, json_live) and stores the stream count (live_size_all). Reports "1" or "0"
 * (see download).
 */
public class LoadLiveTask extends BackgroundTask {

    public final Activity activity;
    public final ResultCallback callback;

    public LoadLiveTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        return download(activity, "get_live_categories", CatalogCache.KEY_LIVE_CATEGORY,
                "get_live_streams", CatalogCache.KEY_LIVE, "live_size_all");
    }

    @Override
    public void onPostExecute(Object result) {
        // The second argument is always "".
        callback.onEnd((String) result, "");
    }

    /**
     * Fetches a category list and an item list with player_api.php into their cache files, as
     * DataSyncActivity.syncCategory does: each reply replaces its file only when it is a JSON array.
     * "1" when both arrived and the item list holds at least one item, whose count is then stored
     * under sizeKey (live_size_all, movie_size_all, series_size_all) for the home tiles; "0"
     * otherwise.
     */
    public static String download(Activity activity, String categoryAction, String categoryKey,
                                  String listAction, String listKey, String sizeKey) {
        try {
            PrefsManager prefs = new PrefsManager(activity);
            CatalogCache cache = new CatalogCache(activity);
            String url = prefs.buildUrl("player_api.php");
            // With &&, the item list is fetched only after the category list succeeded, and a
            // failed category fetch skips it.
            if (AppUtils.postToFile(url, AppUtils.buildActionForm(categoryAction, prefs.getUsername(), prefs.getPassword()), cache.cacheFile(categoryKey))
                    && AppUtils.postToFile(url, AppUtils.buildActionForm(listAction, prefs.getUsername(), prefs.getPassword()), cache.cacheFile(listKey))) {
                // The count is read back from the file just written, not from the reply in memory.
                int size = AppUtils.countArrayItems(cache.cacheFile(listKey));
                // An empty list reports "0" and leaves the earlier sizeKey value in place.
                if (size > 0) {
                    cache.setInt(sizeKey, size);
                    return "1";
                }
            }
            return "0";
        } catch (Exception e) {
            return "0";
        }
    }
}
