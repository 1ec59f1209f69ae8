/*
 * Last step of DataSyncActivity's sync chain. It refreshes the series category list, then the
 * series list using the cached series_size_all count and the date_series key, and then calls
 * finishSync instead of starting another sync.
 */
package app.handlers;

import app.text.BackgroundTask;
import lantevik.streambox.activity.DataSyncActivity;

public final class SeriesSyncTask extends BackgroundTask {

    public final DataSyncActivity activity;

    public SeriesSyncTask(DataSyncActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        var host = activity;
        try {
            DataSyncActivity.syncCategoryList(host, "get_series_categories", "json_series_cat");
            return DataSyncActivity.syncCategory(host, "get_series",
                    host.cache.cacheFile("json_series"), host.cache.getInt("series_size_all"), "date_series");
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
            // In finally, so finishSync still runs when the activity is finishing.
            host.finishSync();
            shutDown();
        }
    }
}
