package tasks;

import android.app.Activity;

import app.text.BackgroundTask;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.CatalogCache;

/**
 * Downloads the series categories and list of the signed-in panel into the catalogue cache
 * (json_series_cat, json_series), storing the count (series_size_all) as LoadLiveTask.download does.
 */
public class LoadSeriesTask extends BackgroundTask {

    public final Activity activity;
    public final ResultCallback callback;

    public LoadSeriesTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        // The live download run with the series actions. An empty series list reports "0" and
        // keeps the old series_size_all.
        return LoadLiveTask.download(activity, "get_series_categories", CatalogCache.KEY_SERIES_CATEGORY, "get_series", CatalogCache.KEY_SERIES, "series_size_all");
    }

    @Override
    public void onPostExecute(Object result) {
        // onEnd gets "1" or "0" and an empty message.
        callback.onEnd((String) result, "");
    }
}
