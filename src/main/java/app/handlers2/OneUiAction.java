package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.OneUIActivity;

/**
 * Action code selects the reload: 0, 3 and 5 load live, 2 and 4 load movies, 1 and any other value
 * load series.
 */
public final class OneUiAction implements ActionCallback, DismissCallback {
    public final int action;
    public final OneUIActivity activity;

    public OneUiAction(OneUIActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        switch (this.action) {
            case 0:
                int constant1 = OneUIActivity.INITIAL_STATE;
                this.activity.loadLiveTv();
                break;
            case 1:
                int constant2 = OneUIActivity.INITIAL_STATE;
                this.activity.loadSeries();
                break;
            case 2:
                int constant3 = OneUIActivity.INITIAL_STATE;
                this.activity.loadMovies();
                break;
            case 3:
                int constant4 = OneUIActivity.INITIAL_STATE;
                this.activity.loadLiveTv();
                break;
            case 4:
                int constant5 = OneUIActivity.INITIAL_STATE;
                this.activity.loadMovies();
                break;
            case 5:
                int constant6 = OneUIActivity.INITIAL_STATE;
                this.activity.loadLiveTv();
                break;
            default:
                int constant7 = OneUIActivity.INITIAL_STATE;
                this.activity.loadSeries();
                break;
        }
    }
}
