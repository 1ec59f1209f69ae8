package lantevik.streambox.activity.ui;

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
import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;
import app.dialogs.AppDialogs;
import app.handlers.BackPressCallback;
import app.handlers2.GenericCallback;
import app.handlers2.PlayBoxCallback;
import app.handlers2.PlayBoxDelayedAction;
import app.handlers2.PlayBoxLoaderTask;
import app.handlers2.PlayBoxLongClickListener;
import app.handlers2.PlayBoxNavClickListener;
import app.handlers2.PlayBoxProgressRunnable;
import app.tasks.LoginTask;
import base.BaseActivity;
import cache.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;
import device.DeviceUtils;
import errors.ServerErrorHandler;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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
 * PlayBox home screen: live, movie and series tiles with their counts and last download
 * dates. A section downloads or refreshes its catalog with a progress bar (PlayBoxCallback starts
 * the bar, PlayBoxProgressRunnable finishes it).
 */
public class PlayBoxActivity extends BaseActivity {

    /**
     * Holds the section dates "date_tv", "date_movies" and "date_series"; an empty date means the
     * section was never downloaded.
     */
    public PrefsManager prefs;
    public LoadingDialog loadingDialog;
    /**
     * Catalogue cache that the downloaded sections are written to.
     */
    public CatalogCache dbHelper;
    public TextView tvSeriesCount, tvMovieCount, tvLiveCount;

    public TextView tvAutoRenewText, movieAutoRenewText, seriesAutoRenewText;
    public ImageView tvAutoRenewIcon, movieAutoRenewIcon, seriesAutoRenewIcon;
    public ProgressBar pbLive, pbMovie, pbSeries;
    /**
     * Progress of each section's bar; reset to zero whenever a download starts.
     */
    public int progressLive = 0;
    public int progressMovie = 0;
    public int progressSeries = 0;
    /**
     * One main-thread handler per section, so each bar runs its own progress chain.
     */
    public final Handler handlerLive = new Handler(Looper.getMainLooper());
    public final Handler handlerMovie = new Handler(Looper.getMainLooper());
    public final Handler handlerSeries = new Handler(Looper.getMainLooper());

    public static final int INITIAL_STATE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_play_box;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before the layout is inflated, so it is not built twice.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        // GenericCallback kind 1 pads the root by the system bar insets.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new GenericCallback(1));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        prefs = new PrefsManager(this);
        dbHelper = new CatalogCache(this);
        loadingDialog = new LoadingDialog(this, true);

        tvSeriesCount = findViewById(R.id.tv_series_count);
        tvMovieCount = findViewById(R.id.tv_movie_count);
        tvLiveCount = findViewById(R.id.tv_live_count);

        tvAutoRenewText = findViewById(R.id.tv_tv_auto_renew);
        movieAutoRenewText = findViewById(R.id.tv_movie_auto_renew);
        seriesAutoRenewText = findViewById(R.id.tv_series_auto_renew);
        tvAutoRenewIcon = findViewById(R.id.iv_tv_auto_renew);
        movieAutoRenewIcon = findViewById(R.id.iv_movie_auto_renew);
        seriesAutoRenewIcon = findViewById(R.id.iv_series_auto_renew);

        pbLive = findViewById(R.id.pb_live_tv);
        pbMovie = findViewById(R.id.pb_movie);
        pbSeries = findViewById(R.id.pb_serials);

        // Network state: wifi, mobile, ethernet or offline icon.
        app.text.AppUtils.setWifiIcon(findViewById(R.id.iv_wifi), this);

        TextView dateView = findViewById(R.id.iv_app_date);
        try {
            // For example "Mon, 3 Jun 2024" in the default locale; a failure keeps the layout text.
            dateView.setText(new SimpleDateFormat("EEE, d MMM yyyy").format(Calendar.getInstance().getTime()));
        } catch (Exception ignored) {}

        // The download and radio entries are shown only when their setting is on.
        if (!prefs.isDownload()) {
            findViewById(R.id.iv_file_download).setVisibility(View.GONE);
        }
        // Only an explicit FALSE hides the radio entry; a null setting keeps it shown.
        if (Boolean.FALSE.equals(prefs.isRadioEnabled())) {
            findViewById(R.id.iv_radio).setVisibility(View.GONE);
        }

