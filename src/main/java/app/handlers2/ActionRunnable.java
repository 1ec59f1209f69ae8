/*
 * Holds a fixed index and, when a dialog action fires, runs one of three loaders on the activity.
 * The menu listeners build these with an index chosen per menu entry.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.RamadanActivity;

/**
 * Reloads the content type selected by {@code index}.
 */
public final class ActionRunnable implements ActionCallback, DismissCallback {

    public final int index;
    public final RamadanActivity activity;

    public ActionRunnable(RamadanActivity activity, int index) {
        super();
        this.index = index;
        this.activity = activity;
    }


    @Override
    public void onAction() {
        // Indices come in pairs: 0 and 1 load live, 2 and 5 load series, 3 and 4 load movies. Any
        // other value, such as the 6 passed for the live reload, falls to default and also loads
        // live.
        switch (index) {
            case 0:
            case 1:
                activity.loadLive();
                break;
            case 2:
            case 5:
                activity.loadSeries();
                break;
            case 3:
            case 4:
                activity.loadMovies();
                break;
            default:
                activity.loadLive();
                break;
        }
    }
}
