package tasks;

import android.app.Activity;

import app.text.BackgroundTask;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.CatalogCache;

/**
 * Downloads the movies categories and list of the signed-in panel into the catalogue cache
 * (json_movie_cat, json_movie). Reports "1" when both lists arrived, "0" otherwise.
 */
public class LoadMoviesTask extends BackgroundTask {

    public final Activity activity;
    public final ResultCallback callback;

    public LoadMoviesTask(Activity activity, ResultCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        return LoadLiveTask.download(activity, "get_vod_categories", CatalogCache.KEY_MOVIE_CATEGORY, "get_vod_streams", CatalogCache.KEY_MOVIE);
    }

    @Override
    public void onPostExecute(Object result) {
        callback.onEnd((String) result, "");
    }
}
