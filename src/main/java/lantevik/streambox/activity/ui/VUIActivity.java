/*
 * Landscape home screen that shows three catalog tiles (live TV, movies, series), each with a
 * last-updated line, a shimmer placeholder and a progress bar. onCreate binds the views, wires
 * numbered click and long-click handlers, sets each tile from whether its stored date is empty,
 * logs in when online and starts progress animations for categories that AppState marks as
 * updated. The loaders, dialogs and callbacks get the activity itself, so they read and write its
 * public fields. Static AppState flags carry one-shot requests from elsewhere, and each is cleared
 * before it is acted on.
 */
package lantevik.streambox.activity.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.nemosofts.material.ShimmerEffects;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;

import lantevik.streambox.utils.helper.AppUtils;

import cache.AppState;

import androidx.activity.EdgeToEdge;
import com.google.android.gms.ads.AdRequest;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.handlers.ActivityActionRunnable;

import app.handlers2.GenericCallback;
import app.handlers2.LoadCountsTask;
import app.handlers2.VUIBackPressCallback;
import app.handlers2.VUIServerCallback;
import app.handlers2.VUiCompletionCallback;
import app.handlers2.VUiLongClickListener;
import app.handlers2.VUiProgressRunnable;
import app.handlers2.VuiMenuClickListener;

import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import network.NetworkUtils;

import app.dialogs.AppDialogs;

import androidx.core.view.ViewCompat;
import ui.LoadingDialog;

import screen.ActivityUtils;

import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;
import tasks.LoadSeriesTask;
import app.tasks.LoginTask;

import device.DeviceUtils;

import errors.ServerErrorHandler;

import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;

import base.BaseActivity;

import format.FormatUtils;

public class VUIActivity extends BaseActivity {

    /**
     * Created in onCreate; onDestroy closes it.
     */
    public StreamDatabaseHelper dbHelper;
    public PrefsManager prefs;
    public CatalogCache sessionHelper;
    public LoadingDialog loadingDialog;
    public TextView tvAutoRenewText, movieAutoRenewText, seriesAutoRenewText;
    public TextView totalSerialsText, totalMoviesText, totalTextLive;

    public ImageView tvAutoRenewIcon, movieAutoRenewIcon, seriesAutoRenewIcon;
    public ShimmerEffects liveShimmer, movieShimmer, serialsShimmer;
    public ProgressBar liveProgressBar, movieProgressBar, serialsProgressBar;
    /**
     * All three handlers post to the main looper, so the progress runnables they run may touch
     * views. Each category has its own handler and progress counter.
     */
    public final Handler liveHandler = new Handler(Looper.getMainLooper());
    public final Handler movieHandler = new Handler(Looper.getMainLooper());
    public final Handler serialsHandler = new Handler(Looper.getMainLooper());
    /**
     * Each counter is reset to 0 in onCreate before its progress runnable is posted.
     */
    public int liveProgress = ZERO,movieProgress = ZERO,serialsProgress = ZERO;
    public static final int ZERO = 0;

    /**
     * Dismisses only when a dialog exists and is showing. An IllegalArgumentException from dismiss
     * is swallowed, so it does not reach the caller.
     */
    public static void dismissLoadingDialog(VUIActivity activity) {
        LoadingDialog dialog = activity.loadingDialog;
        if (dialog != null && dialog.dialog.isShowing()) {
            try {
                activity.loadingDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // ignore
            }
        }
    }

