/*
 * Turns a dialog action on BlackPantherActivity into one of its three section loads, chosen by the
 * index fixed at construction; BlackPantherLongClickListener builds these with indices 4, 6 and 2.
 */
package app.handlers2;

import lantevik.streambox.activity.ui.BlackPantherActivity;
import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;

public final class BlackPantherCallback implements ActionCallback, DismissCallback {

    public final int index;
    public final BlackPantherActivity activity;

    public BlackPantherCallback(BlackPantherActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        // Indices 0, 1 and 4 load live, 2 and 5 load series, and 3 or any other value loads
        // movies; for example 6 reaches the default branch and loads movies.
        switch (index) {
            case 0: activity.loadLive(); break;
            case 1: activity.loadLive(); break;
            case 2: activity.loadSeries(); break;
            case 3: activity.loadMovies(); break;
            case 4: activity.loadLive(); break;
            case 5: activity.loadSeries(); break;
            default:
                activity.loadMovies();
                break;
        }
    }
}
