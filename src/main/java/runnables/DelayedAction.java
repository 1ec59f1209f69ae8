/*
 * Drives a simulated load progress by reposting itself. Each run goes through the target callback
 * to its activity and reads that section's counter. While the counter is below LIMIT, the run adds
 * one, draws it on the bar and posts itself again on that section's handler. The count lives on
 * the activity rather than here, so one instance can be posted again and again, and two instances
 * for the same section would both advance the same counter. The chain ends by itself once the
 * counter reaches LIMIT; kinds outside 7-29 do nothing.
 */
package runnables;

import app.handlers2.BlackPantherPageCallback;
import app.handlers2.ChristmasCallback;
import app.handlers2.GlossyCallback;
import app.handlers2.HalloweenLoginHandler;
import app.handlers2.MovieUiCallbacks;
import app.handlers2.OneUiActionHandler;
import app.handlers2.PlayBoxCallback;
import app.handlers2.RamadanPageCallback;
import lantevik.streambox.activity.ui.BlackPantherActivity;
import lantevik.streambox.activity.ui.ChristmasActivity;
import lantevik.streambox.activity.ui.GlossyActivity;
import lantevik.streambox.activity.ui.HalloweenActivity;
import lantevik.streambox.activity.ui.MovieUiActivity;
import lantevik.streambox.activity.ui.OneUIActivity;
import lantevik.streambox.activity.ui.PlayBoxActivity;
import lantevik.streambox.activity.ui.RamadanActivity;

/**
 * Progress runnable of the theme home screens, posted by a section's load callback when the load
 * starts. Each run advances that section's counter by one and shows it on the section's progress
 * bar, every 20 ms, up to {@link #LIMIT}; the load callback's finishing animation takes the bar to
 * the end. Kinds: 7-9 BlackPanther (live, series, movies), 10-12 Christmas, 13-15 Glossy,
 * 16-18 Halloween, 19-21 MovieUi (movies, live, series), 22-24 OneUI (series, movies, live),
 * 25-27 PlayBox (live, series, movies), 28-29 Ramadan (movies, live).
 */
public final class DelayedAction implements Runnable {

    /**
     * Counter value at which the chain stops. Starting from 0, reaching it takes 50 runs, about 50
     * × 20 ms = 1000 ms of delays. If the bar's maximum is larger than 50, it stops part way
     * along.
     */
    public static final int LIMIT = 50;

    /**
     * The load callback that posted this runnable. run casts it to the callback class of the
     * kind's theme (BlackPantherPageCallback for 7-9, ChristmasCallback for 10-12, and so on), so
     * a mismatched pair throws ClassCastException on the first run.
     */
    public final Object target;
    /**
     * Picks the theme and the section; it is final, so every repost advances the same counter.
     */
    public final int kind;

