/*
 * Long-press handler for VUIActivity's section tiles, reading activity.prefs: type 0 is live TV, 1
 * is movies and any other value is series. The reload dialog is shown only when that section's
 * date pref is non-empty. Confirming it calls VUiCompletionCallback with 6, 3 or 1.
 */
package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.VUIActivity;

public final class VUiLongClickListener implements View.OnLongClickListener {

    public final int type;
    public final VUIActivity activity;

    public VUiLongClickListener(VUIActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (type) {
            case 0:
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new VUiCompletionCallback(activity, 6));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new VUiCompletionCallback(activity, 3));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new VUiCompletionCallback(activity, 1));
                }
                break;
        }
        // Returning false leaves the long press unconsumed, so the view's click handling can still
        // run when the press ends.
        return false;
    }
}
