/*
 * Drives the load of one catalog section on a ChristmasActivity and reacts to its outcome. Mode 0
 * is live TV and mode 2 is series. In the two-string onEnd any other mode means movies, while in
 * onStart mode 1 does nothing and other modes start movies. onStart shows the loading dialog,
 * reveals the section's views, zeroes its counter and bar, and schedules a DelayedAction carrying
 * this same callback. The two-string onEnd either records the section's update time or clears it
 * and reports the error; the four-argument onEnd passes a successful login to ChristmasLoginTask.
 * Counters, bars, handlers and prefs all live on the activity.
 */
package app.handlers2;

import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import errors.ServerErrorHandler;
import runnables.DelayedAction;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasCallback implements ResultCallback, ErrorCallback {
    /**
     * Selects the section; onStart and the two-string onEnd read it differently for mode 1.
     */
    public final int mode;
    public final ChristmasActivity activity;

    public ChristmasCallback(ChristmasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // The counter and bar are zeroed before the delayed action is posted, so each run of a
        // section starts from 0 rather than from the previous run's value.
        int i = this.mode;
        ChristmasActivity activity = this.activity;
        switch (i) {
            case 0:
                ChristmasActivity.showLoadingDialog(activity);
                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.liveProgress.setVisibility(View.VISIBLE);
                activity.liveCounter = 0;
                activity.liveProgress.setProgress(0);
                // Posted 20 ms later on the live handler with code 10; the series and movie
                // branches use codes 11 and 12 on their own handlers.
                activity.liveHandler.postDelayed(new DelayedAction(this, 10), 20L);
                return;
            // Mode 1 shows no dialog and touches no views when the load starts.
            case 1:
                return;
            case 2:
                ChristmasActivity.showLoadingDialog(activity);
                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.seriesProgress.setVisibility(View.VISIBLE);
                activity.seriesCounter = 0;
                activity.seriesProgress.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedAction(this, 11), 20L);
                return;
            default:
                ChristmasActivity.showLoadingDialog(activity);
                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.movieProgress.setVisibility(View.VISIBLE);
                activity.movieCounter = 0;
                activity.movieProgress.setProgress(0);
                activity.movieHandler.postDelayed(new DelayedAction(this, 12), 20L);
                return;
        }
    }

    /**
     * The result code must be non-null because equals is called on it. "1" is success, "3" shows
     * the message through ServerErrorHandler, and any other code shows the not-connected toast.
     */
    @Override
    public final void onEnd(String str, String str2) {
        int i = this.mode;
        ChristmasActivity activity = this.activity;
        switch (i) {
            case 0:
                // Skipped when the activity is finishing, so no dialog or view of a closing screen
                // is touched.
                if (!activity.isFinishing()) {
                    ChristmasActivity.hideLoadingDialog(activity);
                    if (str.equals("1")) {
                        // Only the live branch pushes the current counter into its bar before
                        // posting the progress runnable; the series and movie branches post theirs
                        // directly.
                        activity.liveProgress.setProgress(activity.liveCounter);
                        activity.liveHandler.postDelayed(new ChristmasProgressRunnable(activity, 1), 10L);
                        // The time is saved first, so the emptiness flag passed to showLastUpdate
                        // is read after the write.
                        activity.prefs.saveCurrentTime("date_tv");
                        activity.showLastUpdate(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", Boolean.FALSE);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // On failure the stored update time is removed, so the section reads as not
                    // loaded, and the bar is hidden before the error is shown.
                    activity.prefs.clearPref("date_tv");
                    activity.showLastUpdate(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", Boolean.TRUE);
                    activity.liveProgress.setVisibility(View.GONE);
                    if (str.equals("3")) {
                        ServerErrorHandler.showError(activity, str2, true);
                        return;
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            case 2:
                if (!activity.isFinishing()) {
                    ChristmasActivity.hideLoadingDialog(activity);
                    if (str.equals("1")) {
                        activity.seriesHandler.postDelayed(new ChristmasProgressRunnable(activity, 5), 10L);
                        activity.prefs.saveCurrentTime("date_series");
                        activity.showLastUpdate(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", Boolean.FALSE);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.prefs.clearPref("date_series");
                    activity.showLastUpdate(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", Boolean.TRUE);
                    activity.seriesProgress.setVisibility(View.GONE);
                    if (str.equals("3")) {
                        ServerErrorHandler.showError(activity, str2, true);
                        return;
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
            // Reached for mode 1 as well as for 3 and above, so those modes update the movie keys
            // and bar.
            default:
                if (!activity.isFinishing()) {
                    ChristmasActivity.hideLoadingDialog(activity);
                    if (str.equals("1")) {
                        activity.movieHandler.postDelayed(new ChristmasProgressRunnable(activity, 0), 10L);
                        activity.prefs.saveCurrentTime("date_movies");
                        activity.showLastUpdate(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", Boolean.FALSE);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    activity.prefs.clearPref("date_movies");
                    activity.showLastUpdate(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", Boolean.TRUE);
                    activity.movieProgress.setVisibility(View.GONE);
                    if (str.equals("3")) {
                        ServerErrorHandler.showError(activity, str2, true);
                        return;
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                return;
        }
    }

    /**
     * Only code "1" on a live activity starts ChristmasLoginTask, which saves the account and
     * settings in its background step; str2 is not read.
     */
    @Override
    public void onEnd(String errorMessage, PlaylistInfo loginStatus, AppSettings settings, String str2) {
        if (!this.activity.isFinishing() && errorMessage.equals("1")) {
            new ChristmasLoginTask(this, loginStatus, settings).execute();
        }
    }

    private final void doNothing() {
    }
}
