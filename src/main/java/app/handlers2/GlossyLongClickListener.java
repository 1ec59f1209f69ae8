/*
 * Handles long presses on GlossyActivity's section tiles: type 0 is live TV, 1 is movies and any
 * other value is series. A reload dialog appears only when that section's date pref is non-empty.
 * Confirming it reloads through GlossyCompletionCallback types 5, 4 and 3.
 */
package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.GlossyActivity;

public final class GlossyLongClickListener implements View.OnLongClickListener {

    public final int type;
    public final GlossyActivity activity;

    public GlossyLongClickListener(GlossyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        switch (type) {
            case 0:
                if (!activity.preferences.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new GlossyCompletionCallback(activity, 5));
                }
                break;
            case 1:
                if (!activity.preferences.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_movies", new GlossyCompletionCallback(activity, 4));
                }
                break;
            default:
                if (!activity.preferences.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new GlossyCompletionCallback(activity, 3));
                }
                break;
        }
        // Returning false leaves the long press unconsumed, so Android can still deliver the
        // view's click after it.
        return false;
    }
}
