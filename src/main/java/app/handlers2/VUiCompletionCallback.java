/*
 * Maps a confirmed reload dialog on VUIActivity to one loader. Types 1 and 2 call loadSerials, 3
 * and 4 call loadMovies, and 0, 5 and any other value call loadLiveData. VUiLongClickListener
 * passes 6, 3 and 1, so its live TV choice relies on the default branch.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.VUIActivity;

public final class VUiCompletionCallback implements ActionCallback, DismissCallback {

    public final int type;
    public final VUIActivity activity;

    public VUiCompletionCallback(VUIActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        switch (type) {
            case 0:
                activity.loadLiveData();
                break;
            case 1:
                activity.loadSerials();
                break;
            case 2:
                activity.loadSerials();
                break;
            case 3:
                activity.loadMovies();
                break;
            case 4:
                activity.loadMovies();
                break;
            case 5:
                activity.loadLiveData();
                break;
            default:
                activity.loadLiveData();
                break;
        }
    }
}
