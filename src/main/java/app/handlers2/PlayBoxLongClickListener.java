package app.handlers2;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.PlayBoxActivity;

/**
 * Shows the reload dialog on long-press of the three content card buttons,
 * when a date is already stored for that content.
 *
 * <pre>
 * case 0   →  Live TV  : reload dialog with action type 2
 * case 1   →  Movies   : reload dialog with action type 1
 * others   →  Series   : reload dialog with action type 4
 * </pre>
 */
public final class PlayBoxLongClickListener implements View.OnLongClickListener {

    public final int             index;
    public final PlayBoxActivity activity;

    public PlayBoxLongClickListener(PlayBoxActivity activity, int index) {
        this.index    = index;
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        // Indexes 0, 1 and other map to live TV, movies and series, with actions 2, 1 and 4.
        switch (index) {
            case 0:
                if (!activity.prefs.getStringPref("date_tv").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_tv", new PlayBoxDelayedAction(activity, 2));
                }
                break;
            case 1:
                if (!activity.prefs.getStringPref("date_movies").isEmpty()) {
                    // Each branch checks the date of its own content and passes that same key
                    // as the dialog key.
                    AppDialogs.showReloadDialog(activity, "date_movies", new PlayBoxDelayedAction(activity, 1));
                }
                break;
            default:
                if (!activity.prefs.getStringPref("date_series").isEmpty()) {
                    AppDialogs.showReloadDialog(activity, "date_series", new PlayBoxDelayedAction(activity, 4));
                }
                break;
        }
        // Returning false leaves the long press unconsumed, so the view's other long-click
        // handling still runs.
        return false;
    }
}
