package tasks;

import android.app.Activity;

import org.json.JSONArray;

import app.text.AppUtils;
import app.text.BackgroundTask;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

/**
 * Downloads the live categories and live streams of the signed-in panel into the catalogue cache
 * (json_live_cat, json_live). Reports "1" when both lists arrived, "0" otherwise.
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
                "get_live_streams", CatalogCache.KEY_LIVE);
    }

    @Override
    public void onPostExecute(Object result) {
        callback.onEnd((String) result, "");
    }

    /** Fetches a category list and an item list with player_api.php and stores both; "1" or "0". */
    public static String download(Activity activity, String categoryAction, String categoryKey,
                                  String listAction, String listKey) {
        try {
            PrefsManager prefs = new PrefsManager(activity);
            CatalogCache cache = new CatalogCache(activity);
            String url = prefs.buildUrl("player_api.php");
            String categories = AppUtils.postRequest(url,
                    AppUtils.buildActionForm(categoryAction, prefs.getUsername(), prefs.getPassword()));
            String items = AppUtils.postRequest(url,
                    AppUtils.buildActionForm(listAction, prefs.getUsername(), prefs.getPassword()));
            // Both replies must be JSON arrays; anything else (an error object, an empty reply)
            // leaves the cache as it was.
            new JSONArray(categories);
            new JSONArray(items);
            cache.writeCacheFile(categoryKey, categories);
            cache.writeCacheFile(listKey, items);
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }
}
