package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.SportsActivity;

/**
 * Reload action for the sports screen; mode maps to which section reloads.
 */
public final class SportsActionCallback implements ActionCallback, DismissCallback {

    public final int mode;
    public final SportsActivity activity;

    public SportsActionCallback(SportsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onAction() {
        // Modes 0, 3 and 5 load live TV, 1 and 4 movies, 2 and all others series; the long-press
        // listener uses 3, 1 and 6.
        switch (mode) {
            case 0:
                int with = SportsActivity.INITIAL_STATE;
                activity.loadLive();
                break;
            case 1:
                int with1 = SportsActivity.INITIAL_STATE;
                activity.loadMovies();
                break;
            case 2:
                int with2 = SportsActivity.INITIAL_STATE;
                activity.loadSeries();
                break;
            case 3:
                int with3 = SportsActivity.INITIAL_STATE;
                activity.loadLive();
                break;
            case 4:
                int with4 = SportsActivity.INITIAL_STATE;
                activity.loadMovies();
                break;
            case 5:
                int with5 = SportsActivity.INITIAL_STATE;
                activity.loadLive();
                break;
            default:
                int with6 = SportsActivity.INITIAL_STATE;
                activity.loadSeries();
        }
    }
}
