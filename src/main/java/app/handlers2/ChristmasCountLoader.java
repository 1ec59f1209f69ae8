/*
 * Reads the series, movie and live item totals from the activity's data helper in the background,
 * then shows them, formatted, in the activity's three count labels.
 */
package app.handlers2;

import format.FormatUtils;
import app.text.BackgroundTask;
import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasCountLoader extends BackgroundTask {
    public final ChristmasActivity activity;
    public int seriesSizeAll = 0;
    public int movieSizeAll = 0;
    public int liveSizeAll = 0;

    public ChristmasCountLoader(ChristmasActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        try {
            ChristmasActivity activity = this.activity;
            // If a read throws, "0" is returned and the later fields keep their initial 0; for
            // example, a failure on the movie total leaves movie and live at 0 while series keeps
            // its value.
            this.seriesSizeAll = activity.dataHelper.getInt("series_size_all");
            this.movieSizeAll = activity.dataHelper.getInt("movie_size_all");
            this.liveSizeAll = activity.dataHelper.getInt("live_size_all");
            return "1";
        } catch (Exception unused) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        String str = (String) obj;
        ChristmasActivity activity = this.activity;
        // The result code is not consulted, so the counts are shown even after a failed read.
        if (activity.isFinishing()) {
            return;
        }
        activity.totalSeriesText.setText(FormatUtils.formatCount(this.seriesSizeAll));
        activity.totalMoviesText.setText(FormatUtils.formatCount(this.movieSizeAll));
        activity.liveCountText.setText(FormatUtils.formatCount(this.liveSizeAll));
    }
}
