/*
 * Middle step of DataSyncActivity's sync chain. It refreshes the VOD category list, then the VOD
 * stream list using the cached movie_size_all count and the date_movies key, and then passes
 * control to syncSeries.
 */
package app.handlers;

import app.text.BackgroundTask;
import lantevik.streambox.activity.DataSyncActivity;

public final class VodSyncTask extends BackgroundTask {

    public final DataSyncActivity activity;

    public VodSyncTask(DataSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        var host = activity;
        try {
            DataSyncActivity.syncCategoryList(host, "get_vod_categories", "json_movie_cat");
            return DataSyncActivity.syncCategory(host, "get_vod_streams",
                    host.cache.cacheFile("json_movie"), host.cache.getInt("movie_size_all"), "date_movies");
        } catch (Exception ignored) {
            // An exception from either sync call becomes a false result instead of leaving the
            // background thread.
            return false;
        }
    }

    @Override
    public final void onPreExecute() {
    }

    @Override
    public final void onPostExecute(Object result) {
        var host = activity;
        try {
            if (!host.isFinishing()) {
                // result is a Boolean from syncCategory
            }
        } finally {
            // In finally, so syncSeries still runs when the activity is finishing.
            host.syncSeries();
            shutDown();
        }
    }
}
