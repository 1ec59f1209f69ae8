/*
 * Handles a long press on a RamadanActivity section by showing a reload dialog for it, but only
 * when that section's date pref is non-empty. Index 0 is live TV, 1 is movies, and any other value
 * is series. The dialog receives an ActionRunnable built with 1, 3 or 5 according to the section.
 */
package app.handlers2;

import android.view.View;

import lantevik.streambox.activity.ui.RamadanActivity;
import app.dialogs.AppDialogs;

public final class RamadanLongClickListener implements View.OnLongClickListener {

    public final int index;
    public final RamadanActivity activity;

    public RamadanLongClickListener(RamadanActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        switch (index) {
            case 0:
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    // ActionRunnable gets index 1 for live TV, 3 for movies and 5 for series.
                    AppDialogs.showReloadDialog(activity, "date_tv",
                            new ActionRunnable(activity, 1));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    // Every branch passes the key of the section whose date was checked.
                    AppDialogs.showReloadDialog(activity, "date_movies",
                            new ActionRunnable(activity, 3));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series",
                            new ActionRunnable(activity, 5));
                }
                break;
        }
        // The long press is reported as not consumed, whether or not a dialog was shown.
        return false;
    }
}
