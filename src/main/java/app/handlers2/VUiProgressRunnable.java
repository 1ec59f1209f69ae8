/*
 * Steps one of VUIActivity's three progress bars by one unit per run on that section's own
 * handler, reposting itself every 10 ms and hiding the section's views at 99. type picks the bar:
 * 0 and 3 are movies, 1 and 2 are live TV, and 4 and any other value are series. Types 2, 3 and 4
 * also save the current time under the section's date key and refresh its status on every step.
 * The counters movieProgress, liveProgress and serialsProgress live on the activity, so their
 * value when the runnable is first posted decides where the run starts.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.VUIActivity;

public final class VUiProgressRunnable implements Runnable {

    /**
     * Chooses the bar and whether dates are written. It stays fixed, because the runnable reposts
     * itself instead of creating new instances.
     */
    public final int type;
    public final VUIActivity activity;

    public VUiProgressRunnable(VUIActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    // Advances one progress bar by a step and reschedules itself until it reaches 100
    @Override
    public final void run() {
        switch (type) {
            case 0:
                // Trace from 0: runs 1 to 98 only advance the bar, and run 99 sets 99 and hides
                // vw_movie and the bar. Run 100 then sets 100 on the hidden bar, and run 101 fails
                // the check and stops without reposting. A counter already at 100 or more ends at
                // once without hiding anything.
                if (activity.movieProgress < 100) {
                    activity.movieProgress++;
                    activity.movieProgressBar.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieProgressBar.setVisibility(View.GONE);
                    }
                    // Reposting this same object keeps all state in the activity counter. At 10 ms
                    // per step, a full run from 0 to 100 takes roughly a second plus scheduling
                    // delay.
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            case 1:
                if (activity.liveProgress < 100) {
                    activity.liveProgress++;
                    activity.liveProgressBar.setProgress(activity.liveProgress);
                    // Hiding at 99 rather than 100 means the live TV views disappear one step
                    // before the loop ends.
                    if (activity.liveProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.liveProgressBar.setVisibility(View.GONE);
                    }
                    activity.liveHandler.postDelayed(this, 10);
                }
                break;
            case 2:
                if (activity.liveProgress < 100) {
                    activity.liveProgress++;
                    activity.liveProgressBar.setProgress(activity.liveProgress);
                    if (activity.liveProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.liveProgressBar.setVisibility(View.GONE);
                    }
                    // Unlike case 1, each of the roughly 100 steps saves the current time under
                    // date_tv and refreshes its status with false. The stored date therefore ends
                    // as the time of the final step.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateDateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.liveHandler.postDelayed(this, 10);
                }
                break;
            case 3:
                if (activity.movieProgress < 100) {
                    activity.movieProgress++;
                    activity.movieProgressBar.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieProgressBar.setVisibility(View.GONE);
                    }
                    // The same per-step date write as case 2, applied to date_movies. Case 4 does
                    // the same for date_series.
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateDateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            case 4:
                if (activity.serialsProgress < 100) {
                    activity.serialsProgress++;
                    activity.serialsProgressBar.setProgress(activity.serialsProgress);
                    if (activity.serialsProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.serialsProgressBar.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateDateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    activity.serialsHandler.postDelayed(this, 10);
                }
                break;
            default:
                // Any type outside 0 to 4 steps the series bar without writing a date.
                if (activity.serialsProgress < 100) {
                    activity.serialsProgress++;
                    activity.serialsProgressBar.setProgress(activity.serialsProgress);
                    if (activity.serialsProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.serialsProgressBar.setVisibility(View.GONE);
                    }
                    activity.serialsHandler.postDelayed(this, 10);
                }
                break;
        }
    }
}
