/*
 * Long-press handler for the three ChristmasActivity sections: mode 0 is live TV, 1 is movies, and
 * any other value is series. If that section's date pref holds a value, it opens a reload dialog
 * with a ChristmasActionCallback (modes 6, 4 and 2) that reloads the same section.
 */
package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasLongClickListener implements View.OnLongClickListener {

    public final int mode;
    public final ChristmasActivity activity;

    public ChristmasLongClickListener(ChristmasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View v) {
        switch (mode) {
            case 0:
                // An empty date pref means nothing has been saved for the section yet, so the long
                // press does nothing.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv",
                            new ChristmasActionCallback(activity, 6));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    // The dialog is given the same "date_movies" key that the date check uses.
                    AppDialogs.showReloadDialog(activity, "date_movies",
                            new ChristmasActionCallback(activity, 4));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series",
                            new ChristmasActionCallback(activity, 2));
                }
                break;
        }
        // Returning false reports the long press as not consumed, in every branch.
        return false;
    }
}
