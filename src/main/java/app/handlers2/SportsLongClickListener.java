/*
 * Long-press handler for the three SportsActivity sections: mode 0 is live TV, 1 is movies, and
 * any other value is series. If the section's date pref holds a value, it opens a reload dialog
 * whose SportsActionCallback (modes 3, 1 and 6) reloads the same section.
 */
package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.SportsActivity;

public final class SportsLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final SportsActivity activity;

    public SportsLongClickListener(SportsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (mode) {
            case 0:
                // With no saved date, nothing happens.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv",
                            new SportsActionCallback(activity, 3));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies",
                            new SportsActionCallback(activity, 1));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series",
                            new SportsActionCallback(activity, 6));
                }
                break;
        }
        // Returning false reports the long press as not consumed.
        return false;
    }
}
