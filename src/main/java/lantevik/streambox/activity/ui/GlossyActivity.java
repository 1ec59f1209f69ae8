/*
 * Home screen of the landscape "glossy" theme. onCreate binds views to listener objects keyed by
 * integer codes, shows when the live, movie and series catalogs were last updated, and starts a
 * login task when the device is online. If a static AppState flag marks a catalog as freshly
 * updated, onCreate clears the flag and posts a progress animation to that catalog's main-thread
 * handler. The load methods start background tasks whose callbacks receive this activity.
 * Listeners, callbacks and the static dialog helpers all work through the public fields below.
 */
package lantevik.streambox.activity.ui;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.handlers.BackPressCallback;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;

import app.dialogs.AppDialogs;
import app.handlers.ActivityActionRunnable;
import app.handlers.InsetsPaddingListener;
import app.handlers2.GlossyCallback;
import app.handlers2.GlossyClickListener;
import app.handlers2.GlossyCompletionCallback;
import app.handlers2.GlossyLongClickListener;
import app.handlers2.ProgressAnimator2;
import app.tasks.LoginTask;

import base.BaseActivity;

import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;
import tasks.LoadSeriesTask;

import cache.AppState;

import format.FormatUtils;

import device.DeviceUtils;

import androidx.activity.EdgeToEdge;

import errors.ServerErrorHandler;

import com.google.android.gms.ads.AdRequest;

import network.NetworkUtils;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import androidx.core.view.ViewCompat;
import ui.LoadingDialog;

/**
 * Fields are public so helper objects built with this activity (click listeners, callbacks,
 * progress animators) can read and update its views, handlers and counters.
 */
public class GlossyActivity extends BaseActivity {

    public StreamDatabaseHelper database;
    public PrefsManager preferences;
    public LoadingDialog loadingDialog;

    public TextView liveTvRenewText, movieRenewText, seriesRenewText;
    public ImageView liveTvRenewIcon, movieRenewIcon, seriesRenewIcon;
    public ProgressBar liveTvProgress, movieProgress, seriesProgress;
    /**
     * Each catalog has its own main-looper handler, so runnables posted here run on the UI thread
     * and may touch views.
     */
    public final Handler liveTvHandler = new Handler(Looper.getMainLooper());
    public final Handler movieHandler = new Handler(Looper.getMainLooper());
    public final Handler seriesHandler = new Handler(Looper.getMainLooper());
    /**
     * These counters are reset to DEFAULT_VALUE in onCreate just before the matching animation is
     * posted.
     */
    public int liveTvProgressValue = 0;
    public int movieProgressValue = 0;
    public int seriesProgressValue = 0;
    public static final int DEFAULT_VALUE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_themes_glossy;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the orientation is already requested when the base class
        // runs its own setup.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        // With edge-to-edge drawing, the root view has to handle window insets itself; that
        // handling is delegated to InsetsPaddingListener.
        EdgeToEdge.enable(this);
        View container = findViewById(R.id.theme_bg);
        ViewCompat.setOnApplyWindowInsetsListener(container, new InsetsPaddingListener(27));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        // These are created before any listener or task below can use them; the database is closed
        // again in onDestroy.
        preferences = new PrefsManager(this);
        database = new StreamDatabaseHelper(this);
        loadingDialog = new LoadingDialog(this, true);

        liveTvRenewText = findViewById(R.id.tv_tv_auto_renew);
        movieRenewText = findViewById(R.id.tv_movie_auto_renew);
        seriesRenewText = findViewById(R.id.tv_series_auto_renew);

        liveTvRenewIcon = findViewById(R.id.iv_tv_auto_renew);
        movieRenewIcon = findViewById(R.id.iv_movie_auto_renew);
        seriesRenewIcon = findViewById(R.id.iv_series_auto_renew);

        liveTvProgress = findViewById(R.id.pb_live_tv);
        movieProgress = findViewById(R.id.pb_movie);
        seriesProgress = findViewById(R.id.pb_serials);

