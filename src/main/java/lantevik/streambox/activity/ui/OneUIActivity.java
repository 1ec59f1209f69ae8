package lantevik.streambox.activity.ui;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;
import app.dialogs.AppDialogs;
import app.handlers.BackPressCallback;
import app.handlers2.GenericCallback;
import app.handlers2.OneUIClickListener;
import app.handlers2.OneUiAction;
import app.handlers2.OneUiActionHandler;
import app.handlers2.OneUiCountTask;
import app.handlers2.OneUiLongClickListener;
import app.handlers2.OneUiVisibilityTask;
import app.handlers2.UsagePromptTask;
import app.tasks.LoginTask;
import base.BaseActivity;
import cache.AppState;
import device.DeviceUtils;
import errors.ServerErrorHandler;
import format.FormatUtils;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import network.NetworkUtils;
import screen.ActivityUtils;
import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;
import tasks.LoadSeriesTask;
import ui.LoadingDialog;

/**
 * Home screen of the Xtream logins (login type "one_ui" and "stream"). Three section tiles (live
 * TV, movies, series) show the item count from the catalogue cache and either the "last updated"
 * date or the download state; the live-based tiles (EPG, multi-screen, catch-up) stay covered until
 * live TV is loaded. A click on an unloaded section downloads it; the renew row or a long press
 * offers a reload.
 */
public class OneUIActivity extends BaseActivity {

    /** Read (and dropped) by the handlers of this screen; kept at 0. */
    public static final int INITIAL_STATE = 0;

    /**
     * Holds the section dates "date_tv", "date_movies" and "date_series"; an empty date marks a
     * section that was never downloaded.
     */
    public PrefsManager preferences;
    /** Catalogue cache: holds the item counts live_size_all, movie_size_all, series_size_all. */
    public CatalogCache settings;
    /**
     * Created in onCreate; showDialog and hideDialog check it for null before use.
     */
    public LoadingDialog loadingDialog;

    public TextView liveTvCount, movieCount, seriesCount;
    public TextView liveTvRenewText, movieRenewText, seriesRenewText;
    public ImageView liveTvRenewIcon, movieRenewIcon, seriesRenewIcon;
    public ProgressBar liveTvProgress, movieProgress, seriesProgress;
    /**
     * One handler per section, so removeCallbacksAndMessages on one handler cancels only that
     * section's bar chain. All run on the main looper because the runners touch views.
     */
    public final Handler liveTvHandler = new Handler(Looper.getMainLooper());
    public final Handler movieHandler = new Handler(Looper.getMainLooper());
    public final Handler seriesHandler = new Handler(Looper.getMainLooper());
    /** Posts the deferred dialog work of this screen (UsagePromptTask). */
    public final Handler promptHandler = new Handler(Looper.getMainLooper());
    /**
     * Current step of each section's bar, from 0 to 100. ProgressRunner raises it, and
     * startRefreshAnimation resets it to 0.
     */
    public int liveTvProgressValue = 0;
    public int movieProgressValue = 0;
    public int seriesProgressValue = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_one_ui;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before the layout is inflated, so it is not built twice.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        // GenericCallback kind 0 is this screen's insets listener: the root is padded by the
        // system bar insets that edge-to-edge drawing would let overlap the content.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new GenericCallback(0));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        preferences = new PrefsManager(this);
        settings = new CatalogCache(this);
        loadingDialog = new LoadingDialog(this, true);

        liveTvCount = findViewById(R.id.tv_live_count);
        movieCount = findViewById(R.id.tv_movie_count);
        seriesCount = findViewById(R.id.tv_series_count);

        liveTvRenewText = findViewById(R.id.tv_tv_auto_renew);
        movieRenewText = findViewById(R.id.tv_movie_auto_renew);
        seriesRenewText = findViewById(R.id.tv_series_auto_renew);

        liveTvRenewIcon = findViewById(R.id.iv_tv_auto_renew);
        movieRenewIcon = findViewById(R.id.iv_movie_auto_renew);
        seriesRenewIcon = findViewById(R.id.iv_series_auto_renew);

