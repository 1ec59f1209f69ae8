/*
 * Runs one section loader on ChristmasActivity when a dialog action fires, with mode picking the
 * section. Modes 0, 5 and any unlisted value load live TV, 1 and 2 load series, and 3 and 4 load
 * movies.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasActionCallback implements ActionCallback, DismissCallback {

    public final int mode;
    public final ChristmasActivity activity;

    public ChristmasActionCallback(ChristmasActivity activity, int mode) {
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
                activity.loadSeries();
                break;
            case 2:
                activity.loadSeries();
                break;
            case 3:
                activity.loadMovies();
                break;
            case 4:
                activity.loadMovies();
                break;
            case 5:
                activity.loadLive();
                break;
            // ChristmasLongClickListener passes mode 6, which falls through to here, so a
            // confirmed live TV reload ends in loadLive.
            default:
                activity.loadLive();
        }
    }
}
