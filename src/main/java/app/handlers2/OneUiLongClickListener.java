/*
 * Handles long presses on OneUIActivity's section tiles by offering a reload, but only for a
 * section that has been loaded before.
 */
package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.OneUIActivity;

public final class OneUiLongClickListener implements View.OnLongClickListener {
    public final int mode;
    public final OneUIActivity activity;

    public OneUiLongClickListener(OneUIActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        int i = this.mode;
        OneUIActivity activity = this.activity;
        // Mode 0 is live TV, 1 is movies, and any other value is series. A non-empty date key
        // means the section has a stored update time; the dialog then gets a OneUiAction (3, 4 or
        // 6) that reloads that same section.
        switch (i) {
            case 0:
                if (!activity.preferences.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new OneUiAction(activity, 3));
                }
                // Returns false in every case, so the long click is reported as not consumed.
                return false;
            case 1:
                if (!activity.preferences.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new OneUiAction(activity, 4));
                }
                return false;
            default:
                if (!activity.preferences.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new OneUiAction(activity, 6));
                }
                return false;
        }
    }
}
