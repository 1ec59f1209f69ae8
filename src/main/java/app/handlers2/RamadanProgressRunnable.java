/*
 * Animates one RamadanActivity progress bar from its current counter up to 100. Each run adds one
 * to the counter, updates the bar, hides the section overlay at 99 and reposts itself on the same
 * handler 10 ms later. The index picks the section and whether each tick also saves that section's
 * date: 0 and 3 are movies, 1 and 2 are live TV, and 4 and any other value are series. Indices 2,
 * 3 and 4 save the date and refresh the status on every tick, while 0, 1 and the default only
 * animate.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.RamadanActivity;

public final class RamadanProgressRunnable implements Runnable {

    public final int index;
    public final RamadanActivity activity;

    public RamadanProgressRunnable(RamadanActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (index) {
            case 0:
                // Starting from 0, the counter reaches 100 after 100 runs of about 10 ms each. The
                // next run sees 100 and stops reposting, which ends the loop.
                if (activity.movieProgress < 100) {
                    activity.movieProgress++;
                    activity.movieBar.setProgress(activity.movieProgress);
                    // The overlay and bar are hidden at 99, one tick before the counter reaches
                    // 100. A counter that starts above 99 never hides them.
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieBar.setVisibility(View.GONE);
                    }
                    // The same instance is reposted, so its index and activity stay fixed for the
                    // whole animation.
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            case 1:
                if (activity.tvProgress < 100) {
                    activity.tvProgress++;
                    activity.tvBar.setProgress(activity.tvProgress);
                    if (activity.tvProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.tvBar.setVisibility(View.GONE);
                    }
                    activity.tvHandler.postDelayed(this, 10);
                }
                break;
            case 2:
                if (activity.tvProgress < 100) {
                    activity.tvProgress++;
                    activity.tvBar.setProgress(activity.tvProgress);
                    if (activity.tvProgress == 99) {
                        activity.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        activity.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        activity.tvBar.setVisibility(View.GONE);
                    }
                    // The date is saved again on every tick, which updates the stored time about
                    // 100 times over a full run from 0.
                    activity.prefs.saveCurrentTime("date_tv");
                    activity.updateStatus(activity.prefs.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    activity.tvHandler.postDelayed(this, 10);
                }
                break;
            case 3:
                if (activity.movieProgress < 100) {
                    activity.movieProgress++;
                    activity.movieBar.setProgress(activity.movieProgress);
                    if (activity.movieProgress == 99) {
                        activity.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        activity.movieBar.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_movies");
                    activity.updateStatus(activity.prefs.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    // Movie ticks use movieHandler, so cancelling that handler's callbacks stops
                    // this animation.
                    activity.movieHandler.postDelayed(this, 10);
                }
                break;
            case 4:
                if (activity.seriesProgress < 100) {
                    activity.seriesProgress++;
                    activity.seriesBar.setProgress(activity.seriesProgress);
                    if (activity.seriesProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesBar.setVisibility(View.GONE);
                    }
                    activity.prefs.saveCurrentTime("date_series");
                    activity.updateStatus(activity.prefs.getStringPref("date_series").isEmpty(), "date_series", false);
                    // Series ticks save date_series on each step, like indices 2 and 3 do for
                    // their sections.
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
            default:
                // Index 5, posted by RamadanPageCallback after a successful series load, reaches
                // this branch: it animates only, since the date was already saved there.
                if (activity.seriesProgress < 100) {
                    activity.seriesProgress++;
                    activity.seriesBar.setProgress(activity.seriesProgress);
                    if (activity.seriesProgress == 99) {
                        activity.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        activity.seriesBar.setVisibility(View.GONE);
                    }
                    activity.seriesHandler.postDelayed(this, 10);
                }
                break;
        }
    }
}
