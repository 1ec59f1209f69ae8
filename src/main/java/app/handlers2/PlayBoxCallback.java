/*
 * Handles the load lifecycle of one PlayBox section. onStart shows the section's views and the
 * progress dialog and resets its counter. The (status, message) onEnd either starts the progress
 * animation and stamps the section's date, or clears that date and reports the error. The
 * four-argument onEnd saves login data through a PlayBoxLoginTask. The kind picks the section: 0
 * is live TV, 2 is series, and anything else is movies, with kind 1 doing nothing in onStart.
 * Status is compared with equals, so a null status throws.
 */
package app.handlers2;

import android.view.View;
import android.widget.Toast;

import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import com.nexasystems.iptvplayer.R;

import errors.ServerErrorHandler;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.PlayBoxActivity;
import runnables.DelayedAction;

public final class PlayBoxCallback implements ResultCallback, ErrorCallback {

    public final PlayBoxActivity activity;
    public final int kind;

    public PlayBoxCallback(PlayBoxActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    private void reset() {}

    @Override
    public void onEnd(String string, String s) {
        switch (kind) {
            case 0:
                // Stops before touching any views or dialogs once the activity is finishing.
                if (activity.isFinishing()) return;
                activity.dismissProgressDialog();
                // On success, PlayBoxProgressRunnable kind 1 animates live TV from the
                // progressLive value that onStart reset to 0, up to 100, and hides the live views
                // at 99. The date is stamped once here, and a success toast is shown.
                if (string.equals("1")) {
                    // Only the live branch pushes the current counter to its bar before animating;
                    // the series and movies branches post their runnables directly.
                    activity.pbLive.setProgress(activity.progressLive);
                    activity.handlerLive.postDelayed(new PlayBoxProgressRunnable(activity, 1), 10);
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, date_tv is cleared, the date view is refreshed with true, and
                    // the live bar is hidden.
                    activity.prefs.clearPref("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
                    activity.pbLive.setVisibility(View.GONE);
                    // Status "3" passes the server message s to ServerErrorHandler; any other
                    // status other than "1" gets the generic not-connected toast.
                    if (string.equals("3")) {
                        ServerErrorHandler.showError(activity, s, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            case 2:
                if (activity.isFinishing()) return;
                activity.dismissProgressDialog();
                if (string.equals("1")) {
                    // Runnable kind 5 animates series without stamping dates, so the date_series
                    // stamp is written once here instead.
                    activity.handlerSeries.postDelayed(new PlayBoxProgressRunnable(activity, 5), 10);
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    activity.prefs.clearPref("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", true);
                    activity.pbSeries.setVisibility(View.GONE);
                    if (string.equals("3")) {
                        ServerErrorHandler.showError(activity, s, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                return;
            // Kind 1, kind 3 and any other value all end up in this movies branch.
            default:
                if (activity.isFinishing()) return;
                activity.dismissProgressDialog();
                if (string.equals("1")) {
                    activity.handlerMovie.postDelayed(new PlayBoxProgressRunnable(activity, 0), 10);
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    activity.prefs.clearPref("date_movies");
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
                    activity.pbMovie.setVisibility(View.GONE);
                    if (string.equals("3")) {
                        ServerErrorHandler.showError(activity, s, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
        }
    }

    @Override
    public final void onStart() {
        switch (kind) {
            case 0:
                PlayBoxActivity.showProgressDialog(activity);
                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.pbLive.setVisibility(View.VISIBLE);
                // The reset matters because PlayBoxProgressRunnable stops as soon as the counter
                // is at 100. After a finished run progressLive stays at 100, so without this reset
                // the next run would end at once and the views made visible above would stay on
                // screen.
                activity.progressLive = 0;
                activity.pbLive.setProgress(0);
                // The DelayedAction wraps this callback with a per-section code (25 live, 26
                // series, 27 movies) and is posted 20 ms later on the same handler that the
                // progress runnable uses.
                activity.handlerLive.postDelayed(new DelayedAction(this, 25), 20);
                break;
            case 1:
                break;
            case 2:
                PlayBoxActivity.showProgressDialog(activity);
                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.pbSeries.setVisibility(View.VISIBLE);
                activity.progressSeries = 0;
                activity.pbSeries.setProgress(0);
                activity.handlerSeries.postDelayed(new DelayedAction(this, 26), 20);
                break;
            default:
                PlayBoxActivity.showProgressDialog(activity);
                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.pbMovie.setVisibility(View.VISIBLE);
                activity.progressMovie = 0;
                activity.pbMovie.setProgress(0);
                activity.handlerMovie.postDelayed(new DelayedAction(this, 27), 20);
        }
    }

    @Override
    public void onEnd(String status, PlaylistInfo credentials, AppSettings settings, String msg) {
        // Nothing is saved if the activity is finishing or the status is not "1".
        if (activity.isFinishing()) return;

        if (status.equals("1")) {
            // The task saves the credentials and settings in doInBackground, then sets the
            // islogged flag in onPostExecute.
            new PlayBoxLoginTask(this, credentials, settings).execute();
        }
    }
}