        liveTvProgress = findViewById(R.id.pb_live_tv);
        movieProgress = findViewById(R.id.pb_movie);
        seriesProgress = findViewById(R.id.pb_serials);

        // Network state: wifi, mobile, ethernet or offline icon.
        app.text.AppUtils.setWifiIcon(findViewById(R.id.iv_wifi), this);

        // The download and radio buttons are shown only when their setting is on.
        if (!preferences.isDownload()) findViewById(R.id.iv_file_download).setVisibility(View.GONE);
        // Boolean.TRUE.equals also hides the radio button when the setting is null.
        if (!Boolean.TRUE.equals(preferences.isRadioEnabled())) findViewById(R.id.iv_radio).setVisibility(View.GONE);

        findViewById(R.id.select_serials).setOnClickListener(new OneUIClickListener(this, 0));
        findViewById(R.id.select_epg).setOnClickListener(new OneUIClickListener(this, 1));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new OneUIClickListener(this, 2));
        findViewById(R.id.ll_tv_auto_renew).setOnClickListener(new OneUIClickListener(this, 3));
        findViewById(R.id.ll_movie_auto_renew).setOnClickListener(new OneUIClickListener(this, 4));
        findViewById(R.id.ll_series_auto_renew).setOnClickListener(new OneUIClickListener(this, 5));
        findViewById(R.id.iv_notifications).setOnClickListener(new OneUIClickListener(this, 6));
        findViewById(R.id.iv_radio).setOnClickListener(new OneUIClickListener(this, 7));
        findViewById(R.id.iv_file_download).setOnClickListener(new OneUIClickListener(this, 8));
        findViewById(R.id.iv_profile).setOnClickListener(new OneUIClickListener(this, 9));
        findViewById(R.id.iv_profile_re).setOnClickListener(new OneUIClickListener(this, 10));
        findViewById(R.id.iv_settings).setOnClickListener(new OneUIClickListener(this, 11));
        findViewById(R.id.select_live).setOnClickListener(new OneUIClickListener(this, 12));
        findViewById(R.id.select_movie).setOnClickListener(new OneUIClickListener(this, 13));
        // OneUIClickListener has no catch-up kind: the tile opens catch-up once live TV is loaded,
        // as the EPG and multi-screen tiles do.
        findViewById(R.id.select_catch_up).setOnClickListener(v -> {
            if (isContentReady()) {
                startActivity(new Intent(this, CatchUpActivity.class));
            }
        });

        findViewById(R.id.select_live).setOnLongClickListener(new OneUiLongClickListener(this, 0));
        findViewById(R.id.select_movie).setOnLongClickListener(new OneUiLongClickListener(this, 1));
        findViewById(R.id.select_serials).setOnLongClickListener(new OneUiLongClickListener(this, 2));

        // An empty stored date means the section was never downloaded: the label shows the
        // download icon and the overlays stay on the tiles.
        updateDateLabel(preferences.getStringPref("date_tv").isEmpty(), "date_tv", true);
        updateDateLabel(preferences.getStringPref("date_movies").isEmpty(), "date_movies", true);
        updateDateLabel(preferences.getStringPref("date_series").isEmpty(), "date_series", true);

        // Sections that hold items but no date (filled by another screen) get a date, then the
        // counts are shown.
        new OneUiVisibilityTask(this).execute();
        new OneUiCountTask(this).execute();

        TextView dateView = findViewById(R.id.iv_app_date);
        try {
            Date date = Calendar.getInstance().getTime();
            // For example "Mon, 3 Jun 2024" in the default locale; a failure keeps the layout text.
            dateView.setText(new SimpleDateFormat("EEE, d MMM yyyy").format(date));
        } catch (Exception e) {
        }

        // Silent account refresh: only with a network, and no dialog or error is shown for it
        // (OneUiActionHandler kind 0 does nothing on start and stores the reply on success).
        if (NetworkUtils.isConnected(this)) {
            new LoginTask(new OneUiActionHandler(this, 0), preferences.getBaseUrl(),
                    app.text.AppUtils.buildCredentialsForm(preferences.getUsername(), preferences.getPassword())).execute();
        }

        // The data sync screen raises these flags when a section changed on the server; each is
        // reset before the animation starts, so a recreate does not run it again.
        if (AppState.liveUpdated.equals("1")) {
            AppState.liveUpdated = "0";
            startRefreshAnimation("date_tv");
        }
        if (AppState.moviesUpdated.equals("1")) {
            AppState.moviesUpdated = "0";
            startRefreshAnimation("date_movies");
        }
        if (AppState.seriesUpdated.equals("1")) {
            AppState.seriesUpdated = "0";
            startRefreshAnimation("date_series");
        }

        // Clears the shared dialog state once the screen is up.
        promptHandler.postDelayed(new UsagePromptTask(this, 0), 600);

        // Ads are preloaded only off TV boxes; the ads stand-in never fills.
        if (!DeviceUtils.isTvBox(this)) {
            if (AppState.rewardedAdLive || AppState.rewardedAdMovie || AppState.rewardedAdSeries || AppState.rewardedAdEpg || AppState.rewardedAdCatchUp) {
                if (!AppState.rewardedAdId.trim().isEmpty()) {
                    RewardedAd.load(getApplicationContext(), AppState.rewardedAdId, new AdRequest.Builder().build(), new RewardedLoadCallback());
                }
            }
            if (Boolean.TRUE.equals(AppState.isInterstitialAd)) {
                if (!AppState.interstitialAdId.trim().isEmpty()) {
                    InterstitialAd.load(getApplicationContext(), AppState.interstitialAdId, new AdRequest.Builder().build(), new InterstitialLoadCallback());
                }
            }
        }

        // The greeting and expiry line are filled only for a logged-in account; otherwise the
        // layout text stays.
        if (preferences.isLogged()) {
            ((TextView) findViewById(R.id.tv_user_name)).setText(app.text.AppUtils.greeting(this) + " " + preferences.getAnyName());
            ((TextView) findViewById(R.id.tv_exp_date)).setText(getString(R.string.expiration) + " " + FormatUtils.formatDate(preferences.getExpDate()));
        }

        // Back opens the exit dialog (the home screens' BackPressCallback branch).
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 22));

        // On TV boxes the live tile takes the first focus, so D-pad navigation has a start.
        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.select_live).requestFocus();
        }
    }

    @Override
    public final void onResume() {
        // Cleared before recreate() so the new instance does not recreate again.
        if (Boolean.TRUE.equals(AppState.recreateRequired)) {
            AppState.recreateRequired = false;
            recreate();
        }
        super.onResume();
        // Counts may have changed on the screens opened from here.
        new OneUiCountTask(this).execute();
        // The usage support prompt is offered a moment after the screen is back in front.
        promptHandler.postDelayed(new UsagePromptTask(this, 1), 1500);
    }

    @Override
    public final void onPause() {
        // Pending prompts are dropped when the screen leaves the front, so no dialog opens over
        // another screen. onResume posts the prompt again.
        promptHandler.removeCallbacksAndMessages(null);
        super.onPause();
    }

    @Override
    public final void onDestroy() {
        // Stops the bar chains, which would otherwise keep posting every 10 ms and touching the
        // views of a destroyed screen.
        liveTvHandler.removeCallbacksAndMessages(null);
        movieHandler.removeCallbacksAndMessages(null);
        seriesHandler.removeCallbacksAndMessages(null);
        promptHandler.removeCallbacksAndMessages(null);
        // The dialog is dismissed before super.onDestroy, so it is not left attached to the window
        // of a destroyed activity.
        hideDialog();
        super.onDestroy();
    }

    /**
     * Shows the state of one section (key "date_tv", "date_movies" or "date_series"): isEmpty true
     * (never loaded) shows the download icon and no date, false the renew icon and "last updated"
     * with the stored date. With refreshBtn the tile overlays follow the same state (shown while
     * not loaded).
     */
    @SuppressLint("SetTextI18n")
    public final void updateDateLabel(boolean isEmpty, String key, boolean refreshBtn) {
        // All three values follow the one flag. For example, isEmpty false gives the renew icon,
        // "last updated" plus the stored date, and hidden overlays.
        int icon = isEmpty ? R.drawable.ic_file_download : R.drawable.ic_repeate;
        String text = isEmpty ? "" : getString(R.string.last_updated) + preferences.getStringPref(key);
        int overlay = isEmpty ? View.VISIBLE : View.GONE;
        // A key other than the three shown changes nothing.
        switch (key) {
            case "date_tv":
                liveTvRenewIcon.setImageResource(icon);
                liveTvRenewText.setText(text);
                if (refreshBtn) {
                    // EPG, catch-up and multi-screen depend on the live data, so they are covered
                    // with the live tile.
                    findViewById(R.id.vw_live_tv).setVisibility(overlay);
                    findViewById(R.id.vw_live_epg).setVisibility(overlay);
                    findViewById(R.id.vw_catch_up).setVisibility(overlay);
                    findViewById(R.id.vw_multiple_screen).setVisibility(overlay);
                }
                break;
            case "date_movies":
                movieRenewIcon.setImageResource(icon);
                movieRenewText.setText(text);
                if (refreshBtn) {
                    findViewById(R.id.vw_movie).setVisibility(overlay);
                }
                break;
            case "date_series":
                seriesRenewIcon.setImageResource(icon);
                seriesRenewText.setText(text);
                if (refreshBtn) {
                    findViewById(R.id.vw_serials).setVisibility(overlay);
                }
                break;
        }
    }

    /** Downloads (or reloads) live TV: categories and streams into the catalogue cache. */
    public final void loadLiveTv() {
        if (!NetworkUtils.isConnected(this)) {
            // Offline: no task starts, so the bar must not keep animating.
            liveTvProgress.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        // Each section passes its own OneUiActionHandler kind: 3 here, 2 for movies, 1 for series.
        // Keep each kind paired with its section.
        new LoadLiveTask(this, new OneUiActionHandler(this, 3)).execute();
    }

    public final void loadMovies() {
        if (!NetworkUtils.isConnected(this)) {
            movieProgress.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadMoviesTask(this, new OneUiActionHandler(this, 2)).execute();
    }

    public final void loadSeries() {
        if (!NetworkUtils.isConnected(this)) {
            seriesProgress.setVisibility(View.GONE);
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), true);
            return;
        }
        new LoadSeriesTask(this, new OneUiActionHandler(this, 1)).execute();
    }

    /** After a successful live TV load: stores the date, shows it and runs the bar to its end. */
    public final void finishLiveTvLoading() {
        // The bar goes on from the value the download reached. The runner counts it on to 100 and
        // hides the overlays at 99.
        liveTvProgress.setProgress(liveTvProgressValue);
        liveTvHandler.postDelayed(new ProgressRunner("date_tv"), 10);
        // The date is stored before the label is refreshed, so the label reads the new date and
        // shows the renew icon.
        preferences.saveCurrentTime("date_tv");
        // refreshBtn false leaves the overlays up; ProgressRunner removes them when the bar
        // reaches 99.
        updateDateLabel(preferences.getStringPref("date_tv").isEmpty(), "date_tv", false);
        // Recounts so the tile shows the number of items just loaded.
        new OneUiCountTask(this).execute();
    }

    public final void finishMovieLoading() {
        movieProgress.setProgress(movieProgressValue);
        movieHandler.postDelayed(new ProgressRunner("date_movies"), 10);
        preferences.saveCurrentTime("date_movies");
        updateDateLabel(preferences.getStringPref("date_movies").isEmpty(), "date_movies", false);
        new OneUiCountTask(this).execute();
    }

    public final void finishSeriesLoading() {
        seriesProgress.setProgress(seriesProgressValue);
        seriesHandler.postDelayed(new ProgressRunner("date_series"), 10);
        preferences.saveCurrentTime("date_series");
        updateDateLabel(preferences.getStringPref("date_series").isEmpty(), "date_series", false);
        new OneUiCountTask(this).execute();
    }

    /**
     * True once live TV has been loaded (a stored date). Otherwise this offers the download and
     * returns false, so the live-based screens are not opened on empty data.
     */
    public final boolean isContentReady() {
        if (!preferences.getStringPref("date_tv").isEmpty()) {
            return true;
        }
        AppDialogs.showDownloadDialog(this, new OneUiAction(this, 0));
        return false;
    }

    /**
     * After the data sync refreshed a section: stores the date, shows it, and runs the section's
     * bar from 0 to the end over its overlays.
     */
    public final void startRefreshAnimation(String key) {
        // Storing the date first makes the label show it at once, before the bar has run.
        preferences.saveCurrentTime(key);
        updateDateLabel(preferences.getStringPref(key).isEmpty(), key, false);
        try {
            // Any key other than "date_tv" and "date_movies" runs the series bar.
            switch (key) {
                case "date_tv":
                    // Value and bar start at 0, so the run always takes the full 99 ticks (about 1
                    // s) before the overlays go.
                    liveTvProgressValue = 0;
                    liveTvProgress.setProgress(0);
                    liveTvProgress.setVisibility(View.VISIBLE);
                    findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
                    findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
                    findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
                    findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
                    liveTvHandler.postDelayed(new ProgressRunner(key), 10);
                    break;
                case "date_movies":
                    movieProgressValue = 0;
                    movieProgress.setProgress(0);
                    movieProgress.setVisibility(View.VISIBLE);
                    findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
                    movieHandler.postDelayed(new ProgressRunner(key), 10);
                    break;
                default:
                    seriesProgressValue = 0;
                    seriesProgress.setProgress(0);
                    seriesProgress.setVisibility(View.VISIBLE);
                    findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
                    seriesHandler.postDelayed(new ProgressRunner(key), 10);
                    break;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Runs one section's bar on by 1 every 10 ms up to 100; at 99 the bar and the section's
     * overlays are hidden.
     */
    public final class ProgressRunner implements Runnable {
        /**
         * Section key. "date_tv" and "date_movies" select their bar; any other value selects the
         * series bar.
         */
        public final String key;

        public ProgressRunner(String key) {
            this.key = key;
        }

        @Override
        public void run() {
            switch (key) {
                case "date_tv":
                    // The chain stops itself: once the value is 100, no further post is made. From
                    // 0, 99 ticks of 10 ms (about 1 s) hide the overlays, one more tick sets 100,
                    // and the next run ends the chain.
                    if (liveTvProgressValue < 100) {
                        liveTvProgressValue++;
                        liveTvProgress.setProgress(liveTvProgressValue);
                        // Overlays and bar go at 99, one tick before the bar is full.
                        if (liveTvProgressValue == 99) {
                            findViewById(R.id.vw_live_tv).setVisibility(View.GONE);
                            findViewById(R.id.vw_live_epg).setVisibility(View.GONE);
                            findViewById(R.id.vw_catch_up).setVisibility(View.GONE);
                            findViewById(R.id.vw_multiple_screen).setVisibility(View.GONE);
                            liveTvProgress.setVisibility(View.GONE);
                        }
                        liveTvHandler.postDelayed(this, 10);
                    }
                    break;
                case "date_movies":
                    if (movieProgressValue < 100) {
                        movieProgressValue++;
                        movieProgress.setProgress(movieProgressValue);
                        if (movieProgressValue == 99) {
                            findViewById(R.id.vw_movie).setVisibility(View.GONE);
                            movieProgress.setVisibility(View.GONE);
                        }
                        movieHandler.postDelayed(this, 10);
                    }
                    break;
                default:
                    if (seriesProgressValue < 100) {
                        seriesProgressValue++;
                        seriesProgress.setProgress(seriesProgressValue);
                        if (seriesProgressValue == 99) {
                            findViewById(R.id.vw_serials).setVisibility(View.GONE);
                            seriesProgress.setVisibility(View.GONE);
                        }
                        seriesHandler.postDelayed(this, 10);
                    }
                    break;
            }
        }
    }

    /** Hides the loading dialog if it is showing. */
    public final void hideDialog() {
        // Dismissing can throw IllegalArgumentException when the window is already detached.
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {
            }
        }
    }

    public static void showDialog(OneUIActivity activity) {
        // Never on a finishing screen, whose window token may be gone.
        if (!activity.isFinishing()) {
            // Skipped when already showing, so repeated calls do not stack dialogs.
            if (activity.loadingDialog != null && !activity.loadingDialog.dialog.isShowing()) {
                activity.loadingDialog.show();
            }
        }
    }
}
