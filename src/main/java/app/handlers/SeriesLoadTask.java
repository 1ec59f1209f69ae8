/*
 * Applies a background result to the series screen only while it still matches the current view.
 * doInBackground returns 0. onPostExecute stores it as totalCount and calls updateLoadMore(false)
 * only when the activity is not finishing and both its sortType and categoryId equal the values
 * captured at construction.
 */
package app.handlers;

import app.text.BackgroundTask;
import lantevik.streambox.activity.SeriesActivity;

public final class SeriesLoadTask extends BackgroundTask {

    public final SeriesActivity activity;
    public final int requestId;
    public final String categoryId;

    public SeriesLoadTask(
            SeriesActivity activity,
            int requestId,
            String categoryId) {
        this.activity = activity;
        this.requestId = requestId;
        this.categoryId = categoryId;
    }

    @Override
    public final Object doInBackground() {
        return 0;
    }

    @Override
    public final void onPostExecute(Object result) {

        Integer totalCount = (Integer) result;

        if (activity.isFinishing()) return;

        // A result for an earlier sort is dropped once the sort has changed.
        if (requestId != activity.sortType) return;

        // Null-safe comparison: two nulls match, but null against a set category, or two different
        // ids, drops the result.
        if ((categoryId == null && activity.categoryId != null)
                || (categoryId != null && !categoryId.equals(activity.categoryId))) {
            return;
        }

        activity.totalCount = totalCount;

        activity.updateLoadMore(false);
    }
}
