/*
 * Drives section loading on SportsActivity through three callback interfaces at once. onStart
 * shows the loading dialog and the section's views, zeroes its counter and bar, and posts a
 * DelayedSeriesRunnable that holds this callback. The four-argument onEnd starts a SportsLoginTask
 * on success. The two-argument onEnd finishes the section: on success it posts a
 * SportsProgressTask and stamps the date, and on failure it clears the date and reports the error.
 * onResult loads the first poster image into the poster view.
 */
package app.handlers2;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import errors.ServerErrorHandler;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.listeners.ActionListener;
import callbacks.ErrorCallback;
import callbacks.ResultCallback;
import model.AppSettings;
import model.PlaylistInfo;
import model.Poster;
import lantevik.streambox.activity.ui.SportsActivity;

public final class SportsDataCallback implements ResultCallback, ActionListener, ErrorCallback {

    /**
     * Mode 0 is movies and 1 is live TV. Other values take the series branches, except that modes
     * 2 and 3 do nothing in onStart.
     */
    public final int mode;
    public final SportsActivity activity;

    public SportsDataCallback(SportsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        switch (mode) {
            case 0:
                SportsActivity.showLoadingDialog(activity);
                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.movieProgress.setVisibility(View.VISIBLE);
                // The counter and the bar both restart at 0, so a new load does not continue from
                // a previous count.
                activity.movie_counter = 0;
                activity.movieProgress.setProgress(0);
                // The 20 ms delay lets the views made visible above be shown before the posted
                // task runs. The live and series branches post modes 2 and 3.
                activity.movieHandler.postDelayed(new DelayedSeriesRunnable(this, 1), 20);
                break;
            case 1:
                SportsActivity.showLoadingDialog(activity);
                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.liveProgress.setVisibility(View.VISIBLE);
                activity.live_counter = 0;
                activity.liveProgress.setProgress(0);
                activity.liveHandler.postDelayed(new DelayedSeriesRunnable(this, 2), 20);
                break;
            // Modes 2 and 3 do no setup on start, yet reach the series branch in the two-argument
            // onEnd.
            case 2:
                break;
            case 3:
                break;
            default:
                SportsActivity.showLoadingDialog(activity);
                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.seriesProgress.setVisibility(View.VISIBLE);
                activity.series_counter = 0;
                activity.seriesProgress.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedSeriesRunnable(this, 3), 20);
        }
    }

    @Override
    public void onEnd(String result, PlaylistInfo playlistInfo, AppSettings model, String accountInfo) {
        // This overload ignores mode and accountInfo. On a closing activity, or for any result
        // other than "1", it does nothing.
        if (!activity.isFinishing()) {
            // result must be non-null, because equals is called on it.
            if (result.equals("1")) {
                new SportsLoginTask(this, playlistInfo, model).execute();
            }
        }
    }

    @Override
    public void onEnd(String result, String msg) {
        switch (mode) {
            case 0:
                if (!activity.isFinishing()) {
                    // The dialog is hidden before the outcome is checked, so it closes on success
                    // and on failure alike.
                    SportsActivity.hideLoadingDialog(activity);
                    if (result.equals("1")) {
                        // Success posts SportsProgressTask mode 0 on movieHandler after 10 ms,
                        // saves the time under "date_movies", refreshes the label with false as
                        // the last argument, and shows the added-success toast.
                        activity.movieHandler.postDelayed(new SportsProgressTask(activity, 0), 10);
                        activity.prefs.saveCurrentTime("date_movies");
                        activity.updateSectionDate(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // Failure clears the saved date, refreshes the label with true, and hides
                        // the bar. It then shows the server message for result "3", or the
                        // not-connected toast for any other result.
                        activity.prefs.clearPref("date_movies");
                        activity.updateSectionDate(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
                        activity.movieProgress.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, msg, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            case 1:
                if (!activity.isFinishing()) {
                    SportsActivity.hideLoadingDialog(activity);
                    if (result.equals("1")) {
                        // Only the live branch sets the bar to the current live_counter before
                        // posting SportsProgressTask mode 1.
                        activity.liveProgress.setProgress(activity.live_counter);
                        activity.liveHandler.postDelayed(new SportsProgressTask(activity, 1), 10);
                        activity.prefs.saveCurrentTime("date_tv");
                        activity.updateSectionDate(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_tv");
                        activity.updateSectionDate(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
                        activity.liveProgress.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, msg, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
                break;
            default:
                if (!activity.isFinishing()) {
                    SportsActivity.hideLoadingDialog(activity);
                    if (result.equals("1")) {
                        // Series success posts SportsProgressTask mode 5 on seriesHandler, and the
                        // rest matches the movie branch with "date_series".
                        activity.seriesHandler.postDelayed(new SportsProgressTask(activity, 5), 10);
                        activity.prefs.saveCurrentTime("date_series");
                        activity.updateSectionDate(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        activity.prefs.clearPref("date_series");
                        activity.updateSectionDate(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", true);
                        activity.seriesProgress.setVisibility(View.GONE);
                        if (result.equals("3")) {
                            ServerErrorHandler.showError(activity, msg, true);
                        } else {
                            Toast.makeText(activity, activity.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
        }
    }

    @Override
    public void onResult(String result, ArrayList arrayList) {
        if (!activity.isFinishing()) {
            // Only the first element is used, and it must be a Poster. An empty list or a result
            // other than "1" leaves iv_poster_1 unchanged.
            if (result.equals("1") && !arrayList.isEmpty()) {
                ImageView cover_1 = activity.findViewById(R.id.iv_poster_1);
                // The theme background serves as both placeholder and error image, so a failed
                // load looks the same as one still loading.
                int drawableThemeDark = lantevik.streambox.utils.helper.AppUtils.getThemeBackground(activity);
                RequestCreator builder = Picasso.get().load(((Poster) arrayList.get(0)).posterImage);
                builder.placeholder(drawableThemeDark);
                builder.error(drawableThemeDark);
                // A null callback means Picasso reports neither success nor failure back to this
                // class.
                builder.into(cover_1, null);
            }
        }
    }

    private void onPosterCleared() {}

    private void onPosterHidden() {}
}
