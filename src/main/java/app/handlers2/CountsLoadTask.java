/*
 * Reads the stored series, movie and live totals in the background, then writes them, formatted by
 * FormatUtils.formatCount, into the activity's three count views.
 */
package app.handlers2;

import app.text.BackgroundTask;
import format.FormatUtils;
import lantevik.streambox.activity.ui.RamadanActivity;

public final class CountsLoadTask extends BackgroundTask {
    public final RamadanActivity activity;

    /**
     * The fields start at 0 and are filled in the order series, movie, live. If a read throws, the
     * ones not yet reached stay 0. For example, a failure on "movie_size_all" shows the series
     * total and two zeros.
     */
    public int seriesCount = 0;
    public int movieCount  = 0;
    public int liveCount   = 0;

    public CountsLoadTask(RamadanActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        try {
            seriesCount = activity.dataStore.getInt("series_size_all");
            movieCount = activity.dataStore.getInt("movie_size_all");
            liveCount = activity.dataStore.getInt("live_size_all");
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object status) {
        RamadanActivity a = activity;
        // The "1"/"0" status is not checked. The counts are shown either way unless the activity
        // is finishing.
        if (a.isFinishing())
            return;

        a.tvSeriesCount.setText(FormatUtils.formatCount(seriesCount));
        a.tvMovieCount.setText(FormatUtils.formatCount(movieCount));
        a.tvLiveCount.setText(FormatUtils.formatCount(liveCount));
    }
}
