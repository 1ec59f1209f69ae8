/*
 * Home screen for the landscape sports theme, showing three catalog sections (live, movies,
 * series) with their last-update text, counts, progress bars and shimmer placeholders. onCreate
 * finds the views and gives each button a listener object that receives this activity plus an
 * integer action code. It then refreshes the three section states, starts login and poster
 * requests when online, and restarts progress animations for sections whose AppState flag is "1".
 * On devices that are not TV boxes it also preloads rewarded and interstitial ads. Views, counters
 * and handlers are public fields, and the listener, callback and task objects all receive this
 * activity as their first argument.
 */
package lantevik.streambox.activity.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.handlers.BackPressCallback;
import androidx.nemosofts.material.ShimmerEffects;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;

import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;
import com.google.android.gms.ads.AdRequest;
import base.BaseActivity;
import cache.AppState;
import device.DeviceUtils;
import app.dialogs.AppDialogs;
import androidx.activity.EdgeToEdge;
import errors.ServerErrorHandler;
import app.handlers2.GenericCallback;
import app.handlers2.SportsActionCallback;
import app.handlers2.SportsClickListener;
import app.handlers2.SportsCountLoader;
import app.handlers2.SportsDataCallback;
import app.handlers2.SportsLongClickListener;
import app.handlers2.SportsProgressTask;
import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import network.NetworkUtils;
import app.handlers.ActivityActionRunnable;
import screen.ActivityUtils;
import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;
import tasks.LoadSeriesTask;
import app.tasks.LoginTask;
import app.tasks.PosterListTask;
import ui.LoadingDialog;
import androidx.core.view.ViewCompat;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Screen whose per-section state lives in parallel field triples (live, movie, series), one member
 * of each triple per section.
 */
public class SportsActivity extends BaseActivity {

    /**
     * Opened in onCreate and closed in onDestroy, with close errors ignored.
     */
    public StreamDatabaseHelper database;
    public LoadingDialog loadingDialog;
    public PrefsManager prefs;
    public CatalogCache dataHelper;

    /**
     * Filled in onCreate from the layout; updateSectionDate writes the icons and auto-renew texts
     * for whichever section it is given.
     */
    public TextView tvAutoRenewText, movieAutoRenewText, seriesAutoRenewText;
    public ImageView tvAutoRenewIcon, movieAutoRenewIcon, seriesAutoRenewIcon;
    public TextView totalSeriesText, totalMoviesText, liveCountText;
    public ProgressBar liveProgress, movieProgress, seriesProgress;
    public ShimmerEffects liveShimmer, movieShimmer, seriesShimmer;
    /**
     * One main-thread handler per section, so each section's progress task is posted and queued
     * independently of the other two.
     */
    public final Handler liveHandler = new Handler(Looper.getMainLooper());
    public final Handler movieHandler = new Handler(Looper.getMainLooper());
    public final Handler seriesHandler = new Handler(Looper.getMainLooper());
    /**
     * Each counter is reset to 0 together with its progress bar just before that section's
     * progress task is posted.
     */
    public int live_counter = 0;
    public int movie_counter = 0;
    public int series_counter = 0;

    public static final int INITIAL_STATE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_themes_sports;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        // No setContentView appears here, yet findViewById is used right after this call, so the
        // layout from getLayoutId must already be applied by the base class at this point.
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        // The inset listener's behaviour is chosen by the code passed to GenericCallback.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_ui), new GenericCallback(3));

        ActivityUtils.setFullScreen(this);

        ActivityUtils.hideNavigationBar(this);

