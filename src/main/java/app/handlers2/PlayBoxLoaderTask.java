/*
 * Fills the PlayBox count labels for series, movies and live TV. doInBackground reads the three
 * stored totals into fields, and onPostExecute formats them into the activity's text views unless
 * the activity is finishing.
 */
package app.handlers2;

import app.text.BackgroundTask;
import format.FormatUtils;
import lantevik.streambox.activity.ui.PlayBoxActivity;

public final class PlayBoxLoaderTask extends BackgroundTask {

    public final PlayBoxActivity activity;
    public int seriesSize = 0;
    public int movieSize = 0;
    public int liveSize = 0;

    public PlayBoxLoaderTask(PlayBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        try {
            seriesSize = activity.dbHelper.getInt("series_size_all");
            movieSize = activity.dbHelper.getInt("movie_size_all");
            liveSize = activity.dbHelper.getInt("live_size_all");
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        if (activity.isFinishing()) return;
        activity.tvSeriesCount.setText(FormatUtils.formatCount(seriesSize));
        activity.tvMovieCount.setText(FormatUtils.formatCount(movieSize));
        activity.tvLiveCount.setText(FormatUtils.formatCount(liveSize));
    }
}
