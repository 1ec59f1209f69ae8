/*
 * Drives a self-repeating progress animation on GlossyActivity. Each run raises one of the
 * activity's progress counters by one, pushes the value to the matching bar and re-posts itself on
 * that content's handler after 10 ms. The loop ends only when the counter reaches 100. The
 * counters live on the activity, so the caller must set the starting value before posting, and two
 * animators for the same content would advance one counter together.
 */
package app.handlers2;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.ui.GlossyActivity;

/**
 * Animated-progress {@link Runnable} used by {@link GlossyActivity}.
 *
 * <p>Each instance advances one progress bar by one step every 10 ms until 100
 * and hides the corresponding panel when 99 is reached.</p>
 *
 * <p>Type map (matches the {@code index} constructor argument):</p>
 * <ul>
 *   <li>0 – Live TV</li>
 *   <li>1 – Live TV, also stores the date and updates the date label</li>
 *   <li>2 – Movies, also stores the date and updates the date label</li>
 *   <li>3 – Series, also stores the date and updates the date label</li>
 *   <li>4 – Series</li>
 *   <li>others – Movies</li>
 * </ul>
 */
public final class ProgressAnimator2 implements Runnable {

    /**
     * Chooses the counter, bar and handler, and decides whether the date is saved on each tick.
     */
    public final int            index;
    public final GlossyActivity activity;

    public ProgressAnimator2(GlossyActivity activity, int index) {
        this.index    = index;
        this.activity = activity;
    }

    @Override
    public final void run() {
        final GlossyActivity act = activity;

        switch (index) {

            // ── Live TV ───────────────────────────────────────────────────────
            case 0:
                // Trace from 0: runs 1 to 98 only advance the bar. Run 99 hides the Live TV panels
                // and the bar. Run 100 sets 100 on the hidden bar and posts once more, and the
                // next run sees 100 and stops without re-posting. A counter already at 100 or
                // above makes the run a no-op.
                if (act.liveTvProgressValue < 100) {
                    act.liveTvProgressValue++;
                    act.liveTvProgress.setProgress(act.liveTvProgressValue);
                    if (act.liveTvProgressValue == 99) {
                        // The four Live TV panels are hidden together with the bar at 99, one step
                        // before the loop ends.
                        act.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        act.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        act.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        act.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        act.liveTvProgress.setVisibility(View.GONE);
                    }
                    act.liveTvHandler.postDelayed(this, 10);
                }
                break;

            // ── Live TV — also updates date label ─────────────────────────────
            case 1:
                if (act.liveTvProgressValue < 100) {
                    act.liveTvProgressValue++;
                    act.liveTvProgress.setProgress(act.liveTvProgressValue);
                    if (act.liveTvProgressValue == 99) {
                        act.findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                        act.findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                        act.findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                        act.findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                        act.liveTvProgress.setVisibility(View.GONE);
                    }
                    // Saves the current time under date_tv on every tick, about 100 times per
                    // animation, then refreshes the label before re-posting.
                    act.preferences.saveCurrentTime("date_tv");
                    // The first argument reports whether date_tv reads back empty right after the
                    // save.
                    act.updateDateLabel(act.preferences.getStringPref("date_tv").isEmpty(), "date_tv", false);
                    act.liveTvHandler.postDelayed(this, 10);
                }
                break;

            // ── Movies — also updates date label ──────────────────────────────
            case 2:
                // Same stepping and stop rule as Live TV, on movieProgressValue and movieHandler.
                // At 99 it hides only the movie panel and bar.
                if (act.movieProgressValue < 100) {
                    act.movieProgressValue++;
                    act.movieProgress.setProgress(act.movieProgressValue);
                    if (act.movieProgressValue == 99) {
                        act.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        act.movieProgress.setVisibility(View.GONE);
                    }
                    act.preferences.saveCurrentTime("date_movies");
                    act.updateDateLabel(act.preferences.getStringPref("date_movies").isEmpty(), "date_movies", false);
                    act.movieHandler.postDelayed(this, 10);
                }
                break;

            // ── Series — also updates date label ──────────────────────────────
            case 3:
                // Shares seriesProgressValue with case 4. If both are posted at once, the counter
                // advances twice per 10 ms.
                if (act.seriesProgressValue < 100) {
                    act.seriesProgressValue++;
                    act.seriesProgress.setProgress(act.seriesProgressValue);
                    if (act.seriesProgressValue == 99) {
                        act.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        act.seriesProgress.setVisibility(View.GONE);
                    }
                    act.preferences.saveCurrentTime("date_series");
                    act.updateDateLabel(act.preferences.getStringPref("date_series").isEmpty(), "date_series", false);
                    act.seriesHandler.postDelayed(this, 10);
                }
                break;

            // ── Series ────────────────────────────────────────────────────────
            case 4:
                if (act.seriesProgressValue < 100) {
                    act.seriesProgressValue++;
                    act.seriesProgress.setProgress(act.seriesProgressValue);
                    if (act.seriesProgressValue == 99) {
                        act.findViewById(R.id.vw_serials).setVisibility(View.GONE);
                        act.seriesProgress.setVisibility(View.GONE);
                    }
                    act.seriesHandler.postDelayed(this, 10);
                }
                break;

            // ── Movies ────────────────────────────────────────────────────────
            default:
                // Any unlisted index, including negative ones, runs this movies animation without
                // touching the stored date.
                if (act.movieProgressValue < 100) {
                    act.movieProgressValue++;
                    act.movieProgress.setProgress(act.movieProgressValue);
                    if (act.movieProgressValue == 99) {
                        act.findViewById(R.id.vw_movie).setVisibility(View.GONE);
                        act.movieProgress.setVisibility(View.GONE);
                    }
                    act.movieHandler.postDelayed(this, 10);
                }
                break;
        }
    }
}
