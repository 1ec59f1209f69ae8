/*
 * Turns a dialog action on MovieUiActivity into a section load picked by its fixed index: 1 loads
 * movies, 2 loads series, and 0, 3 or any other value loads live TV.
 */
package app.handlers2;

import lantevik.streambox.activity.ui.MovieUiActivity;
import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;

public final class MovieUiCallback implements ActionCallback, DismissCallback {

    public final int index;
    public final MovieUiActivity activity;

    public MovieUiCallback(MovieUiActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        // MovieUiLongClickListener passes 3 for live TV, which reaches the default branch.
        switch (index) {
            case 0: activity.loadLive(); break;
            case 1: activity.loadMovies(); break;
            case 2: activity.loadSeries(); break;
            default:
                activity.loadLive();
                break;
        }
    }
}
