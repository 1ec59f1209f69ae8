/*
 * Maps an action code to one of OneUIActivity's three section loads when a dialog action fires;
 * OneUiLongClickListener supplies codes 3, 4 and 6 for its reload dialogs.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.OneUIActivity;

public final class OneUiAction implements ActionCallback, DismissCallback {
    public final int action;
    public final OneUIActivity activity;

    public OneUiAction(OneUIActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        // Codes 0, 3 and 5 load live TV; 2 and 4 load movies; 1, 6 and any other value load
        // series. For example, code 6 falls through to the default branch.
        switch (this.action) {
            case 0:
                this.activity.loadLiveTv();
                break;
            case 1:
                this.activity.loadSeries();
                break;
            case 2:
                this.activity.loadMovies();
                break;
            case 3:
                this.activity.loadLiveTv();
                break;
            case 4:
                this.activity.loadMovies();
                break;
            case 5:
                this.activity.loadLiveTv();
                break;
            default:
                this.activity.loadSeries();
                break;
        }
    }
}
