/*
 * Turns a confirmed reload dialog on GlossyActivity into a reload of one section, with type
 * picking the loader. Types 0, 1 and 5 call loadLiveTv, 2 and 4 call loadMovies, and 3 and any
 * other value call loadSeries. GlossyClickListener passes 1, 2 and 6, and GlossyLongClickListener
 * passes 5, 4 and 3.
 */
package app.handlers2;

import app.dialogs.ActionCallback;
import app.dialogs.DismissCallback;
import lantevik.streambox.activity.ui.GlossyActivity;

public final class GlossyCompletionCallback implements ActionCallback, DismissCallback {

    public final int type;
    public final GlossyActivity activity;

    public GlossyCompletionCallback(GlossyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onAction() {
        switch (type) {
            case 0:
                activity.loadLiveTv();
                break;
            case 1:
                activity.loadLiveTv();
                break;
            case 2:
                activity.loadMovies();
                break;
            case 3:
                activity.loadSeries();
                break;
            case 4:
                activity.loadMovies();
                break;
            case 5:
                activity.loadLiveTv();
                break;
            default:
                activity.loadSeries();
                break;
        }
    }
}