        View theme_bg = findViewById(R.id.theme_bg);
        // The background drawable is chosen at runtime by AppUtils rather than fixed in the
        // layout.
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(SportsActivity.this));

        // init Utils
        prefs = new PrefsManager(this);
        database = new StreamDatabaseHelper(this);
        dataHelper = new CatalogCache(this);

        loadingDialog = new LoadingDialog(this, true);

        tvAutoRenewText = findViewById(R.id.tv_tv_auto_renew);
        movieAutoRenewText = findViewById(R.id.tv_movie_auto_renew);
        seriesAutoRenewText = findViewById(R.id.tv_series_auto_renew);
        tvAutoRenewIcon = findViewById(R.id.iv_tv_auto_renew);
        movieAutoRenewIcon = findViewById(R.id.iv_movie_auto_renew);
        seriesAutoRenewIcon = findViewById(R.id.iv_series_auto_renew);
        totalSeriesText = findViewById(R.id.tv_total_serials);
        totalMoviesText = findViewById(R.id.tv_total_movies);
        liveCountText = findViewById(R.id.tv_total_live);

        liveShimmer = findViewById(R.id.shimmer_view_live);
        movieShimmer = findViewById(R.id.shimmer_view_movie);
        seriesShimmer = findViewById(R.id.shimmer_view_serials);
        liveProgress = findViewById(R.id.pb_live_tv);
        movieProgress = findViewById(R.id.pb_movie);
        seriesProgress = findViewById(R.id.pb_serials);

        /*status of wifi*/
        ImageView iv_wifi = findViewById(R.id.iv_wifi);
        app.text.AppUtils.setWifiIcon(iv_wifi, this);

        /*current date*/
        TextView iv_app_date = findViewById(R.id.iv_app_date);
        try {
            // The pattern has no explicit locale, so the day and month abbreviations follow the
            // device default. Any formatting failure is swallowed and leaves the date view as laid
            // out.
            String dateTime = new SimpleDateFormat("EEE, d MMM yyyy").format(Calendar.getInstance().getTime());
            iv_app_date.setText(dateTime);
        } catch (Exception ignored) {}

        // The download shortcut is hidden when downloads are off; its click listener is still
        // attached below.
        if (!prefs.isDownload()) {
            findViewById(R.id.iv_file_download).setVisibility(View.GONE);
        }

        // Comparing with Boolean.FALSE means a null setting leaves the radio button visible. Only
        // an explicit false hides it.
        if (Boolean.FALSE.equals(prefs.isRadioEnabled())) {
            findViewById(R.id.iv_radio).setVisibility(View.GONE);
        }

        // SportsClickListener is one class for every button; the integer code selects the action.
        // Codes are unique among click listeners, while the long-click listeners below use their
        // own range 0 to 2.
        findViewById(R.id.iv_notifications).setOnClickListener(new SportsClickListener(this,5));

        findViewById(R.id.iv_file_download).setOnClickListener(new SportsClickListener(this,9));
        findViewById(R.id.iv_profile).setOnClickListener(new SportsClickListener(this,10));
        findViewById(R.id.iv_profile_re).setOnClickListener(new SportsClickListener(this,11));
        findViewById(R.id.iv_settings).setOnClickListener(new SportsClickListener(this,12));

        findViewById(R.id.select_live).setOnClickListener(new SportsClickListener(this,13));
        findViewById(R.id.select_movie).setOnClickListener(new SportsClickListener(this,14));
        findViewById(R.id.select_serials).setOnClickListener(new SportsClickListener(this,0));

        findViewById(R.id.select_epg).setOnClickListener(new SportsClickListener(this,1));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new SportsClickListener(this,2));
        findViewById(R.id.select_catch_up).setOnClickListener(new SportsClickListener(this,7));

        findViewById(R.id.iv_radio).setOnClickListener(new SportsClickListener(this,8));

        findViewById(R.id.ll_tv_auto_renew).setOnClickListener(new SportsClickListener(this,3));
        findViewById(R.id.ll_movie_auto_renew).setOnClickListener(new SportsClickListener(this,4));
        findViewById(R.id.ll_series_auto_renew).setOnClickListener(new SportsClickListener(this,6));

        findViewById(R.id.select_live).setOnLongClickListener(new SportsLongClickListener(this,0));
        findViewById(R.id.select_movie).setOnLongClickListener(new SportsLongClickListener(this,1));
        findViewById(R.id.select_serials).setOnLongClickListener(new SportsLongClickListener(this,2));

        // A section counts as empty when its stored date string is empty. With call true the
        // overlay views are toggled as well. Each of these three calls also starts a
        // SportsCountLoader, so opening the screen launches three count loads.
        updateSectionDate(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
        updateSectionDate(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
        updateSectionDate(prefs.getStringPref("date_series").isEmpty(), "date_series", true);

        if (NetworkUtils.isConnected(SportsActivity.this)) {
            // Login is attempted only when online, using stored base URL and credentials. Its
            // result goes to SportsDataCallback with code 3.
            new LoginTask(new SportsDataCallback(this,3), prefs.getBaseUrl(), app.text.AppUtils.buildCredentialsForm(prefs.getUsername(), prefs.getPassword())).execute();
        }

        // resume downloads that were requested before this screen was opened
        if (AppState.liveUpdated.equals("1")) {
            try {
                // The flag is cleared before any view work, so a later onCreate (for example after
                // recreate) does not restart the same live progress run. The live overlays are
                // forced visible while it runs.
                AppState.liveUpdated = "0";
                liveProgress.setVisibility(View.VISIBLE);
                live_counter = 0;
                liveProgress.setProgress(0);
                findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);

                // Posted with a 10 ms delay on the live handler rather than run inline, so it runs
                // after onCreate has finished.
                liveHandler.postDelayed(new SportsProgressTask(this,2), 10);
            } catch (Exception ignored) {}
        }

        if (AppState.moviesUpdated.equals("1")) {
            try {
                // Same pattern as the live block: clear the flag, reset counter and bar, show the
                // overlay, post the task with code 3.
                AppState.moviesUpdated = "0";
                movieProgress.setVisibility(View.VISIBLE);
                movie_counter = 0;
                movieProgress.setProgress(0);
                findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);

                movieHandler.postDelayed(new SportsProgressTask(this,3), 10);
            } catch (Exception ignored) {}
        }

        if (AppState.seriesUpdated.equals("1")) {
            try {
                // Same pattern for series, posting the progress task with code 4.
                AppState.seriesUpdated = "0";
                seriesProgress.setVisibility(View.VISIBLE);
                series_counter = 0;
                seriesProgress.setProgress(0);
                findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);

                seriesHandler.postDelayed(new SportsProgressTask(this,4), 10);
            } catch (Exception ignored) {}
        }

        if (NetworkUtils.isConnected(SportsActivity.this)) {
            // Requests the poster list for the "sports_ui" screen; the response is handled by
            // SportsDataCallback code 2.
            new PosterListTask(new SportsDataCallback(this,2), new AdManager(this).buildMultipartRequest("get_poster", "sports_ui", "")).execute();
        }

        // Runs action 25 on this activity after 600 ms on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this,25), 600);


        // Ads are preloaded only on devices that are not TV boxes.
        if (!DeviceUtils.isTvBox(this)){
            // One rewarded ad is loaded if any of the five sections uses rewarded ads. Blank IDs
            // skip the load, and the application context is used so the load is not tied to this
            // activity.
            if (AppState.isRewardAdLive || AppState.isRewardAdMovie || AppState.isRewardAdSeries
                    || AppState.isRewardAdEpg || AppState.isRewardAdCatchUp) {
                Context applicationContext = getApplicationContext();
                String adId = AppState.rewardAdId;
                if (!adId.trim().isEmpty()) {
                    RewardedAd.load(applicationContext, adId, new AdRequest.Builder().build(), new RewardedLoadCallback());
                }
            }

            // Boolean.TRUE.equals treats a null flag as disabled.
            if (Boolean.TRUE.equals(AppState.isInterstitialAd)) {
                Context applicationContext = getApplicationContext();
                String adId = AppState.interstitialAdId;
                if (!adId.trim().isEmpty()) {
                    InterstitialAd.load(applicationContext, adId, new AdRequest.Builder().build(), new InterstitialLoadCallback());
                }
            }
        }

        // Registered with this activity as lifecycle owner, so the callback is removed
        // automatically when the activity is destroyed.
        BackPressCallback callback = new BackPressCallback(this, 29);
        getOnBackPressedDispatcher().addCallback(this, callback);

        if (DeviceUtils.isTvBox(this)) {
            // On TV boxes the live tile takes initial focus so D-pad navigation has a starting
            // point.
            findViewById(R.id.select_live).requestFocus();
        }
    }

    @Override
    public final void onDestroy() {
        try {
            if (database != null){
                database.close();
            }
        } catch (Exception ignored) {}
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // A true flag means dates changed while another screen was on top. It is reset before
        // refreshing so the refresh happens once per change.
        if (Boolean.TRUE.equals(AppState.isUpdateDates)) {
            AppState.isUpdateDates = false;
            updateSectionDate(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
            updateSectionDate(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
            updateSectionDate(prefs.getStringPref("date_series").isEmpty(), "date_series", true);
        }

        if (Boolean.TRUE.equals(AppState.isRecreate)) {
            // The flag is cleared before recreate(); otherwise the new instance's onResume would
            // see it and recreate again in a loop.
            AppState.isRecreate = false;
            recreate();
        }
        super.onResume();
    }

    /**
     * Static helper taking the activity explicitly. It skips finishing activities, and the
     * isShowing check keeps repeated calls from showing the dialog twice.
     */
    public static void showLoadingDialog(SportsActivity sportsActivity) {
        if (sportsActivity.isFinishing()) {
            return;
        }
        if (sportsActivity.loadingDialog != null && !sportsActivity.loadingDialog.dialog.isShowing()) {
            sportsActivity.loadingDialog.show();
        }
    }

    public static void hideLoadingDialog(SportsActivity sportsActivity) {
        // Dismiss can throw IllegalArgumentException when the dialog's window is no longer
        // attached; that case is ignored.
        if (sportsActivity.loadingDialog != null && sportsActivity.loadingDialog.dialog.isShowing()) {
            try {
                sportsActivity.loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Sets one section's display from whether its stored date is empty. Because null empty or call
     * counts as false, empty shows the download icon and blank text, while non-empty shows the
     * repeat icon and the last_updated string with the stored date appended directly, no
     * separator. An unknown section changes no views but still starts a count load.
     */
    public final void updateSectionDate(Boolean empty, String section, Boolean call) {
        switch (section) {
            case "date_tv":
                tvAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                tvAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : new StringBuilder().append(getString(R.string.last_updated)).append(prefs.getStringPref("date_tv")).toString());

                if (Boolean.TRUE.equals(call)) {
                    // The four live-related overlays share the live section's state; they are
                    // visible exactly when no live date is stored.
                    findViewById(R.id.vw_live_tv).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_live_epg).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_catch_up).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_multiple_screen).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                }

                // Shimmer appears only for sections with data. A null shimmer preference counts as
                // enabled; only an explicit false disables it.
                if (!Boolean.TRUE.equals(empty) && !Boolean.FALSE.equals(prefs.isShimmerHome())) {
                    liveShimmer.setVisibility(View.VISIBLE);
                } else {
                    liveShimmer.setVisibility(View.GONE);
                }

                break;
            case "date_movies":
                movieAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                movieAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : new StringBuilder().append(getString(R.string.last_updated)).append(prefs.getStringPref("date_movies")).toString());

                if (Boolean.TRUE.equals(call)) {
                    findViewById(R.id.vw_movie).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                }

                if (!Boolean.TRUE.equals(empty) && !Boolean.FALSE.equals(prefs.isShimmerHome())) {
                    movieShimmer.setVisibility(View.VISIBLE);
                } else {
                    movieShimmer.setVisibility(View.GONE);
                }

                break;
            case "date_series":
                seriesAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                seriesAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : new StringBuilder().append(getString(R.string.last_updated)).append(prefs.getStringPref("date_series")).toString());

                if (Boolean.TRUE.equals(call)) {
                    findViewById(R.id.vw_serials).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                }

                if (!Boolean.TRUE.equals(empty) && !Boolean.FALSE.equals(prefs.isShimmerHome())) {
                    seriesShimmer.setVisibility(View.VISIBLE);
                } else {
                    seriesShimmer.setVisibility(View.GONE);
                }

                break;
        }
        // Runs on every call, whatever the section, so counts are reloaded after every section
        // refresh.
        new SportsCountLoader(this).execute();
    }

    /**
     * When online, fetches the live catalog and reports to SportsDataCallback code 1. When
     * offline, hides the live progress bar so it does not stay visible with no task running, and
     * shows the no-internet error.
     */
    public final void loadLive() {
        if (NetworkUtils.isConnected(SportsActivity.this)) {
            new LoadLiveTask(this,
                    new SportsDataCallback(this,1)
            ).execute();
        } else {
            liveProgress.setVisibility(View.GONE);
            ServerErrorHandler.showError(SportsActivity.this, getString(R.string.err_internet_not_connected), true);
        }
    }

    /**
     * Same flow for movies, with callback code 0 and the movie progress bar.
     */
    public final void loadMovies() {
        if (NetworkUtils.isConnected(SportsActivity.this)) {
            new LoadMoviesTask(this,
                    new SportsDataCallback(this,0)
            ).execute();
        }else {
            movieProgress.setVisibility(View.GONE);
            ServerErrorHandler.showError(SportsActivity.this, getString(R.string.err_internet_not_connected), true);
        }
    }

    /**
     * Same flow for series, with callback code 4 and the series progress bar.
     */
    public final void loadSeries() {
        if (NetworkUtils.isConnected(SportsActivity.this)) {
            new LoadSeriesTask(this,
                    new SportsDataCallback(this,4)
            ).execute();
        }else {
            seriesProgress.setVisibility(View.GONE);
            ServerErrorHandler.showError(SportsActivity.this, getString(R.string.err_internet_not_connected), true);
        }
    }

    /**
     * Reports whether a live download date exists. If not, it opens the download dialog with
     * action callback 0 before returning false, so callers only need to stop on false.
     */
    public final boolean isTvDateAvailable() {
        if (!prefs.getStringPref("date_tv").isEmpty()) {
            return true;
        }
        AppDialogs.showDownloadDialog(SportsActivity.this, new SportsActionCallback(this,0));
        return false;
    }
}
