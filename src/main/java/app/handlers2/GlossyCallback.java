/*
 * Reacts to the start and end of a section load on GlossyActivity, where type picks the section: 0
 * is live TV, 2 is series, and other values are movies, except that onStart does nothing for 1.
 * onStart shows the dialog, reveals the section's views and progress bar, zeroes the activity's
 * progress value and posts a DelayedAction on that section's handler. onEnd hides the dialog and
 * then either records the load time under the section's date key or clears that key and reports
 * the error. That date key links this class to GlossyClickListener, which opens a section screen
 * only when the key is non-empty.
 */
package app.handlers2;

import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import errors.ServerErrorHandler;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.GlossyActivity;
import runnables.DelayedAction;

public final class GlossyCallback implements ResultCallback, ErrorCallback {

    /**
     * Section selector read by both onStart and onEnd. It is fixed at construction, so one
     * instance serves one section for its whole life.
     */
    public final int type;
    public final GlossyActivity activity;

    public GlossyCallback(GlossyActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        switch (type) {
            case 0:
                GlossyActivity.showDialog(activity);
                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                // The activity field and the bar are both reset to 0 before anything is posted, so
                // the run that follows starts from an empty bar on every load.
                activity.liveTvProgress.setVisibility(View.VISIBLE);
                activity.liveTvProgressValue = 0;
                activity.liveTvProgress.setProgress(0);
                // Posts a DelayedAction tagged 13 on the live handler after 20 ms. The series and
                // movie branches post 14 and 15 on their own handlers.
                activity.liveTvHandler.postDelayed(new DelayedAction(this, 13), 20);
                break;
            case 1:
                break;
            case 2:
                GlossyActivity.showDialog(activity);
                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.seriesProgress.setVisibility(View.VISIBLE);
                activity.seriesProgressValue = 0;
                activity.seriesProgress.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedAction(this, 14), 20);
                break;
            default:
                GlossyActivity.showDialog(activity);
                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.movieProgress.setVisibility(View.VISIBLE);
                activity.movieProgressValue = 0;
                activity.movieProgress.setProgress(0);
                activity.movieHandler.postDelayed(new DelayedAction(this, 15), 20);
                break;
        }
    }

    @Override
    public final void onEnd(String result, String message) {
        // result must be non-null, because every branch calls result.equals. "1" takes the success
        // path with the added_success toast, "3" passes message to ServerErrorHandler, and any
        // other value shows the not-connected toast.
        switch (type) {
            case 0:
                // The isFinishing guard skips all UI and pref work for an activity that is already
                // closing, so a late response changes nothing.
                if (!activity.isFinishing()) {
                    GlossyActivity.hideDialog(activity);
                    if (result.equals("1")) {
                        // Only the live branch pushes the stored progress value onto the bar
                        // before it hands off to ProgressAnimator2 with code 0 after 10 ms.
                        activity.liveTvProgress.setProgress(activity.liveTvProgressValue);
                        activity.liveTvHandler.postDelayed(new ProgressAnimator2(activity, 0), 10);
                        // The time is saved before updateDateLabel, so the label is computed from
                        // the freshly stored value. A non-empty date_tv is also what makes a later
                        // tap on action 13 in GlossyClickListener open LiveTvActivity instead of
                        // loading again.
                        activity.preferences.saveCurrentTime("date_tv");
                        activity.updateDateLabel(activity.preferences.getStringPref("date_tv").isEmpty(), "date_tv", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // date_tv is cleared first, so the label receives the post-clear emptiness
                        // with true as its last argument. An empty key sends the next tile tap
                        // back to loadLiveTv.
                        activity.preferences.clearPref("date_tv");
                        activity.updateDateLabel(activity.preferences.getStringPref("date_tv").isEmpty(), "date_tv", true);
                        activity.liveTvProgress.setVisibility(View.GONE);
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
                    GlossyActivity.hideDialog(activity);
                    if (result.equals("1")) {
                        // The series and movie success paths post ProgressAnimator2 with codes 4
                        // and 5 and, unlike the live branch, do not first set the bar from the
                        // stored value.
                        activity.seriesHandler.postDelayed(new ProgressAnimator2(activity, 4), 10);
                        activity.preferences.saveCurrentTime("date_series");
                        activity.updateDateLabel(activity.preferences.getStringPref("date_series").isEmpty(), "date_series", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.preferences.clearPref("date_series");
                        activity.updateDateLabel(activity.preferences.getStringPref("date_series").isEmpty(), "date_series", true);
                        activity.seriesProgress.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            // Every type except 0 and 2 ends up here, so type 1 results are handled as movies.
            default:
                if (!activity.isFinishing()) {
                    GlossyActivity.hideDialog(activity);
                    if (result.equals("1")) {
                        activity.movieHandler.postDelayed(new ProgressAnimator2(activity, 5), 10);
                        activity.preferences.saveCurrentTime("date_movies");
                        activity.updateDateLabel(activity.preferences.getStringPref("date_movies").isEmpty(), "date_movies", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.preferences.clearPref("date_movies");
                        activity.updateDateLabel(activity.preferences.getStringPref("date_movies").isEmpty(), "date_movies", true);
                        activity.movieProgress.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

    /**
     * A new LoginTask2 is started, with this callback, the playlist and the settings, only when
     * the activity is alive and the result is "1". Any other result is dropped without UI
     * feedback.
     */
    @Override
    public void onEnd(String result, PlaylistInfo playlistInfo, AppSettings appSettings, String message) {
        if (!activity.isFinishing()) {
            if (result.equals("1")) {
                new LoginTask2(this, playlistInfo, appSettings).execute();
            }
        }
    }
}
