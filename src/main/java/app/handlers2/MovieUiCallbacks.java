/*
 * Turns the outcomes of the activity's loads into UI state. One class implements several callback
 * interfaces, and the action number chosen at construction tells which category (movie, live or
 * series) or spinner-only task it serves. onStart shows a category's panel and bar and resets its
 * progress. onEnd then either starts the progress animation and stores the load time, or clears
 * the date and reports the error. onResult fills the shared slide list, and the four-argument
 * onEnd saves login data through MovieUiLoginTask.
 */
package app.handlers2;

import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import runnables.DelayedAction;
import app.callbacks.ErrorListener;
import errors.ServerErrorHandler;
import app.listeners.ActionListener;
import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import cache.AppState;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.MovieUiActivity;

public final class MovieUiCallbacks implements ResultCallback, ActionListener, ErrorListener, ErrorCallback {

    public final MovieUiActivity activity;
    /**
     * Values: 0 is movies and 1 is live. In onStart, 2 shows only the general spinner and 4
     * changes nothing. Every other value is series in onStart. In the two-argument onEnd, 2 and 4
     * also fall to the series branch.
     */
    public final int action;

    public MovieUiCallbacks(MovieUiActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    private void clearState() {}

    @Override
    public void onResult(String status, ArrayList callbackMovies) {
        final MovieUiActivity activity = this.activity;
        if (activity.isFinishing())
            return;
        // The spinner is hidden whatever the status. Slides change only when the status is "1" and
        // the list is non-empty, so a failed or empty result keeps the previous slides.
        activity.findViewById(R.id.pb).setVisibility(View.GONE);
        if (status.equals("1") && !callbackMovies.isEmpty()) {
            // The shared AppState list is cleared and refilled in place rather than replaced, so
            // the same list object keeps holding the slides.
            ArrayList cached = AppState.slideList;
            if (!cached.isEmpty())
                cached.clear();
            cached.addAll(callbackMovies);
            // The slide runnable is posted 20 * 1000 = 20000 ms (20 s) later, while showSlide
            // displays the new list at once.
            activity.slideHandler.postDelayed(activity.slideRunnable, 20 * 1000);
            activity.showSlide();
        }
    }

    @Override
    public void hideProgress() {
        final MovieUiActivity activity = this.activity;
        activity.findViewById(R.id.pb).setVisibility(View.GONE);
    }

    @Override
    public void onEnd(String status, String message) {
        final MovieUiActivity activity = this.activity;
        switch (action) {
            case 0: {
                if (activity.isFinishing())
                    return;
                // onLoadFinished runs before the status check, so it is called on success and
                // failure alike.
                MovieUiActivity.onLoadFinished(activity);
                if (status.equals("1")) {
                    // Success starts the movie bar with MovieProgressRunnable action 1, which only
                    // animates, because the date is saved here once.
                    activity.movieHandler.postDelayed(new MovieProgressRunnable(activity, 1), 10);
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    // On failure, "date_movies" is cleared, the date view gets the true flag, and
                    // the bar is hidden. Status "3" passes the server's message to
                    // ServerErrorHandler, and any other non-"1" status shows a generic
                    // not-connected toast.
                    activity.prefs.clearPref("date_movies");
                    activity.updateDateView(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
                    activity.pbMovie.setVisibility(View.GONE);
                    if (status.equals("3")) {
                        ServerErrorHandler.showError(activity, message, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            case 1: {
                if (activity.isFinishing())
                    return;
                MovieUiActivity.onLoadFinished(activity);
                if (status.equals("1")) {
                    // The live bar is set to liveProgress as onStart left it before the live
                    // animation (action 2) is posted.
                    activity.pbLive.setProgress(activity.liveProgress);
                    activity.liveHandler.postDelayed(new MovieProgressRunnable(activity, 2), 10);
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    activity.prefs.clearPref("date_tv");
                    activity.updateDateView(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
                    activity.pbLive.setVisibility(View.GONE);
                    if (status.equals("3")) {
                        ServerErrorHandler.showError(activity, message, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
            default: {
                if (activity.isFinishing())
                    return;
                MovieUiActivity.onLoadFinished(activity);
                if (status.equals("1")) {
                    activity.seriesHandler.postDelayed(new MovieProgressRunnable(activity, 0), 10);
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    activity.prefs.clearPref("date_series");
                    activity.updateDateView(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", true);
                    activity.pbSeries.setVisibility(View.GONE);
                    if (status.equals("3")) {
                        ServerErrorHandler.showError(activity, message, true);
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onRetry() {
        final MovieUiActivity activity = this.activity;
        // onRetry reports the failure to the activity and hides the spinner. It leaves every
        // category bar and counter as it is.
        MovieUiActivity.onLoadFailed(activity);
        activity.findViewById(R.id.pb).setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        final MovieUiActivity activity = this.activity;
        switch (action) {
            case 0: {
                MovieUiActivity.onLoadStarted(activity);
                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.pbMovie.setVisibility(View.VISIBLE);
                activity.movieProgress = 0;
                activity.pbMovie.setProgress(0);
                // After resetting the movie counter and bar to 0, this posts a DelayedAction
                // holding this callback and code 19 to run after 20 ms. Live and series do the
                // same with codes 20 and 21 on their own handlers.
                activity.movieHandler.postDelayed(new DelayedAction(this, 19), 20);
                break;
            }
            case 1: {
                MovieUiActivity.onLoadStarted(activity);
                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.pbLive.setVisibility(View.VISIBLE);
                activity.liveProgress = 0;
                activity.pbLive.setProgress(0);
                activity.liveHandler.postDelayed(new DelayedAction(this, 20), 20);
                break;
            }
            case 2: {
                activity.findViewById(R.id.pb).setVisibility(View.VISIBLE);
                break;
            }
            // Action 4 needs no visible change when a load starts.
            case 4: {
                break;
            }
            default: {
                MovieUiActivity.onLoadStarted(activity);
                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.pbSeries.setVisibility(View.VISIBLE);
                activity.seriesProgress = 0;
                activity.pbSeries.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedAction(this, 21), 20);
                break;
            }
        }
    }

    @Override
    public void onEnd(String success, PlaylistInfo user, AppSettings config, String message) {
        final MovieUiActivity activity = this.activity;
        if (activity.isFinishing())
            return;
        // Only status "1" saves the login. MovieUiLoginTask stores it off the main thread and
        // afterwards sets the "islogged" flag.
        if (success.equals("1")) {
            MovieUiLoginTask saveCall = new MovieUiLoginTask(this, user, config);
            saveCall.execute();
        }
    }
}