        // Each view gets its own PlayBoxNavClickListener kind, and the kind selects the action.
        // Moving a kind to another view changes what that view does.
        findViewById(R.id.select_live).setOnClickListener(new PlayBoxNavClickListener(this, 14));
        findViewById(R.id.select_movie).setOnClickListener(new PlayBoxNavClickListener(this, 0));
        findViewById(R.id.select_serials).setOnClickListener(new PlayBoxNavClickListener(this, 1));
        findViewById(R.id.select_epg).setOnClickListener(new PlayBoxNavClickListener(this, 2));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new PlayBoxNavClickListener(this, 3));
        findViewById(R.id.select_catch_up).setOnClickListener(new PlayBoxNavClickListener(this, 8));
        findViewById(R.id.ll_tv_auto_renew).setOnClickListener(new PlayBoxNavClickListener(this, 4));
        findViewById(R.id.ll_movie_auto_renew).setOnClickListener(new PlayBoxNavClickListener(this, 5));
        findViewById(R.id.ll_series_auto_renew).setOnClickListener(new PlayBoxNavClickListener(this, 6));
        findViewById(R.id.iv_notifications).setOnClickListener(new PlayBoxNavClickListener(this, 7));
        findViewById(R.id.iv_radio).setOnClickListener(new PlayBoxNavClickListener(this, 9));
        findViewById(R.id.iv_file_download).setOnClickListener(new PlayBoxNavClickListener(this, 10));
        findViewById(R.id.iv_profile).setOnClickListener(new PlayBoxNavClickListener(this, 11));
        findViewById(R.id.iv_profile_re).setOnClickListener(new PlayBoxNavClickListener(this, 12));
        findViewById(R.id.iv_settings).setOnClickListener(new PlayBoxNavClickListener(this, 13));

        findViewById(R.id.select_live).setOnLongClickListener(new PlayBoxLongClickListener(this, 0));
        findViewById(R.id.select_movie).setOnLongClickListener(new PlayBoxLongClickListener(this, 1));
        findViewById(R.id.select_serials).setOnLongClickListener(new PlayBoxLongClickListener(this, 2));

        // An empty stored date means the section was never downloaded: the label shows the
        // download icon and the overlays stay on the tiles.
        updateDateView(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
        updateDateView(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
        updateDateView(prefs.getStringPref("date_series").isEmpty(), "date_series", true);

        // Silent account refresh: only with a network; the callback saves the reply on success.
        if (NetworkUtils.isConnected(this)) {
            // PlayBoxCallback kind 1 is the login reply handler; the load tasks use kinds 0, 2 and
            // 3.
            new LoginTask(new PlayBoxCallback(this, 1), prefs.getBaseUrl(),
                    app.text.AppUtils.buildCredentialsForm(prefs.getUsername(), prefs.getPassword())).execute();
        }

        // The data sync screen raises these flags when a section changed on the server; each is
        // reset before its bar starts, so a recreate does not run it again.
        if (AppState.liveUpdated.equals("1")) {
            AppState.liveUpdated = "0";
            // The bar and its value start at 0, and the live-based overlays cover their tiles
            // until the runnable finishes the bar.
            pbLive.setVisibility(View.VISIBLE);
            progressLive = 0;
            pbLive.setProgress(0);
            findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
            // This runnable kind also stores the section date on every tick.
            handlerLive.postDelayed(new PlayBoxProgressRunnable(this, 2), 10);
        }
        if (AppState.moviesUpdated.equals("1")) {
            AppState.moviesUpdated = "0";
            pbMovie.setVisibility(View.VISIBLE);
            progressMovie = 0;
            pbMovie.setProgress(0);
            findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
            // This runnable kind also stores the section date on every tick.
            handlerMovie.postDelayed(new PlayBoxProgressRunnable(this, 3), 10);
        }
        if (AppState.seriesUpdated.equals("1")) {
            AppState.seriesUpdated = "0";
            pbSeries.setVisibility(View.VISIBLE);
            progressSeries = 0;
            pbSeries.setProgress(0);
            findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
            // This runnable kind also stores the section date on every tick.
            handlerSeries.postDelayed(new PlayBoxProgressRunnable(this, 4), 10);
        }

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

        // Back opens the exit dialog (the home screens' BackPressCallback branch).
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 34));

        // On TV boxes the live tile takes the first focus, so D-pad navigation has a start.
        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.select_live).requestFocus();
        }
    }

    @Override
    public final void onResume() {
        // The flag is cleared before the dates are re-read, so coming back again does not
        // redo it unless the flag is set again.
        if (Boolean.TRUE.equals(AppState.isUpdateDates)) {
            AppState.isUpdateDates = false;
            // Passed true, so the overlays also follow the re-read dates. A date cleared elsewhere
            // covers the tiles again.
            updateDateView(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
            updateDateView(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
            updateDateView(prefs.getStringPref("date_series").isEmpty(), "date_series", true);
        }
        // Cleared before recreate() so the new instance does not recreate again.
        if (Boolean.TRUE.equals(AppState.isRecreate)) {
            AppState.isRecreate = false;
            recreate();
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Stops the bar chains so none posts onto the views of a destroyed screen.
        handlerLive.removeCallbacksAndMessages(null);
        handlerMovie.removeCallbacksAndMessages(null);
        handlerSeries.removeCallbacksAndMessages(null);
        // The same dismissal as dismissProgressDialog: a window already detached throws
        // IllegalArgumentException, which is ignored.
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {}
        }
        super.onDestroy();
    }

    /**
     * Shows the loading dialog unless the screen is finishing or it is already visible.
     */
    public static void showProgressDialog(PlayBoxActivity activity) {
        // A finishing screen may have lost its window token, so no dialog is shown.
        if (activity.isFinishing()) {
            return;
        }
        // Already visible means nothing to do, so repeated calls do not stack dialogs.
        if (activity.loadingDialog != null && !activity.loadingDialog.dialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }

    /**
     * Dismisses the loading dialog if it is showing; a window already detached is ignored.
     */
    public final void dismissProgressDialog() {
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            try {
                loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * Refreshes one section's header from its stored date. An empty date means the catalog was
     * never downloaded: the download icon and no date; otherwise the renew icon and "last updated"
     * with the date. With call TRUE the tile overlays follow the same state. The counts are
     * reloaded on every call.
     */
    public final void updateDateView(Boolean empty, String section, Boolean call) {
        // A section other than the three shown only reloads the counts.
        switch (section) {
            case "date_tv":
                // Boolean.TRUE.equals treats a null empty as false, that is, as a stored date. A
                // null call leaves the overlays as they are.
                tvAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                tvAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : getString(R.string.last_updated) + prefs.getStringPref("date_tv"));
                if (Boolean.TRUE.equals(call)) {
                    findViewById(R.id.vw_live_tv).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_live_epg).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_catch_up).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                    findViewById(R.id.vw_multiple_screen).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                }
                break;
            case "date_movies":
                movieAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                movieAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : getString(R.string.last_updated) + prefs.getStringPref("date_movies"));
                if (Boolean.TRUE.equals(call)) {
                    findViewById(R.id.vw_movie).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                }
                break;
            case "date_series":
                seriesAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                seriesAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : getString(R.string.last_updated) + prefs.getStringPref("date_series"));
                if (Boolean.TRUE.equals(call)) {
                    findViewById(R.id.vw_serials).setVisibility(Boolean.TRUE.equals(empty) ? View.VISIBLE : View.GONE);
                }
                break;
        }
        // Runs for every section refresh, so the counts follow each download or date change.
        new PlayBoxLoaderTask(this).execute();
    }

    /**
     * Downloads the section's catalog when connected; offline the bar is hidden and a
     * no-internet error is shown instead. loadMovies and loadSeries follow the same rule.
     */
    public final void loadLiveTv() {
        // Each section passes its own PlayBoxCallback kind: 0 for live, 3 for movies, 2 for
        // series. Keep each kind paired with its section.
        if (NetworkUtils.isConnected(this)) {
            new LoadLiveTask(this, new PlayBoxCallback(this, 0)).execute();
        } else {
            pbLive.setVisibility(View.GONE);
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), true);
        }
    }

    public final void loadMovies() {
        if (NetworkUtils.isConnected(this)) {
            new LoadMoviesTask(this, new PlayBoxCallback(this, 3)).execute();
        } else {
            pbMovie.setVisibility(View.GONE);
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), true);
        }
    }

    public final void loadSeries() {
        if (NetworkUtils.isConnected(this)) {
            new LoadSeriesTask(this, new PlayBoxCallback(this, 2)).execute();
        } else {
            pbSeries.setVisibility(View.GONE);
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), true);
        }
    }

    /**
     * True if the live catalog was downloaded (a live TV date is stored). Otherwise the download
     * dialog opens and false is returned, so the caller stops and the dialog drives the next step.
     */
    public final boolean checkLicense() {
        // Any non-empty stored live date counts as downloaded; the date's content is not checked.
        if (!prefs.getStringPref("date_tv").isEmpty()) {
            return true;
        }
        AppDialogs.showDownloadDialog(this, new PlayBoxDelayedAction(this, 0));
        return false;
    }
}
