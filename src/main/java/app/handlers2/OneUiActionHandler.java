/*
 * Runs the same start and end flow as GlossyCallback, but for OneUIActivity and with a different
 * type mapping: 1 is series, 2 is movies and other values are live TV, except that onStart does
 * nothing for 0. onStart reveals the section views, zeroes its progress and posts a DelayedAction.
 * On success, onEnd hands off to the activity's finish…Loading method. On failure, it clears the
 * section's date pref and reports the error. A successful login result starts OneUiLoginTask with
 * this handler.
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
import lantevik.streambox.activity.ui.OneUIActivity;
import runnables.DelayedAction;

public final class OneUiActionHandler implements ErrorCallback, ResultCallback {

    /**
     * Read by both onStart and onEnd. Type 0 starts nothing, but its onEnd still takes the live TV
     * default branch.
     */
    public final int type;
    public final OneUIActivity activity;

    public OneUiActionHandler(OneUIActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onStart() {
        switch (type) {
            case 0:
                break;
            case 1:
                OneUIActivity.showDialog(activity);
                activity.findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                activity.seriesProgress.setVisibility(View.VISIBLE);
                // The progress value and the bar are both reset to 0, so the DelayedAction posted
                // next starts from an empty bar. It is tagged 22 for series, 23 for movies and 24
                // for live, each after 20 ms.
                activity.seriesProgressValue = 0;
                activity.seriesProgress.setProgress(0);
                activity.seriesHandler.postDelayed(new DelayedAction(this, 22), 20);
                break;
            case 2:
                OneUIActivity.showDialog(activity);
                activity.findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                activity.movieProgress.setVisibility(View.VISIBLE);
                activity.movieProgressValue = 0;
                activity.movieProgress.setProgress(0);
                activity.movieHandler.postDelayed(new DelayedAction(this, 23), 20);
                break;
            default:
                OneUIActivity.showDialog(activity);
                activity.findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                activity.liveTvProgress.setVisibility(View.VISIBLE);
                activity.liveTvProgressValue = 0;
                activity.liveTvProgress.setProgress(0);
                activity.liveTvHandler.postDelayed(new DelayedAction(this, 24), 20);
                break;
        }
    }

    @Override
    public final void onEnd(String result, String message) {
        // result must be non-null. "1" means success, "3" shows message via ServerErrorHandler,
        // and anything else shows the not-connected toast.
        switch (type) {
            case 1:
                // Skipping a finishing activity keeps its views and prefs untouched once it has
                // begun closing.
                if (!activity.isFinishing()) {
                    activity.hideDialog();
                    if (result.equals("1")) {
                        // Success handling is left to the activity, whereas GlossyCallback saves
                        // the date and schedules ProgressAnimator2 itself. This class never writes
                        // a date on success.
                        activity.finishSeriesLoading();
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
                        // date_series is cleared before the label refresh, so the label reflects
                        // the cleared state. The emptied key also sends the next load request back
                        // through a fresh load.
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
            case 2:
                if (!activity.isFinishing()) {
                    activity.hideDialog();
                    if (result.equals("1")) {
                        activity.finishMovieLoading();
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
            // Type 0 and every type other than 1 and 2 end up here as live TV.
            default:
                if (!activity.isFinishing()) {
                    activity.hideDialog();
                    if (result.equals("1")) {
                        activity.finishLiveTvLoading();
                        Toast.makeText(activity, activity.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                    } else {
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
        }
    }

    /**
     * OneUiLoginTask starts only for a "1" result while the activity is alive. Other results are
     * dropped without feedback.
     */
    @Override
    public void onEnd(String result, PlaylistInfo playlistInfo, AppSettings appSettings, String message) {
        if (!activity.isFinishing()) {
            if (result.equals("1")) {
                new OneUiLoginTask(this, playlistInfo, appSettings).execute();
            }
        }
    }
}
