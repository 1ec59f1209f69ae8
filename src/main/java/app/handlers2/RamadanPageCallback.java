/*
 * Handles one section load on RamadanActivity and the poster result, picked by the index: in the
 * result handler 0 is movies, 1 is live TV, and any other value is series. onStart shows the
 * progress dialog and the section's overlay, resets its counter and bar, and posts a delayed start
 * runnable on that section's handler. The four-argument onEnd starts a RamadanLoginTask on result
 * "1". The two-argument onEnd closes the progress dialog and then either saves the section's date
 * and posts RamadanProgressRunnable, or clears the date and reports the error. onResult puts the
 * first poster of a successful list into the poster view.
 */
package app.handlers2;

import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;

import runnables.DelayedAction;
import lantevik.streambox.activity.ui.RamadanActivity;
import lantevik.streambox.utils.helper.AppUtils;
import app.listeners.ActionListener;
import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import model.AppSettings;
import model.PlaylistInfo;
import model.Poster;
import errors.ServerErrorHandler;

public final class RamadanPageCallback implements ResultCallback, ActionListener, ErrorCallback {

    public final int index;
    public final RamadanActivity activity;

    public RamadanPageCallback(RamadanActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        // Index 0 shows the movie overlay, 1 the live-TV overlay, and 2 and 3 change nothing; 4 or
        // any other value shows the series overlay.
        switch (index) {
            case 0:
                RamadanActivity.showProgress(activity);

                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.movieBar.setVisibility(View.VISIBLE);
                // Counter and bar are reset together so the animation starts from zero.
                activity.movieProgress = 0;
                activity.movieBar.setProgress(0);
                // Movies and live TV post a DelayedAction, tagged 28 and 29; series instead posts
                // a DelayedSeriesRunnable with index 0. Each one runs 20 ms later on its section's
                // handler.
                activity.movieHandler.postDelayed(new DelayedAction(this,28), 20);
                break;
            case 1:
                RamadanActivity.showProgress(activity);

                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.tvBar.setVisibility(View.VISIBLE);
                activity.tvProgress = 0;
                activity.tvBar.setProgress(0);
                activity.tvHandler.postDelayed(new DelayedAction(this,29), 20);
                break;
            case 2:
            case 3:
                break;
            default:
                RamadanActivity.showProgress(activity);

                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.seriesBar.setVisibility(View.VISIBLE);
                activity.seriesProgress = 0;
                activity.seriesBar.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedSeriesRunnable(this, 0), 20);
                break;
        }
    }

    @Override
    public final void onResult(String success, ArrayList data) {
        // The poster is shown only while the activity is open, the status is exactly "1" and the
        // list has at least one item. An empty list or any other status leaves the view unchanged.
        if (!activity.isFinishing() && success.equals("1") && !data.isEmpty()) {
            ImageView imageView = activity.findViewById(R.id.iv_poster_1);
            int placeHolder = AppUtils.getThemeBackground(activity);
            // Only the first element is used, and it is cast to Poster; the theme background is
            // used both while loading and when loading fails.
            RequestCreator request = Picasso.get().load(((Poster) data.get(0)).posterImage);
            request.placeholder(placeHolder);
            request.error(placeHolder);
            request.into(imageView, null);
        }
    }

    @Override
    public final void onEnd(String success, PlaylistInfo playlist, AppSettings settings, String refreshType) {
        // The login task starts only while the activity is not finishing and the status is exactly
        // "1". The task receives this callback, the playlist and the settings; the last argument
        // is not used.
        if (!activity.isFinishing() && success.equals("1")) {
            RamadanLoginTask task = new RamadanLoginTask(this, playlist, settings);
            task.execute();
        }
    }

    @Override
    public void onEnd(String success, String message) {
        // Index 2, 3 or any other value reaches the default branch and handles series, even though
        // onStart does nothing for 2 and 3.
        switch (index) {
            case 0:
                if (!activity.isFinishing()) {
                    RamadanActivity.dismissProgress(activity);
                    if (success.equals("1")) {
                        // RamadanProgressRunnable index 0 animates the movie bar; the branch saves
                        // no date itself, which is done on the next line.
                        activity.movieHandler.postDelayed(new RamadanProgressRunnable(activity, 0), 10);
                        activity.prefs.saveCurrentTime("date_movies");
                        activity.updateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_movies");
                        // The pref was just cleared, so the status reflects an empty date and the
                        // reload dialog is not offered for movies.
                        activity.updateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
                        activity.movieBar.setVisibility(View.GONE);
                        // Status "3" passes the server message to ServerErrorHandler; any other
                        // failure shows the generic not-connected toast.
                        if (success.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 1:
                if (!activity.isFinishing()) {
                    RamadanActivity.dismissProgress(activity);
                    if (success.equals("1")) {
                        // Only the live-TV branch sets the bar to the current counter before
                        // posting RamadanProgressRunnable index 1.
                        activity.tvBar.setProgress(activity.tvProgress);
                        activity.tvHandler.postDelayed(new RamadanProgressRunnable(activity, 1), 10);
                        activity.prefs.saveCurrentTime("date_tv");
                        activity.updateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_tv");
                        activity.updateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
                        activity.tvBar.setVisibility(View.GONE);
                        if (success.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                if (!activity.isFinishing()) {
                    RamadanActivity.dismissProgress(activity);
                    if (success.equals("1")) {
                        // RamadanProgressRunnable index 5 reaches its default branch, which
                        // animates the series bar.
                        activity.seriesHandler.postDelayed(new RamadanProgressRunnable(activity, 5), 10);
                        activity.prefs.saveCurrentTime("date_series");
                        activity.updateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_series");
                        activity.updateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", true);
                        activity.seriesBar.setVisibility(View.GONE);
                        if (success.equals("3")) {
                            ServerErrorHandler.showError(activity, message, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
        }
    }

}
