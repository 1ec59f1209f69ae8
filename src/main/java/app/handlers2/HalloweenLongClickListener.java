/*
 * Offers a reload of one Halloween-screen section on long press. The kind picks the section, and a
 * reload dialog appears only if that section already has a stored date; the dialog gets a
 * HalloweenCallback that loads the same section.
 */
package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.HalloweenActivity;

public final class HalloweenLongClickListener implements View.OnLongClickListener {

    public final HalloweenActivity activity;
    public final int kind;

    public HalloweenLongClickListener(HalloweenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        boolean handled = false;
        // Kind 0 pairs date_tv with callback kind 1 (live), kind 1 pairs date_movies with kind 2
        // (movies), and any other kind pairs date_series with kind 5 (series).
        switch (kind) {
            case 0:
                // With no stored date for the section, the press does nothing.
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity,"date_tv", new HalloweenCallback(activity, 1));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    AppDialogs.showReloadDialog(activity,"date_movies", new HalloweenCallback(activity, 2));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity,"date_series", new HalloweenCallback(activity, 5));
                }
        }
        // handled is never set, so false is returned in every case and the press is reported as
        // not consumed.
        return handled;
    }
}
