/*
 * Reacts to the start and end of a content load for VUIActivity, selected by a fixed index.
 * onStart prepares the screen and schedules a VibeUIDelayedRunnable on that content's handler. The
 * first onEnd closes the loading dialog. On result "1" it schedules a VUiProgressRunnable and
 * stores the current time as the content's date. Any other result clears the date and hides the
 * bar. The second onEnd hands a successful result to VibeLoginTask. The counters and handlers
 * touched here belong to the activity and are shared with the posted runnables.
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
import lantevik.streambox.activity.ui.VUIActivity;

/**
 * Callback used by {@link VUIActivity} for the live TV, movies and series loads.
 *
 * <p>Variant is selected by {@code index} (0 = live TV · 2 = series · others = movies).
 * {@link #onStart()} shows the loading state and {@link #onServerResponse} stores or
 * clears the date and reports the result.</p>
 */
public final class VUIServerCallback implements ResultCallback, ErrorCallback {

    /**
     * In onEnd, 0 is live TV, 2 is series and any other value is movies. In onStart, 1 does
     * nothing.
     */
    public final int         index;
    public final VUIActivity activity;

    public VUIServerCallback(VUIActivity activity, int index) {
        this.index    = index;
        this.activity = activity;
    }

    @Override public final void onStart() {
        final VUIActivity act = activity;
        // case 2 is written after default, but it is still matched, because default runs only when
        // no case label equals the index.
        switch (index) {

            // ── Live TV ───────────────────────────────────────────────────────
            case 0:
                VUIActivity.showLoadingDialog(act);
                act.findViewById(R.id.vw_live_tv)           .setVisibility(View.VISIBLE);
                act.findViewById(R.id.vw_live_epg)          .setVisibility(View.VISIBLE);
                act.findViewById(R.id.vw_catch_up)          .setVisibility(View.VISIBLE);
                act.findViewById(R.id.vw_multiple_screen)   .setVisibility(View.VISIBLE);
                act.liveProgressBar.setVisibility(View.VISIBLE);
                // Resets the shared counter to 0 before the delayed runnable is posted, so the bar
                // starts from empty on every load.
                act.liveProgress = 0;
                act.liveProgressBar.setProgress(act.liveProgress);
                // The runnable gets this callback and 4. Movies pass 6 and series pass 5, each
                // posted 20 ms later on its own handler.
                act.liveHandler.postDelayed(new VibeUIDelayedRunnable(this, 4), 20);
                break;

            // Leaves the screen untouched. onEnd has no case 1, so that result is handled by the
            // movies branch.
            case 1:
                break;

            // ── Movies ────────────────────────────────────────────────────────
            default:
                VUIActivity.showLoadingDialog(act);
                act.findViewById(R.id.vw_movie)             .setVisibility(View.VISIBLE);
                act.movieProgressBar.setVisibility(View.VISIBLE);
                act.movieProgress = 0;
                act.movieProgressBar.setProgress(act.movieProgress);
                act.movieHandler.postDelayed(new VibeUIDelayedRunnable(this, 6), 20);
                break;

            // ── Series ────────────────────────────────────────────────────────
            case 2:
                VUIActivity.showLoadingDialog(act);
                act.findViewById(R.id.vw_serials)           .setVisibility(View.VISIBLE);
                act.serialsProgressBar.setVisibility(View.VISIBLE);
                act.serialsProgress = 0;
                act.serialsProgressBar.setProgress(act.serialsProgress);
                act.serialsHandler.postDelayed(new VibeUIDelayedRunnable(this, 5), 20);
                break;
        }
    }

    @Override public void onEnd(String result, String msg) {
        final VUIActivity act = activity;
        switch (index) {

            // ── Live TV ───────────────────────────────────────────────────────
            case 0:
                // Returns before dismissing the loading dialog when the activity is finishing.
                // result is compared by calling equals on it, so it must not be null.
                if (act.isFinishing()) { return; }
                VUIActivity.dismissLoadingDialog(act);
                // Only "1" counts as success. The bar is set to the current counter, a
                // VUiProgressRunnable with 1 is posted after 10 ms, and the current time becomes
                // date_tv before updateDateStatus reads it back.
                if (result.equals("1")) {
                    act.liveProgressBar.setProgress(act.liveProgress);
                    act.liveHandler.postDelayed(new VUiProgressRunnable(act, 1), 10);
                    act.prefs.saveCurrentTime("date_tv");
                    act.updateDateStatus(act.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    Toast.makeText(act, act.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    // Any other result clears date_tv, so Live TV reads as unloaded again. "3"
                    // shows the server message through ServerErrorHandler, and every other value
                    // shows the not-connected toast.
                    act.prefs.clearPref("date_tv");
                    act.updateDateStatus(act.prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
                    act.liveProgressBar.setVisibility(View.GONE);
                    if (result.equals("3")) {
                        ServerErrorHandler.showError(act, msg, true);
                    } else {
                        Toast.makeText(act, act.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // ── Movies ────────────────────────────────────────────────────────
            default:
                if (act.isFinishing()) { return; }
                VUIActivity.dismissLoadingDialog(act);
                if (result.equals("1")) {
                    // Movies success posts VUiProgressRunnable with 0 and saves date_movies,
                    // without setting the bar first.
                    act.movieHandler.postDelayed(new VUiProgressRunnable(act, 0), 10);
                    act.prefs.saveCurrentTime("date_movies");
                    act.updateDateStatus(act.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    Toast.makeText(act, act.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    act.prefs.clearPref("date_movies");
                    act.updateDateStatus(act.prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
                    act.movieProgressBar.setVisibility(View.GONE);
                    if (result.equals("3")) {
                        ServerErrorHandler.showError(act, msg, true);
                    } else {
                        Toast.makeText(act, act.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            // ── Series ────────────────────────────────────────────────────────
            case 2:
                if (act.isFinishing()) { return; }
                VUIActivity.dismissLoadingDialog(act);
                if (result.equals("1")) {
                    // Series success posts VUiProgressRunnable with 5 and saves date_series.
                    // Failure clears date_series and hides serialsProgressBar, with the same "3"
                    // rule.
                    act.serialsHandler.postDelayed(new VUiProgressRunnable(act, 5), 10);
                    act.prefs.saveCurrentTime("date_series");
                    act.updateDateStatus(act.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    Toast.makeText(act, act.getString(R.string.added_success), Toast.LENGTH_SHORT).show();
                } else {
                    act.prefs.clearPref("date_series");
                    act.updateDateStatus(act.prefs.getStringPref("date_series").isEmpty(), "date_series", true);
                    act.serialsProgressBar.setVisibility(View.GONE);
                    if (result.equals("3")) {
                        ServerErrorHandler.showError(act, msg, true);
                    } else {
                        Toast.makeText(act, act.getString(R.string.err_server_not_connected), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    /** Starts the login task when the check succeeded. */
    @Override public void onEnd(String result, PlaylistInfo server, AppSettings ss, String verCode) {
        final VUIActivity act = activity;
        // Returns when the activity is finishing. Any result other than "1" ends here without
        // further action.
        if (act.isFinishing()) { return; }
        if (result.equals("1")) {
            new VibeLoginTask(this, server, ss).execute();
        }
    }
}
