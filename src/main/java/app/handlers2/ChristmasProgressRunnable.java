/*
 * Animates one section's progress bar on ChristmasActivity by reposting itself: each run adds 1 to
 * the section's shared counter field, shows it on the bar, and reposts after 10 ms until the
 * counter reaches 100. Modes 0 and 3 drive movies, 1 and 2 drive live TV, and 4 and the default
 * drive series. Modes 2, 3 and 4 also save the current time under the section's date key and
 * refresh its last-update label on every tick. The caller must reset the counter before posting; a
 * counter already at 100 or above makes run do nothing.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.ChristmasActivity;

public final class ChristmasProgressRunnable implements Runnable {

    public final int mode;
    public final ChristmasActivity activity;

    public ChristmasProgressRunnable(ChristmasActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                // Counter trace from 0: the views hide on the tick that reaches 99, the next tick
                // sets 100 and reposts once more, and that final run fails this test and stops.
                // That makes 101 runs, each at least 10 ms apart.
                if (activity.movieCounter < 100) {
                    activity.movieCounter += 1;
                    activity.movieProgress.setProgress(activity.movieCounter);
                    // The views are hidden one tick before the bar shows 100. This uses ==, so a
                    // counter that starts above 99 never hides them.
                    if (activity.movieCounter == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieProgress.setVisibility(View.GONE);
                    }
                    // The runnable reposts itself on the activity's movie handler, so the loop is
                    // tied to that handler and to the shared movieCounter.
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            case 1:
                if (activity.liveCounter < 100) {
                    activity.liveCounter += 1;
                    activity.liveProgress.setProgress(activity.liveCounter);
                    if (activity.liveCounter == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.liveProgress.setVisibility(View.GONE);
                    }
                    activity.liveHandler.postDelayed(this, 10);
                }
                break;
            case 2:
                if (activity.liveCounter < 100) {
                    activity.liveCounter += 1;
                    activity.liveProgress.setProgress(activity.liveCounter);
                    if (activity.liveCounter == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.liveProgress.setVisibility(View.GONE);
                    }
                    // The time is saved on every tick, not once. The label is then given the
                    // emptiness of the pref just written, with false as the last argument.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.showLastUpdate(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.liveHandler.postDelayed(this, 10);
                }
                break;
            case 3:
                if (activity.movieCounter < 100) {
                    activity.movieCounter += 1;
                    activity.movieProgress.setProgress(activity.movieCounter);
                    if (activity.movieCounter == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieProgress.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.showLastUpdate(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            case 4:
                // Same loop as live mode 2, but on the series counter, bar, views, handler and
                // "date_series" key.
                if (activity.seriesCounter < 100) {
                    activity.seriesCounter += 1;
                    activity.seriesProgress.setProgress(activity.seriesCounter);
                    if (activity.seriesCounter == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesProgress.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.showLastUpdate(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
            default:
                if (activity.seriesCounter < 100) {
                    activity.seriesCounter += 1;
                    activity.seriesProgress.setProgress(activity.seriesCounter);
                    if (activity.seriesCounter == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesProgress.setVisibility(View.GONE);
                    }
                    activity.seriesHandler.postDelayed(this, 10);
                }
        }
    }
}
