/*
 * One step of DataSyncActivity's sync chain. It refreshes the live category list, then the live
 * stream list using the cached live_size_all count and the date_tv key, and then passes control to
 * syncMovies.
 */
package app.handlers;

import app.text.BackgroundTask;
import lantevik.streambox.activity.DataSyncActivity;

public final class LiveStreamSyncTask extends BackgroundTask {

    public final DataSyncActivity activity;

    public LiveStreamSyncTask(DataSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        var host = activity;
        try {
            DataSyncActivity.syncCategoryList(host, "get_live_categories", "json_live_cat");
            return DataSyncActivity.syncCategory(host, "get_live_streams",
                    host.cache.cacheFile("json_live"), host.cache.getInt("live_size_all"), "date_tv");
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
            // Runs in finally, so the chain still moves on to syncMovies when the activity is
            // finishing.
            host.syncMovies();
            shutDown();
        }
    }
}
