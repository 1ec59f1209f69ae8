/*
 * Reads the three stored totals off the UI thread and writes them, formatted, into the activity's
 * stat labels. The counts are held in fields so that the background step and the post-execute step
 * can share them.
 */
package app.handlers2;

import app.text.BackgroundTask;
import format.FormatUtils;
import lantevik.streambox.activity.ui.VUIActivity;

/**
 * Loads series, movie, and live-stream counts in the background,
 * then updates the stat labels.
 */
public final class LoadCountsTask extends BackgroundTask {
    public final VUIActivity activity;
    public int seriesCount = 0, movieCount = 0, liveCount = 0;

    public LoadCountsTask(VUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        try {
            seriesCount = activity.sessionHelper.getInt("series_size_all");
            movieCount  = activity.sessionHelper.getInt("movie_size_all");
            liveCount   = activity.sessionHelper.getInt("live_size_all");
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        if (activity.isFinishing()) return;
        activity.totalSerialsText.setText(FormatUtils.formatNumber(seriesCount));
        activity.totalMoviesText .setText(FormatUtils.formatNumber(movieCount));
        activity.totalTextLive   .setText(FormatUtils.formatNumber(liveCount));
    }
}
