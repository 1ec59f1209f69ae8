/*
 * Handles a long press on a MovieUiActivity section by showing a reload dialog whose
 * MovieUiCallback reloads that same section: index 0 is live TV, 1 is movies, and any other value
 * is series.
 */
package app.handlers2;

import android.view.View;

import lantevik.streambox.activity.ui.MovieUiActivity;
import app.dialogs.AppDialogs;

public final class MovieUiLongClickListener implements View.OnLongClickListener {

    public final int index;
    public final MovieUiActivity activity;

    public MovieUiLongClickListener(MovieUiActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (index) {
            case 0:
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    // MovieUiCallback index 3 has no case of its own and falls to its default,
                    // which also calls loadLive.
                    AppDialogs.showReloadDialog(activity, "date_tv",
                            new MovieUiCallback(activity, 3));
                }
                break;
            case 1:
                // The dialog appears only for a section already loaded, and receives that
                // section's date key.
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies",
                            new MovieUiCallback(activity, 1));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    // MovieUiCallback index 2 calls loadSeries.
                    AppDialogs.showReloadDialog(activity, "date_series",
                            new MovieUiCallback(activity, 2));
                }
                break;
        }
        // The long press is reported as not consumed whether or not a dialog was shown.
        return false;
    }
}
