/*
 * Reads the stored series, movie and live totals off the main thread. Unless the activity is
 * finishing, it then writes them, formatted, into the activity's three count labels.
 */
package app.handlers2;

import lantevik.streambox.activity.ui.HalloweenActivity;
import app.text.BackgroundTask;
import format.FormatUtils;

public final class CountLoadTask extends BackgroundTask {

    public final HalloweenActivity activity;
    public int seriesCount = 0;
    public int movieCount = 0;
    public int liveCount = 0;

    public CountLoadTask(HalloweenActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public Object doInBackground() {
        // All three reads share one try, so a failure keeps the counts read so far and leaves the
        // rest at 0. For example, if movie_size_all throws, only seriesCount is set and "0" is
        // returned.
        try {
            seriesCount = activity.dataHelper.getInt("series_size_all");
            movieCount = activity.dataHelper.getInt("movie_size_all");
            liveCount = activity.dataHelper.getInt("live_size_all");
            return "1";
        } catch (Exception ignored) { }
        return "0";
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.isFinishing()) {
            return;
        }

        activity.seriesCountText.setText(FormatUtils.formatNumber(seriesCount));
        activity.movieCountText.setText(FormatUtils.formatNumber(movieCount));
        activity.liveCountText.setText(FormatUtils.formatNumber(liveCount));
    }
}