    /**
     * Does nothing while the activity is finishing, when no dialog was created, or when it is
     * already showing, so repeated calls do not stack dialogs.
     */
    public static void showLoadingDialog(VUIActivity activity) {
        if (!activity.isFinishing()) {
            LoadingDialog dialog = activity.loadingDialog;
            if (dialog != null && !dialog.dialog.isShowing()) {
                activity.loadingDialog.show();
            }
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_themes_v_ui;
    }

    @SuppressLint("SetTextI18n")
    public final void updateDateStatus(Boolean status, String type, Boolean isCheckOneDay) {
        boolean success = Boolean.TRUE.equals(status);

        switch (type) {
            case "date_tv":
                tvAutoRenewIcon.setImageResource(success ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                // A true status clears the text. Otherwise the stored date is appended to the
                // localized prefix.
                tvAutoRenewText.setText(Boolean.TRUE.equals(success) ? "" : new StringBuilder().append(getString(R.string.last_updated)).append(prefs.getStringPref("date_tv")).toString());
                // Only with isCheckOneDay are the tile's vw_ views shown for a true status and
                // hidden otherwise.
                if (Boolean.TRUE.equals(isCheckOneDay)) {
                    int visibility = Boolean.TRUE.equals(success) ? View.VISIBLE : View.GONE;
                    findViewById(R.id.vw_live_tv).setVisibility(visibility);
                    findViewById(R.id.vw_live_epg).setVisibility(visibility);
                    findViewById(R.id.vw_catch_up).setVisibility(visibility);
                    findViewById(R.id.vw_multiple_screen).setVisibility(visibility);
                }
                // The shimmer shows only when status is not true and the shimmer preference is not
                // FALSE, so a null preference still shows it.
                liveShimmer.setVisibility(success || Boolean.FALSE.equals(prefs.isShimmerHome()) ?
                        View.GONE : View.VISIBLE);
                break;
            case "date_movies":
                movieAutoRenewIcon.setImageResource(success ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                movieAutoRenewText.setText(Boolean.TRUE.equals(success) ? "" : new StringBuilder().append(getString(R.string.last_updated)).append(prefs.getStringPref("date_movies")).toString());
                if (Boolean.TRUE.equals(isCheckOneDay)) {
                    findViewById(R.id.vw_movie).setVisibility(Boolean.TRUE.equals(success) ? View.VISIBLE : View.GONE);
                }
                movieShimmer.setVisibility(success || Boolean.FALSE.equals(prefs.isShimmerHome()) ?
                        View.GONE : View.VISIBLE);
                break;
            case "date_series":
                seriesAutoRenewIcon.setImageResource(success ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                seriesAutoRenewText.setText(Boolean.TRUE.equals(success) ? "" : new StringBuilder().append(getString(R.string.last_updated)).append(prefs.getStringPref("date_series")).toString());
                if (Boolean.TRUE.equals(isCheckOneDay)) {
                    findViewById(R.id.vw_serials).setVisibility(Boolean.TRUE.equals(success) ? View.VISIBLE : View.GONE);
                }
                serialsShimmer.setVisibility(success || Boolean.FALSE.equals(prefs.isShimmerHome()) ?
                        View.GONE : View.VISIBLE);
                break;
        }

        // Runs after every call, even when type matched no case, so the totals are reloaded each
        // time.
        new LoadCountsTask(this).execute();
    }

    public final void loadLiveData() {
        // When offline, the progress bar is hidden and an error is shown without starting the
        // task. The same guard is used in loadMovies and loadSerials.
        if (!NetworkUtils.isConnected(this)) {
            liveProgressBar.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        // The three loaders give VUIServerCallback different codes: 0 for live, 3 for movies, 2
        // for series. The login in onCreate uses 1.
        new LoadLiveTask(this, new VUIServerCallback(this, 0)).execute();
    }

    public final void loadMovies() {
        if (!NetworkUtils.isConnected(this)) {
            movieProgressBar.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadMoviesTask(this, new VUIServerCallback(this, 3)).execute();
    }

    public final void loadSerials() {
        if (!NetworkUtils.isConnected(this)) {
            serialsProgressBar.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadSeriesTask(this, new VUIServerCallback(this, 2)).execute();
    }

    /**
     * Returns true when a TV date is stored. Otherwise it opens the download dialog with a
     * completion callback and returns false, so callers must not go on when it returns false.
     */
    public final boolean hasTvData() {
        if (!prefs.getStringPref("date_tv").isEmpty()) return true;

        AppDialogs.showDownloadDialog(this, new VUiCompletionCallback(this, 0));
        return false;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the activity is laid out in landscape
        // from the start.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new GenericCallback(4));

        ActivityUtils.applyWindowSettings(this);
        ActivityUtils.applyScreenSettings(this);

        // The background comes from the current theme and is applied to the same root view that
        // receives the insets listener.
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        prefs = new PrefsManager(this);
        dbHelper = new StreamDatabaseHelper(this);
        sessionHelper = new CatalogCache(this);
        loadingDialog = new LoadingDialog(this, true);

        tvAutoRenewText = findViewById(R.id.tv_tv_auto_renew);
        movieAutoRenewText = findViewById(R.id.tv_movie_auto_renew);
        seriesAutoRenewText = findViewById(R.id.tv_series_auto_renew);

        tvAutoRenewIcon = findViewById(R.id.iv_tv_auto_renew);
        movieAutoRenewIcon = findViewById(R.id.iv_movie_auto_renew);
        seriesAutoRenewIcon = findViewById(R.id.iv_series_auto_renew);

        totalSerialsText = findViewById(R.id.tv_total_serials);
        totalMoviesText = findViewById(R.id.tv_total_movies);
        totalTextLive = findViewById(R.id.tv_total_live);

        liveShimmer = findViewById(R.id.shimmer_view_live);
        movieShimmer = findViewById(R.id.shimmer_view_movie);
        serialsShimmer = findViewById(R.id.shimmer_view_serials);

        liveProgressBar = findViewById(R.id.pb_live_tv);
        movieProgressBar = findViewById(R.id.pb_movie);
        serialsProgressBar = findViewById(R.id.pb_serials);

        // The wifi icon is updated once here; nothing in this class refreshes it later.
        app.text.AppUtils.setWifiIcon(findViewById(R.id.iv_wifi), this);

        TextView dateText = findViewById(R.id.iv_app_date);
        try {
            // Uses the default locale: abbreviated weekday, day without a leading zero,
            // abbreviated month and four-digit year. On any failure the text is left as the layout
            // set it.
            SimpleDateFormat sdf = new SimpleDateFormat("EEE, d MMM yyyy");
            String currentDateandTime = sdf.format(Calendar.getInstance().getTime());
            dateText.setText(currentDateandTime);
        } catch (Exception e){
            // ignore
        }

        // The download and radio buttons are hidden from preferences before their listeners are
        // set. The radio check hides the button only for an explicit FALSE.
        if (!prefs.isDownload()) findViewById(R.id.iv_file_download).setVisibility(View.GONE);
        if (Boolean.FALSE.equals(prefs.isRadioEnabled())) findViewById(R.id.iv_radio).setVisibility(View.GONE);

        // Every view gets its own code, so the listener can tell which action was asked for; codes
        // 0 to 14 are each used once here.
        findViewById(R.id.iv_notifications).setOnClickListener(new VuiMenuClickListener(this, 6));
        findViewById(R.id.iv_file_download).setOnClickListener(new VuiMenuClickListener(this, 9));
        findViewById(R.id.iv_profile_re).setOnClickListener(new VuiMenuClickListener(this, 10));
        findViewById(R.id.iv_profile).setOnClickListener(new VuiMenuClickListener(this, 11));
        findViewById(R.id.iv_settings).setOnClickListener(new VuiMenuClickListener(this, 12));
        findViewById(R.id.select_live).setOnClickListener(new VuiMenuClickListener(this, 13));
        findViewById(R.id.select_movie).setOnClickListener(new VuiMenuClickListener(this, 14));
        findViewById(R.id.select_serials).setOnClickListener(new VuiMenuClickListener(this, 0));
        findViewById(R.id.select_epg).setOnClickListener(new VuiMenuClickListener(this, 1));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new VuiMenuClickListener(this, 2));
        findViewById(R.id.select_catch_up).setOnClickListener(new VuiMenuClickListener(this, 7));
        findViewById(R.id.iv_radio).setOnClickListener(new VuiMenuClickListener(this, 8));

        findViewById(R.id.ll_tv_auto_renew).setOnClickListener(new VuiMenuClickListener(this, 3));
        findViewById(R.id.ll_movie_auto_renew).setOnClickListener(new VuiMenuClickListener(this, 4));
        findViewById(R.id.ll_series_auto_renew).setOnClickListener(new VuiMenuClickListener(this, 5));

        // Long clicks are only on the three category tiles, with codes 0 to 2.
        findViewById(R.id.select_live).setOnLongClickListener(new VUiLongClickListener(this, 0));
        findViewById(R.id.select_movie).setOnLongClickListener(new VUiLongClickListener(this, 1));
        findViewById(R.id.select_serials).setOnLongClickListener(new VUiLongClickListener(this, 2));

        // All three tiles take their status from the empty-date check on their stored date.
        updateDateStatus(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
        updateDateStatus(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
        updateDateStatus(prefs.getStringPref("date_series").isEmpty(), "date_series", true);

        // The login runs only when online, sending the stored base URL and a form built from the
        // stored username and password.
        if (NetworkUtils.isConnected(this)) {
            new LoginTask(
                    new VUIServerCallback(this, 1),
                    prefs.getBaseUrl(),
                    app.text.AppUtils.buildCredentialsForm(prefs.getUsername(), prefs.getPassword())
            ).execute();
        }
        
        // "1" marks a pending update. The flag is set back to "0" first, so the animation runs
        // once per request even if onCreate runs again. The bar restarts at 0, the tile's views
        // are shown, and the runnable starts 10 ms later.
        if (AppState.liveUpdated.equals("1")) {
            try {
                AppState.liveUpdated ="0";
                liveProgressBar.setVisibility(View.VISIBLE);
                liveProgress = 0;
                liveProgressBar.setProgress(liveProgress);
                findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                liveHandler.postDelayed(new VUiProgressRunnable(this, 2), 10);
            } catch (Exception e) {
                // ignore
            }
        }
        // Same sequence for movies, using its own handler and runnable code 3.
        if (AppState.moviesUpdated.equals("1")) {
            try {
                AppState.moviesUpdated ="0";
                movieProgressBar.setVisibility(View.VISIBLE);
                movieProgress = 0;
                movieProgressBar.setProgress(movieProgress);
                findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                movieHandler.postDelayed(new VUiProgressRunnable(this, 3), 10);
            } catch (Exception e) {
                // ignore
            }
        }
        // Same sequence for series, using runnable code 4.
        if (AppState.seriesUpdated.equals("1")) {
            try {
                AppState.seriesUpdated ="0";
                serialsProgressBar.setVisibility(View.VISIBLE);
                serialsProgress = 0;
                serialsProgressBar.setProgress(serialsProgress);
                findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                serialsHandler.postDelayed(new VUiProgressRunnable(this, 4), 10);
            } catch (Exception e) {
                // ignore
            }
        }

        // Posted 600 ms after onCreate on a new main-looper handler, separate from the three
        // category handlers.
        new Handler(Looper.getMainLooper()).postDelayed(
                new ActivityActionRunnable(this, 26), 600
        );

        // Ads are preloaded only on devices that are not TV boxes, using the application context.
        if (!DeviceUtils.isTvBox(this)) {
            // One rewarded ad is loaded if any of the five reward flags is set and the ad id is
            // not blank.
            if (AppState.isRewardAdLive || AppState.isRewardAdMovies || AppState.isRewardAdSeries || AppState.isRewardAdEpg || AppState.isRewardAdCatchUp) {
                Context ctx = getApplicationContext();
                String adId = AppState.rewardAdId;

                if (!adId.trim().isEmpty()) {
                    RewardedAd.load(
                            ctx,
                            adId,
                            new AdRequest.Builder().build(),
                            new RewardedLoadCallback()
                    );
                }
            }
            // The interstitial loads only when its flag is exactly TRUE and its id is not blank.
            if (Boolean.TRUE.equals(AppState.isInterstitialAd)) {
                Context ctx = getApplicationContext();
                String adId = AppState.interstitialAdId;

                if (!adId.trim().isEmpty()) {
                    InterstitialAd.load(
                            ctx,
                            adId,
                            new AdRequest.Builder().build(),
                            new InterstitialLoadCallback()
                    );
                }
            }
        }

        // The greeting, name and expiry line are filled only for a logged-in user; otherwise the
        // layout's own text stays.
        if (prefs.isLogged()) {
            ((TextView) findViewById(R.id.tv_user_name)).setText(app.text.AppUtils.greeting(this) + " " + prefs.getAnyName());
            String expText = getString(R.string.expiration) + " " + FormatUtils.formatDate(prefs.getExpDate());
            ((TextView) findViewById(R.id.tv_exp_date)).setText(expText);
        }

        VUIBackPressCallback callback = new VUIBackPressCallback(this, 0);
        // Because the callback is registered with this activity as lifecycle owner, it is removed
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);

        // On TV boxes the live tile gets initial focus so D-pad navigation has a starting point.
        if (DeviceUtils.isTvBox(this)) findViewById(R.id.select_live).requestFocus();
    }

    @Override
    public final void onDestroy() {
        try {
            // Exceptions from close are ignored so super.onDestroy still runs.
            if (dbHelper != null) dbHelper.close();
        } catch (Exception e) {
            // ignore
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        // The flag is cleared before the three tiles are refreshed, so a later resume does not
        // repeat the refresh unless another screen sets it again.
        if (Boolean.TRUE.equals(AppState.refreshDates)) {
            AppState.refreshDates = Boolean.FALSE;
            updateDateStatus(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
            updateDateStatus(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
            updateDateStatus(prefs.getStringPref("date_series").isEmpty(), "date_series", true);
        }
        // The flag is cleared before recreate(); otherwise the new instance's onResume would see
        // it and recreate again without end.
        if (Boolean.TRUE.equals(AppState.isRecreate)) {
            AppState.isRecreate = Boolean.FALSE;
            recreate();
        }
        super.onResume();
    }
}
