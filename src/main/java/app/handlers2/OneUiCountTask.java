/*
 * Reads the stored series, movie and live item counts from activity.settings in doInBackground. If
 * the activity is not finishing, onPostExecute passes each through FormatUtils.formatCount into
 * the matching count label.
 */
package app.handlers2;

import app.text.BackgroundTask;
import lantevik.streambox.activity.ui.OneUIActivity;
import format.FormatUtils;

public final class OneUiCountTask extends BackgroundTask {

    public final OneUIActivity activity;

    public OneUiCountTask(OneUIActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        return new int[]{activity.settings.getInt("series_size_all"), activity.settings.getInt("movie_size_all"), activity.settings.getInt("live_size_all")};
    }

    @Override
    public final void onPostExecute(Object result) {
        // The index order must match doInBackground: 0 is series, 1 is movies and 2 is live.
        // Reordering only one side swaps the labels.
        int[] integers = (int[]) result;
        if (!activity.isFinishing()) {
            activity.seriesCount.setText(FormatUtils.formatCount(integers[0]));
            activity.movieCount.setText(FormatUtils.formatCount(integers[1]));
            activity.liveTvCount.setText(FormatUtils.formatCount(integers[2]));
        }
    }
}