    /**
     * Holds no counter of its own: the starting value is whatever the activity field holds when
     * the first run happens.
     */
    public DelayedAction(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // Every case follows one pattern: check the counter against LIMIT first, then increment,
        // draw and repost. The bar therefore never gets a value above LIMIT from here.
        switch (kind) {
            // Worked trace: with tvProgress at 49, the run sets it to 50, draws 50 and posts
            // again. The next run sees 50, fails the check and posts nothing, and the chain is
            // over.
            case 7: {
                BlackPantherActivity activity = ((BlackPantherPageCallback) target).activity;
                if (activity.tvProgress < LIMIT) {
                    activity.tvProgress += 1;
                    activity.tvBar.setProgress(activity.tvProgress);
                    // Reposting this same instance on the section's own handler keeps the sections
                    // of one screen on separate chains. The delay is 20 ms in every case.
                    activity.tvHandler.postDelayed(this, 20);
                }
                break;
            }
            case 8: {
                BlackPantherActivity activity = ((BlackPantherPageCallback) target).activity;
                if (activity.seriesProgress < LIMIT) {
                    activity.seriesProgress += 1;
                    activity.seriesBar.setProgress(activity.seriesProgress);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            case 9: {
                BlackPantherActivity activity = ((BlackPantherPageCallback) target).activity;
                if (activity.movieProgress < LIMIT) {
                    activity.movieProgress += 1;
                    activity.movieBar.setProgress(activity.movieProgress);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            // Christmas keeps its counters (liveCounter and its siblings) apart from the bar
            // fields, which here carry the Progress names.
            case 10: {
                ChristmasActivity activity = ((ChristmasCallback) target).activity;
                if (activity.liveCounter < LIMIT) {
                    activity.liveCounter += 1;
                    activity.liveProgress.setProgress(activity.liveCounter);
                    activity.liveHandler.postDelayed(this, 20);
                }
                break;
            }
            case 11: {
                ChristmasActivity activity = ((ChristmasCallback) target).activity;
                if (activity.seriesCounter < LIMIT) {
                    activity.seriesCounter += 1;
                    activity.seriesProgress.setProgress(activity.seriesCounter);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            case 12: {
                ChristmasActivity activity = ((ChristmasCallback) target).activity;
                if (activity.movieCounter < LIMIT) {
                    activity.movieCounter += 1;
                    activity.movieProgress.setProgress(activity.movieCounter);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            // Glossy, and OneUI below, pair counters with a Value suffix with bars that carry the
            // plain Progress names. When editing a case, keep the counter, bar and handler of the
            // same section together.
            case 13: {
                GlossyActivity activity = ((GlossyCallback) target).activity;
                if (activity.liveTvProgressValue < LIMIT) {
                    activity.liveTvProgressValue += 1;
                    activity.liveTvProgress.setProgress(activity.liveTvProgressValue);
                    activity.liveTvHandler.postDelayed(this, 20);
                }
                break;
            }
            case 14: {
                GlossyActivity activity = ((GlossyCallback) target).activity;
                if (activity.seriesProgressValue < LIMIT) {
                    activity.seriesProgressValue += 1;
                    activity.seriesProgress.setProgress(activity.seriesProgressValue);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            case 15: {
                GlossyActivity activity = ((GlossyCallback) target).activity;
                if (activity.movieProgressValue < LIMIT) {
                    activity.movieProgressValue += 1;
                    activity.movieProgress.setProgress(activity.movieProgressValue);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            // Halloween and PlayBox share the progressX, pbX, handlerX naming for counter, bar and
            // handler.
            case 16: {
                HalloweenActivity activity = ((HalloweenLoginHandler) target).activity;
                if (activity.progressLive < LIMIT) {
                    activity.progressLive += 1;
                    activity.pbLive.setProgress(activity.progressLive);
                    activity.handlerLive.postDelayed(this, 20);
                }
                break;
            }
            case 17: {
                HalloweenActivity activity = ((HalloweenLoginHandler) target).activity;
                if (activity.progressSeries < LIMIT) {
                    activity.progressSeries += 1;
                    activity.pbSeries.setProgress(activity.progressSeries);
                    activity.handlerSeries.postDelayed(this, 20);
                }
                break;
            }
            case 18: {
                HalloweenActivity activity = ((HalloweenLoginHandler) target).activity;
                if (activity.progressMovie < LIMIT) {
                    activity.progressMovie += 1;
                    activity.pbMovie.setProgress(activity.progressMovie);
                    activity.handlerMovie.postDelayed(this, 20);
                }
                break;
            }
            // In MovieUi the counters are the Progress fields and the bars are pbMovie, pbLive and
            // pbSeries.
            case 19: {
                MovieUiActivity activity = ((MovieUiCallbacks) target).activity;
                if (activity.movieProgress < LIMIT) {
                    activity.movieProgress += 1;
                    activity.pbMovie.setProgress(activity.movieProgress);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            case 20: {
                MovieUiActivity activity = ((MovieUiCallbacks) target).activity;
                if (activity.liveProgress < LIMIT) {
                    activity.liveProgress += 1;
                    activity.pbLive.setProgress(activity.liveProgress);
                    activity.liveHandler.postDelayed(this, 20);
                }
                break;
            }
            case 21: {
                MovieUiActivity activity = ((MovieUiCallbacks) target).activity;
                if (activity.seriesProgress < LIMIT) {
                    activity.seriesProgress += 1;
                    activity.pbSeries.setProgress(activity.seriesProgress);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            case 22: {
                OneUIActivity activity = ((OneUiActionHandler) target).activity;
                if (activity.seriesProgressValue < LIMIT) {
                    activity.seriesProgressValue += 1;
                    activity.seriesProgress.setProgress(activity.seriesProgressValue);
                    activity.seriesHandler.postDelayed(this, 20);
                }
                break;
            }
            case 23: {
                OneUIActivity activity = ((OneUiActionHandler) target).activity;
                if (activity.movieProgressValue < LIMIT) {
                    activity.movieProgressValue += 1;
                    activity.movieProgress.setProgress(activity.movieProgressValue);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            case 24: {
                OneUIActivity activity = ((OneUiActionHandler) target).activity;
                if (activity.liveTvProgressValue < LIMIT) {
                    activity.liveTvProgressValue += 1;
                    activity.liveTvProgress.setProgress(activity.liveTvProgressValue);
                    activity.liveTvHandler.postDelayed(this, 20);
                }
                break;
            }
            case 25: {
                PlayBoxActivity activity = ((PlayBoxCallback) target).activity;
                if (activity.progressLive < LIMIT) {
                    activity.progressLive += 1;
                    activity.pbLive.setProgress(activity.progressLive);
                    activity.handlerLive.postDelayed(this, 20);
                }
                break;
            }
            case 26: {
                PlayBoxActivity activity = ((PlayBoxCallback) target).activity;
                if (activity.progressSeries < LIMIT) {
                    activity.progressSeries += 1;
                    activity.pbSeries.setProgress(activity.progressSeries);
                    activity.handlerSeries.postDelayed(this, 20);
                }
                break;
            }
            case 27: {
                PlayBoxActivity activity = ((PlayBoxCallback) target).activity;
                if (activity.progressMovie < LIMIT) {
                    activity.progressMovie += 1;
                    activity.pbMovie.setProgress(activity.progressMovie);
                    activity.handlerMovie.postDelayed(this, 20);
                }
                break;
            }
            // Ramadan has just two sections, so its family stops at kind 29 with no series chain.
            case 28: {
                RamadanActivity activity = ((RamadanPageCallback) target).activity;
                if (activity.movieProgress < LIMIT) {
                    activity.movieProgress += 1;
                    activity.movieBar.setProgress(activity.movieProgress);
                    activity.movieHandler.postDelayed(this, 20);
                }
                break;
            }
            // tvProgress, tvBar and tvHandler are Ramadan's live section, named as in
            // BlackPanther's kind 7.
            case 29: {
                RamadanActivity activity = ((RamadanPageCallback) target).activity;
                if (activity.tvProgress < LIMIT) {
                    activity.tvProgress += 1;
                    activity.tvBar.setProgress(activity.tvProgress);
                    activity.tvHandler.postDelayed(this, 20);
                }
                break;
            }
            // Any other kind, including 0-6 and anything above 29, returns without touching a bar
            // or posting. A wrong kind therefore shows up as a bar that never moves.
            default:
                break;
        }
    }
}
