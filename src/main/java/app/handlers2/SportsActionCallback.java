/*
 * Runs one section loader on SportsActivity when a dialog action fires. Modes 0, 3 and 5 load live
 * TV, 1 and 4 load movies, and 2 and any other value load series.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.SportsActivity;

public final class SportsActionCallback implements ActionCallback, DismissCallback {

    public final int mode;
    public final SportsActivity activity;

    public SportsActionCallback(SportsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAction() {
        switch (mode) {
            case 0:
                activity.loadLive();
                break;
            case 1:
                activity.loadMovies();
                break;
            case 2:
                activity.loadSeries();
                break;
            case 3:
                activity.loadLive();
                break;
            case 4:
                activity.loadMovies();
                break;
            case 5:
                activity.loadLive();
                break;
            // SportsLongClickListener passes mode 6 for series, which lands here.
            default:
                activity.loadSeries();
        }
    }
}
