/*
 * Animates a SportsActivity section's progress bar from a counter stored on the activity,
 * reposting itself on that section's handler until the counter is no longer below 100. Modes 0 and
 * 3 drive movies, 1 and 2 live TV, and 4 and any other value series. Modes 2, 3 and 4 also save
 * the section's update time and refresh its date label on each tick. Whoever posts the task sets
 * the counter's starting value, and two tasks running on one section both advance the same
 * counter.
 */
package app.handlers2;

import android.view.View;
import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.SportsActivity;

// Advances a load progress bar by one step every 10 ms until it reaches 100
public final class SportsProgressTask implements Runnable {
    /**
     * Chooses the section and whether each tick also records the update time.
     */
    public final int mode;
    public final SportsActivity activity;

    public SportsProgressTask(SportsActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        SportsActivity activity = this.activity;
        switch (i) {
            case 0:
                // Worked run from 0: each tick adds one, so the counter reaches 99 on the 99th
                // tick, which hides the section's views and bar. The 100th tick sets 100 and
                // reposts once more; that run sees 100 and stops, about a second in all.
                int i2 = activity.movie_counter;
                if (i2 < 100) {
                    int i3 = i2 + 1;
                    activity.movie_counter = i3;
                    activity.movieProgress.setProgress(i3);
                    // Checked after the increment, so the views disappear while the bar shows 99;
                    // a run that starts at 99 or above never hides them.
                    if (activity.movie_counter == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieProgress.setVisibility(View.GONE);
                    }
                    // Reposts this same instance, so the loop ends only when the counter check
                    // fails.
                    activity.movieHandler.postDelayed(this, 10L);
                    return;
                }
                return;
            case 1:
                int i4 = activity.live_counter;
                if (i4 < 100) {
                    int i5 = i4 + 1;
                    activity.live_counter = i5;
                    activity.liveProgress.setProgress(i5);
                    if (activity.live_counter == 99) {
                        // The live section hides four menu views plus its bar together.
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.liveProgress.setVisibility(View.GONE);
                    }
                    activity.liveHandler.postDelayed(this, 10L);
                    return;
                }
                return;
            case 2:
                int i6 = activity.live_counter;
                if (i6 < 100) {
                    int i7 = i6 + 1;
                    activity.live_counter = i7;
                    activity.liveProgress.setProgress(i7);
                    if (activity.live_counter == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.liveProgress.setVisibility(View.GONE);
                    }
                    // Runs on every tick, so a full run from 0 saves the time and refreshes the
                    // label 100 times; the emptiness flag is read after each save.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateSectionDate(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", Boolean.FALSE);
                    activity.liveHandler.postDelayed(this, 10L);
                    return;
                }
                return;
            case 3:
                int i8 = activity.movie_counter;
                if (i8 < 100) {
                    int i9 = i8 + 1;
                    activity.movie_counter = i9;
                    activity.movieProgress.setProgress(i9);
                    if (activity.movie_counter == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieProgress.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateSectionDate(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", Boolean.FALSE);
                    activity.movieHandler.postDelayed(this, 10L);
                    return;
                }
                return;
            case 4:
                int i10 = activity.series_counter;
                if (i10 < 100) {
                    int i11 = i10 + 1;
                    activity.series_counter = i11;
                    activity.seriesProgress.setProgress(i11);
                    if (activity.series_counter == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesProgress.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateSectionDate(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", Boolean.FALSE);
                    activity.seriesHandler.postDelayed(this, 10L);
                    return;
                }
                return;
            // Covers any value other than 0 to 4; it drives series like mode 4 but without saving
            // the time.
            default:
                int i12 = activity.series_counter;
                if (i12 < 100) {
                    int i13 = i12 + 1;
                    activity.series_counter = i13;
                    activity.seriesProgress.setProgress(i13);
                    if (activity.series_counter == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesProgress.setVisibility(View.GONE);
                    }
                    activity.seriesHandler.postDelayed(this, 10L);
                    return;
                }
                return;
        }
    }
}
