/*
 * Handles a long press on a BlackPantherActivity section by offering a reload dialog for that
 * section. The dialog appears only when the section's date pref is non-empty;
 * BlackPantherPageCallback saves that pref on a successful load and clears it on a failed one.
 * Each dialog gets a BlackPantherCallback whose index picks the loader that runs.
 */
package app.handlers2;

import android.view.View;

import lantevik.streambox.activity.ui.BlackPantherActivity;
import app.dialogs.AppDialogs;

public final class BlackPantherLongClickListener implements View.OnLongClickListener {

    public final int index;
    public final BlackPantherActivity activity;

    public BlackPantherLongClickListener(BlackPantherActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        // Index 0 is live, 1 is movies, and any other value is series.
        switch (index) {
            case 0:
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    // BlackPantherCallback index 4 calls loadLive, 6 falls to its default and
                    // calls loadMovies, and 2 calls loadSeries.
                    AppDialogs.showReloadDialog(activity, "date_tv",
                            new BlackPantherCallback(activity, 4));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies",
                            new BlackPantherCallback(activity, 6));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series",
                            new BlackPantherCallback(activity, 2));
                }
                break;
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