        ImageView wifiView = findViewById(R.id.iv_wifi);
        app.text.AppUtils.setWifiIcon(wifiView, this);

        if (!preferences.isDownload()) findViewById(R.id.iv_file_download).setVisibility(View.GONE);
        // The radio icon is hidden only when the preference returns exactly FALSE, so a null
        // result leaves it visible.
        if (Boolean.FALSE.equals(preferences.isRadioEnabled())) findViewById(R.id.iv_radio).setVisibility(View.GONE);

        // One listener class dispatches on the integer code. The codes do not follow view order,
        // so keep each view paired with its code when editing.
        findViewById(R.id.iv_notifications).setOnClickListener(new GlossyClickListener(this, 6));
        findViewById(R.id.iv_file_download).setOnClickListener(new GlossyClickListener(this, 9));
        findViewById(R.id.iv_profile_re).setOnClickListener(new GlossyClickListener(this, 10));
        findViewById(R.id.iv_profile).setOnClickListener(new GlossyClickListener(this, 11));
        findViewById(R.id.iv_settings).setOnClickListener(new GlossyClickListener(this, 12));
        findViewById(R.id.select_live).setOnClickListener(new GlossyClickListener(this, 13));
        findViewById(R.id.select_movie).setOnClickListener(new GlossyClickListener(this, 14));
        findViewById(R.id.select_serials).setOnClickListener(new GlossyClickListener(this, 0));
        findViewById(R.id.select_epg).setOnClickListener(new GlossyClickListener(this, 1));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new GlossyClickListener(this, 2));
        findViewById(R.id.select_catch_up).setOnClickListener(new GlossyClickListener(this, 7));
        findViewById(R.id.iv_radio).setOnClickListener(new GlossyClickListener(this, 8));

        // The three renew rows use codes 3, 4 and 5 of the same click dispatcher.
        findViewById(R.id.ll_tv_auto_renew).setOnClickListener(new GlossyClickListener(this, 3));
        findViewById(R.id.ll_movie_auto_renew).setOnClickListener(new GlossyClickListener(this, 4));
        findViewById(R.id.ll_series_auto_renew).setOnClickListener(new GlossyClickListener(this, 5));

        // Long clicks use their own listener class, so codes 0 to 2 here are separate from the
        // click codes above.
        findViewById(R.id.select_live).setOnLongClickListener(new GlossyLongClickListener(this, 0));
        findViewById(R.id.select_movie).setOnLongClickListener(new GlossyLongClickListener(this, 1));
        findViewById(R.id.select_serials).setOnLongClickListener(new GlossyLongClickListener(this, 2));

        // isEmpty is true when no date is stored for the key. For example, an empty "date_tv"
        // gives the download icon, no text and visible live overlays. refreshBtn is true so the
        // overlay views are also toggled.
        updateDateLabel(preferences.getStringPref("date_tv").isEmpty(), "date_tv", true);
        updateDateLabel(preferences.getStringPref("date_movies").isEmpty(), "date_movies", true);
        updateDateLabel(preferences.getStringPref("date_series").isEmpty(), "date_series", true);

        TextView dateView = findViewById(R.id.iv_app_date);
        // The format follows the default locale. Any failure is swallowed, and the label keeps its
        // layout text.
        try {
            Date date = Calendar.getInstance().getTime();
            SimpleDateFormat formatter = new SimpleDateFormat("EEE, d MMM yyyy");
            dateView.setText(formatter.format(date));
        } catch (Exception e) {
        }

        if(NetworkUtils.isConnected(this)) {
            // The form is built from the stored username and password. The task's result goes to
            // GlossyCallback with code 1.
            new LoginTask(new GlossyCallback(this, 1), preferences.getBaseUrl(), app.text.AppUtils.buildCredentialsForm(preferences.getUsername(), preferences.getPassword())).execute();
        }

        // The flags are strings, "1" meaning updated. Each flag is reset to "0" before animating,
        // so one update triggers the animation only once.
        if (AppState.liveUpdated.equals("1")) {
            try {
                AppState.liveUpdated = "0";
                liveTvProgress.setVisibility(View.VISIBLE);
                liveTvProgressValue = DEFAULT_VALUE;
                liveTvProgress.setProgress(DEFAULT_VALUE);
                // These are the same overlay views that updateDateLabel toggles for "date_tv";
                // they are forced visible while the progress animation runs.
                findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                liveTvHandler.postDelayed(new ProgressAnimator2(this, 1), 10);
            } catch (Exception e) {
            }
        }
        if (AppState.moviesUpdated.equals("1")) {
            try {
                AppState.moviesUpdated = "0";
                movieProgress.setVisibility(View.VISIBLE);
                movieProgressValue = DEFAULT_VALUE;
                movieProgress.setProgress(DEFAULT_VALUE);
                findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                movieHandler.postDelayed(new ProgressAnimator2(this, 2), 10);
            } catch (Exception e) {
            }
        }
        if (AppState.seriesUpdated.equals("1")) {
            try {
                AppState.seriesUpdated = "0";
                seriesProgress.setVisibility(View.VISIBLE);
                seriesProgressValue = DEFAULT_VALUE;
                seriesProgress.setProgress(DEFAULT_VALUE);
                findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                seriesHandler.postDelayed(new ProgressAnimator2(this, 3), 10);
            } catch (Exception e) {
            }
        }

        // Runs ActivityActionRunnable with code 21 once, 600 ms after creation.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 21), 600);

        // Ads are loaded only on devices that are not TV boxes. A rewarded ad is loaded if any of
        // the five section flags is set and the ad id is not blank.
        if (!DeviceUtils.isTvBox(this)) {
            if (AppState.rewardedAdLive || AppState.rewardedAdMovie || AppState.rewardedAdSeries || AppState.rewardedAdEpg || AppState.rewardedAdCatchUp) {
                if (!AppState.rewardedAdId.trim().isEmpty()) {
                    RewardedAd.load(getApplicationContext(), AppState.rewardedAdId, new AdRequest.Builder().build(), new RewardedLoadCallback());
                }
            }
            // Boolean.TRUE.equals treats a null flag as off instead of throwing.
            if (Boolean.TRUE.equals(AppState.isInterstitialAd)) {
                if (!AppState.interstitialAdId.trim().isEmpty()) {
                    InterstitialAd.load(getApplicationContext(), AppState.interstitialAdId, new AdRequest.Builder().build(), new InterstitialLoadCallback());
                }
            }
        }

        // The greeting, name and expiry are filled in only for a logged-in user; otherwise the
        // layout text stays.
        if (preferences.isLogged()) {
            ((TextView) findViewById(R.id.tv_user_name)).setText(app.text.AppUtils.greeting(this) + " " + preferences.getAnyName());
            ((TextView) findViewById(R.id.tv_exp_date)).setText(getString(R.string.expiration) + " " + FormatUtils.formatDate(preferences.getExpDate()));
        }

        // Back presses go to BackPressCallback with code 23. Registering with this as owner ties
        // the callback to the activity's lifecycle.
        BackPressCallback backPressedCallback = new BackPressCallback(this, 23);
        getOnBackPressedDispatcher().addCallback(this, backPressedCallback);

        // On TV boxes the live tile gets initial focus, which gives D-pad navigation a starting
        // point.
        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.select_live).requestFocus();
        }
    }

    @Override
    public final void onResume() {
        // The flag is cleared before recreate(). Otherwise the new instance would see it in its
        // own onResume and recreate again endlessly.
        if (Boolean.TRUE.equals(AppState.recreateRequired)) {
            AppState.recreateRequired = false;
            recreate();
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Errors from closing are ignored so that super.onDestroy always runs.
        try {
            if (database != null) database.close();
        } catch (Exception e) {
        }
        super.onDestroy();
    }

    @SuppressLint("SetTextI18n")
    public final void updateDateLabel(Boolean isEmpty, String date, Boolean refreshBtn) {
        int resIconId = R.drawable.ic_repeate;
        String resText = "";

        switch (date) {
            case "date_tv":
                liveTvRenewIcon.setImageResource(Boolean.TRUE.equals(isEmpty) ? R.drawable.ic_file_download : resIconId);
                // The label and the date are joined with no separator, so any spacing must come
                // from the string resource.
                resText = Boolean.TRUE.equals(isEmpty) ? resText : new StringBuilder().append(getString(R.string.last_updated)).append(preferences.getStringPref("date_tv")).toString();
                liveTvRenewText.setText(resText);

                if (Boolean.TRUE.equals(refreshBtn)) {
                    findViewById(R.id.vw_live_tv).setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_live_epg).setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_catch_up).setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_multiple_screen).setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
                }
                break;
            case "date_movies":
                movieRenewIcon.setImageResource(Boolean.TRUE.equals(isEmpty) ? R.drawable.ic_file_download : resIconId);
                resText = Boolean.TRUE.equals(isEmpty) ? resText : new StringBuilder().append(getString(R.string.last_updated)).append(preferences.getStringPref("date_movies")).toString();
                movieRenewText.setText(resText);

                if (Boolean.TRUE.equals(refreshBtn)) {
                    findViewById(R.id.vw_movie).setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
                }
                break;
            case "date_series":
                seriesRenewIcon.setImageResource(Boolean.TRUE.equals(isEmpty) ? R.drawable.ic_file_download : resIconId);
                resText = Boolean.TRUE.equals(isEmpty) ? resText : new StringBuilder().append(getString(R.string.last_updated)).append(preferences.getStringPref("date_series")).toString();
                seriesRenewText.setText(resText);

                if (Boolean.TRUE.equals(refreshBtn)) {
                    findViewById(R.id.vw_serials).setVisibility(Boolean.TRUE.equals(isEmpty) ? View.VISIBLE : View.GONE);
                }
                break;
        }
    }

    /**
     * When offline, the progress bar is hidden and an error message is shown instead. Otherwise
     * LoadLiveTask runs with callback code 0; movies use code 3 and series code 2.
     */
    public final void loadLiveTv() {
        if (!NetworkUtils.isConnected(this)) {
            liveTvProgress.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadLiveTask(this, new GlossyCallback(this, 0)).execute();
    }

    public final void loadMovies() {
        if (!NetworkUtils.isConnected(this)) {
            movieProgress.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadMoviesTask(this, new GlossyCallback(this, 3)).execute();
    }

    public final void loadSeries() {
        if (!NetworkUtils.isConnected(this)) {
            seriesProgress.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadSeriesTask(this, new GlossyCallback(this, 2)).execute();
    }

    /**
     * Returns true when a "date_tv" value is stored. Otherwise it opens the download dialog, whose
     * completion goes to GlossyCompletionCallback code 0, and returns false so the caller can stop
     * there.
     */
    public final boolean hasLiveTvData() {
        String dateTv = preferences.getStringPref("date_tv");
        if (!dateTv.isEmpty()) {
            return true;
        }
        AppDialogs.showDownloadDialog(this, new GlossyCompletionCallback(this, 0));
        return false;
    }

    /**
     * Dismisses only a dialog that is showing. An IllegalArgumentException from dismiss is
     * ignored, so hiding never throws that exception.
     */
    public static void hideDialog(GlossyActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.dialog.isShowing()) {
            try {activity.loadingDialog.dismiss();} catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Nothing is shown while the activity is finishing. The isShowing check prevents showing the
     * same dialog twice.
     */
    public static void showDialog(GlossyActivity activity) {
        if (!activity.isFinishing()) {
            if (activity.loadingDialog != null && !activity.loadingDialog.dialog.isShowing()) {
                activity.loadingDialog.show();
            }
        }
    }
}
