/*
 * Drives one section load on BlackPantherActivity, picked by the index: 0 is live TV, 2 is series,
 * and any other value is movies in the result handler. onStart shows the progress dialog and the
 * section's overlay views, resets that section's counter and bar to zero, and posts a
 * DelayedAction on the section's handler. The four-argument onEnd starts a BlackPantherLoginTask
 * when the result is "1". The two-argument onEnd closes the progress dialog and either stores the
 * load time and animates the bar, or clears the stored time and reports the error. The counters,
 * bars and handlers it uses are fields of the activity.
 */
package app.handlers2;

import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import runnables.DelayedAction;
import lantevik.streambox.activity.ui.BlackPantherActivity;
import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import model.AppSettings;
import model.PlaylistInfo;
import errors.ServerErrorHandler;

public final class BlackPantherPageCallback implements ResultCallback, ErrorCallback {

    public final int index;
    public final BlackPantherActivity activity;

    public BlackPantherPageCallback(BlackPantherActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // Index 1 does nothing here. Index 3 and any other value take the default branch and show
        // the movie overlay.
        switch (index) {
            case 0:
                BlackPantherActivity.showProgress(activity);

                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.tvBar.setVisibility(View.VISIBLE);
                // The counter and the bar are both reset, so a repeated load starts again from
                // zero instead of from the last value.
                activity.tvProgress = 0;
                activity.tvBar.setProgress(0);
                // The DelayedAction tag differs per section (7 live, 8 series, 9 movies) and runs
                // 20 ms later on that section's own handler.
                activity.tvHandler.postDelayed(new DelayedAction(this,7), 20);
                break;
            case 1:
                break;
            case 2:
                BlackPantherActivity.showProgress(activity);

                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.seriesBar.setVisibility(View.VISIBLE);
                activity.seriesProgress = 0;
                activity.seriesBar.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedAction(this,8), 20);
                break;
            default:
                BlackPantherActivity.showProgress(activity);

                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.movieBar.setVisibility(View.VISIBLE);
                activity.movieProgress = 0;
                activity.movieBar.setProgress(0);
                activity.movieHandler.postDelayed(new DelayedAction(this,9), 20);
                break;
        }
    }

    @Override
    public void onEnd(String result, PlaylistInfo playlist, AppSettings settings, String message) {
        // The login task starts only while the activity is not finishing and the result is exactly
        // "1"; any other result, including "3", is ignored here. The task receives this callback,
        // the playlist and the settings.
        if (!activity.isFinishing() && result.equals("1")) {
            BlackPantherLoginTask task = new BlackPantherLoginTask(this, playlist, settings);
            task.execute();
        }
    }

    @Override
    public void onEnd(String result, String message) {
        // There is no case 1 here, so index 1, like 3 or any other value, reaches the default
        // branch and handles movies.
        switch (index) {
            case 0:
                // Nothing runs once the activity is finishing, so no progress dialog, pref or view
                // of a closing screen is touched.
                if (!activity.isFinishing()) {
                    BlackPantherActivity.dismissProgress(activity);
                    if (result.equals("1")) {
                        // Only the live branch sets the bar to the current counter before the
                        // animation starts; the series and movie branches post ProgressAnimator
                        // directly.
                        activity.tvBar.setProgress(activity.tvProgress);
                        activity.tvHandler.postDelayed(new ProgressAnimator(activity, 0), 10);
                        // The time is saved first, and the pref is then read back, so the status
                        // shown follows the value that was actually stored.
                        activity.prefs.saveCurrentTime("date_tv");
                        activity.updateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // On any result other than "1" the date pref is cleared, so the long-press
                        // reload dialog is not offered for this section and the status is shown
                        // with true as its last argument.
                        activity.prefs.clearPref("date_tv");
                        activity.updateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
                        activity.tvBar.setVisibility(View.GONE);
                        // Result "3" passes the server message to ServerErrorHandler; any other
                        // failure shows the generic not-connected toast.
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 2:
                if (!activity.isFinishing()) {
                    BlackPantherActivity.dismissProgress(activity);
                    if (result.equals("1")) {
                        // ProgressAnimator index 4 runs on the series handler 10 ms later.
                        activity.seriesHandler.postDelayed(new ProgressAnimator(activity, 4), 10);
                        activity.prefs.saveCurrentTime("date_series");
                        activity.updateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_series");
                        activity.updateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", true);
                        activity.seriesBar.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                if (!activity.isFinishing()) {
                    BlackPantherActivity.dismissProgress(activity);
                    if (result.equals("1")) {
                        // ProgressAnimator index 5 runs on the movie handler.
                        activity.movieHandler.postDelayed(new ProgressAnimator(activity, 5), 10);
                        activity.prefs.saveCurrentTime("date_movies");
                        activity.updateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_movies");
                        activity.updateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
                        activity.movieBar.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        }
    }

}
