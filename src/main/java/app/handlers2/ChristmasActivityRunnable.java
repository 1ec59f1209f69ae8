/*
 * Runs deferred work on ChristmasActivity: mode 0 calls refreshContent, and any other mode clears
 * the dialog state through AppDialogs.
 */
package app.handlers2;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasActivityRunnable implements Runnable {

    public final int mode;
    public final ChristmasActivity activity;

    public ChristmasActivityRunnable(ChristmasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // The isFinishing check keeps a task posted earlier from acting on an activity
                // that is already closing.
                if (!activity.isFinishing()) {
                    activity.refreshContent();
                }
                break;
            default:
                if (!activity.isFinishing()) {
                    AppDialogs.clearDialogState(activity);
                }
                break;
        }
    }
}
