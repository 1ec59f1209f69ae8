/*
 * Runs one of two timed jobs for MovieUiActivity: index 0 advances the shared slide position and
 * reposts the activity's slide runnable, and any other index clears the dialog state while the
 * activity is still open. The slide list and position are static fields in AppState, so every
 * reader sees the same values.
 */
package app.handlers2;

import android.os.Handler;

import java.util.ArrayList;

import lantevik.streambox.activity.ui.MovieUiActivity;
import cache.AppState;
import app.dialogs.AppDialogs;

public final class MovieUiTickRunnable implements Runnable {

    public final int index;
    public final MovieUiActivity activity;

    public MovieUiTickRunnable(MovieUiActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                // Advance to the next slide and reschedule, or stop when there is nothing to show
                Handler handler = activity.slideHandler;
                ArrayList streams = AppState.slideList;
                if (!streams.isEmpty()) {
                    // The position wraps around: with three slides, position 2 goes back to 0, and
                    // positions 0 and 1 step up by one.
                    if (AppState.slidePosition < streams.size() - 1) {
                        AppState.slidePosition++;
                    } else {
                        AppState.slidePosition = 0;
                    }
                    activity.showSlide();
                    // The activity's slideRunnable is reposted every 20000 ms, that is every 20
                    // seconds, while the list has items.
                    handler.postDelayed(activity.slideRunnable, 20000);
                } else {
                    // An empty list removes any pending slideRunnable, so the rotation stops until
                    // something posts it again.
                    handler.removeCallbacks(activity.slideRunnable);
                }
                break;
            default:
                // The dialog state is cleared only while the activity is not finishing.
                if (!activity.isFinishing()) {
                    AppDialogs.clearDialogState(activity);
                }
                break;
        }
    }
}
