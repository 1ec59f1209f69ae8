/*
 * Turns a confirmed dialog action into a content load on the Halloween screen. The kind fixed at
 * construction picks which section the activity reloads, and HalloweenLongClickListener builds
 * these with kinds 1, 2 and 5.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.HalloweenActivity;

public final class HalloweenCallback implements ActionCallback, DismissCallback {

    public final HalloweenActivity activity;
    public final int kind;

    public HalloweenCallback(HalloweenActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        // Kinds 0, 1 and 3 load live TV, kinds 2 and 4 load movies, and kind 5 or any other value
        // loads series.
        switch (kind) {
            case 0:
                activity.loadLive();
                return;
            case 1:
                activity.loadLive();
                return;
            case 2:
                activity.loadMovies();
                return;
            case 3:
                activity.loadLive();
                return;
            case 4:
                activity.loadMovies();
                return;
            case 5:
                activity.loadSeries();
                return;
            default:
                activity.loadSeries();
        }
    }
}
