package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.PlayBoxActivity;

/**
 * Callback from the reload dialog of {@link PlayBoxActivity}; loads the data
 * selected by {@code action}.
 *
 * <ul>
 *   <li>0, 2, 3 – Live TV</li>
 *   <li>1, 5 – Movies</li>
 *   <li>4 and others – Series</li>
 * </ul>
 */
public final class PlayBoxDelayedAction implements ActionCallback, DismissCallback {

    public final int             action;
    public final PlayBoxActivity activity;

    public PlayBoxDelayedAction(PlayBoxActivity activity, int action) {
        this.action   = action;
        this.activity = activity;
    }

    @Override public final void onAction() {
        final PlayBoxActivity act = activity;
        // Several values give the same load because callers use distinct action numbers for the
        // same content.
        switch (action) {
            case 0:  act.loadLiveTv();  break;
            case 1:  act.loadMovies();  break;
            case 2:  act.loadLiveTv();  break;
            case 3:  act.loadLiveTv();  break;
            case 4:  act.loadSeries();  break;
            case 5:  act.loadMovies();  break;
            default: act.loadSeries();  break;
        }
    }
}
