package tasks;

import android.app.Activity;

import app.text.BackgroundTask;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.CatalogCache;

/**
 * Downloads the movies categories and list of the signed-in panel into the catalogue cache
 * (json_movie_cat, json_movie), storing the count (movie_size_all) as LoadLiveTask.download does.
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
        // The live download run with the vod actions. An empty movie list reports "0" and keeps
        // the old movie_size_all.
        return LoadLiveTask.download(activity, "get_vod_categories", CatalogCache.KEY_MOVIE_CATEGORY, "get_vod_streams", CatalogCache.KEY_MOVIE, "movie_size_all");
    }

    @Override
    public void onPostExecute(Object result) {
        // onEnd gets "1" or "0" and an empty message.
        callback.onEnd((String) result, "");
    }
}
