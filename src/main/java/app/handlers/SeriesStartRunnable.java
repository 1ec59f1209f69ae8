/*
 * Runs one of three start-up actions on SeriesActivity, chosen by mode. Mode 0 resets the paging
 * state, starts a series load and refreshes the load-more state; mode 1 calls fetchSeries; any
 * other value starts a CategoryLoadTask whose result goes to SeriesDataCallback mode 0.
 */
package app.handlers;

import app.tasks.CategoryLoadTask;
import lantevik.streambox.activity.SeriesActivity;

public final class SeriesStartRunnable implements Runnable {
    public final int mode;
    public final SeriesActivity activity;

    public SeriesStartRunnable(SeriesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The flags and page are reset first, so the next load starts at page 1 with no
                // loading, error or end state left over.
                activity.loadingFlag = false;
                activity.errorFlag = false;
                activity.endFlag = false;
                activity.page = 1;
                // When sortType is 0, no load task starts here, but updateLoadMore and
                // checkAndOpen still run.
                if (activity.sortType != 0) {
                    new SeriesLoadTask(activity, activity.sortType, activity.categoryId).execute();
                }
                activity.updateLoadMore(false);
                activity.checkAndOpen();
                break;
            case 1:
                activity.fetchSeries();
                break;
            default:
                new CategoryLoadTask(activity, 3, new SeriesDataCallback(activity, 0)).execute();
                break;
        }
    }
}
