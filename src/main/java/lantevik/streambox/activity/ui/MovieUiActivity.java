package lantevik.streambox.activity.ui;

import android.content.pm.ActivityInfo;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.activity.EdgeToEdge;
import androidx.palette.graphics.Palette;
import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;
import app.dialogs.AppDialogs;
import app.handlers.BackPressCallback;
import app.handlers2.BannerCallback;
import app.handlers2.MovieNavClickListener;
import app.handlers2.MovieProgressRunnable;
import app.handlers2.MovieUiCallback;
import app.handlers2.MovieUiCallbacks;
import app.handlers2.MovieUiLongClickListener;
import app.handlers2.MovieUiTickRunnable;
import app.tasks.LoginTask;
import app.tasks.PosterListTask;
import base.BaseActivity;
import cache.AppState;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;
import device.DeviceUtils;
import errors.ServerErrorHandler;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import model.Poster;
import network.NetworkUtils;
import screen.ActivityUtils;
import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;
import tasks.LoadSeriesTask;
import ui.LoadingDialog;

/**
 * Movie UI home screen: a poster slider served by the backend (get_poster), tinted from the
 * colours of the shown poster, with side menus for the sections. A section downloads or refreshes
 * its catalog with a progress bar (MovieUiCallbacks starts it, MovieProgressRunnable finishes it).
 */
public class MovieUiActivity extends BaseActivity {

    public PrefsManager prefs;
    public LoadingDialog loadingDialog;

    public TextView tvAutoRenewText, movieAutoRenewText, seriesAutoRenewText;
    public ImageView tvAutoRenewIcon, movieAutoRenewIcon, seriesAutoRenewIcon;
    public ProgressBar pbLive, pbMovie, pbSeries;
    /**
     * Progress of each section's bar; reset to zero whenever a download starts.
     */
    public int liveProgress = 0;
    public int movieProgress = 0;
    public int seriesProgress = 0;
    /**
     * One main-thread handler per section, so each bar runs its own progress chain.
     */
    public final Handler liveHandler = new Handler(Looper.getMainLooper());
    public final Handler movieHandler = new Handler(Looper.getMainLooper());
    public final Handler seriesHandler = new Handler(Looper.getMainLooper());

    /**
     * The poster slider: slideRunnable shows the next poster of AppState.slideList every 20 s.
     */
    public final Handler slideHandler = new Handler(Looper.getMainLooper());
    public final Runnable slideRunnable = new MovieUiTickRunnable(this, 0);
    public ImageView ivSlider;
    /**
     * Held here because Picasso keeps only a weak reference to its targets.
     */
    public BannerCallback sliderTarget;
    /**
     * TRUE until the first slide image has been handled (BannerCallback mode 0).
     */
    public Boolean isFirstLoad = true;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_movie_ui;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before the layout is inflated, so it is not built twice.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        // The same theme background is the slider placeholder in showSlide.
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        prefs = new PrefsManager(this);
        // onLoadStarted, onLoadFinished and onDestroy check for null, so calls before this line do
        // nothing.
        loadingDialog = new LoadingDialog(this, true);

        tvAutoRenewText = findViewById(R.id.tv_tv_auto_renew);
        movieAutoRenewText = findViewById(R.id.tv_movie_auto_renew);
        seriesAutoRenewText = findViewById(R.id.tv_series_auto_renew);
        tvAutoRenewIcon = findViewById(R.id.iv_tv_auto_renew);
        movieAutoRenewIcon = findViewById(R.id.iv_movie_auto_renew);
        seriesAutoRenewIcon = findViewById(R.id.iv_series_auto_renew);

        pbLive = findViewById(R.id.pb_live_tv);
        pbMovie = findViewById(R.id.pb_movie);
        pbSeries = findViewById(R.id.pb_serials);

        ivSlider = findViewById(R.id.iv_slider);
        sliderTarget = new BannerCallback(this, 0);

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
        // Only an explicit FALSE hides the radio entry; a null setting leaves it shown.
        if (Boolean.FALSE.equals(prefs.isRadioEnabled())) {
            findViewById(R.id.iv_radio).setVisibility(View.GONE);
        }

        // Each number selects the action in MovieNavClickListener. They do not follow layout
        // order: catch-up is 6 and notifications 5.
        findViewById(R.id.select_live).setOnClickListener(new MovieNavClickListener(this, 0));
        findViewById(R.id.select_movie).setOnClickListener(new MovieNavClickListener(this, 1));
        findViewById(R.id.select_serials).setOnClickListener(new MovieNavClickListener(this, 2));
        findViewById(R.id.select_epg).setOnClickListener(new MovieNavClickListener(this, 3));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new MovieNavClickListener(this, 4));
        findViewById(R.id.select_catch_up).setOnClickListener(new MovieNavClickListener(this, 6));
        findViewById(R.id.iv_notifications).setOnClickListener(new MovieNavClickListener(this, 5));
        findViewById(R.id.iv_radio).setOnClickListener(new MovieNavClickListener(this, 7));
        findViewById(R.id.iv_file_download).setOnClickListener(new MovieNavClickListener(this, 8));
        findViewById(R.id.iv_profile).setOnClickListener(new MovieNavClickListener(this, 9));
        findViewById(R.id.iv_profile_re).setOnClickListener(new MovieNavClickListener(this, 10));
        findViewById(R.id.iv_settings).setOnClickListener(new MovieNavClickListener(this, 11));

        // The long-click kinds 0, 1 and 2 match the live, movie and series tiles.
        findViewById(R.id.select_live).setOnLongClickListener(new MovieUiLongClickListener(this, 0));
        findViewById(R.id.select_movie).setOnLongClickListener(new MovieUiLongClickListener(this, 1));
        findViewById(R.id.select_serials).setOnLongClickListener(new MovieUiLongClickListener(this, 2));

        // An empty stored date means the section was never downloaded: the label shows the
        // download icon and the overlays stay on the tiles.
        updateDateView(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
        updateDateView(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
        updateDateView(prefs.getStringPref("date_series").isEmpty(), "date_series", true);

        // Silent account refresh: only with a network; the callback saves the reply on success.
        if (NetworkUtils.isConnected(this)) {
            new LoginTask(new MovieUiCallbacks(this, 4), prefs.getBaseUrl(),
                    app.text.AppUtils.buildCredentialsForm(prefs.getUsername(), prefs.getPassword())).execute();
        }

        // The data sync screen raises these flags when a section changed on the server; each is
        // reset before its bar starts, so a recreate does not run it again.
        if (AppState.liveUpdated.equals("1")) {
            AppState.liveUpdated = "0";
            pbLive.setVisibility(View.VISIBLE);
            liveProgress = 0;
            pbLive.setProgress(0);
            findViewById(R.id.vw_live_tv).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_live_epg).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_catch_up).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_multiple_screen).setVisibility(View.VISIBLE);
            // This runnable kind also stores the section date on every tick.
            liveHandler.postDelayed(new MovieProgressRunnable(this, 3), 10);
        }
        if (AppState.moviesUpdated.equals("1")) {
            AppState.moviesUpdated = "0";
            pbMovie.setVisibility(View.VISIBLE);
            movieProgress = 0;
            pbMovie.setProgress(0);
            findViewById(R.id.vw_movie).setVisibility(View.VISIBLE);
            // This runnable kind also stores the section date on every tick.
            movieHandler.postDelayed(new MovieProgressRunnable(this, 4), 10);
        }
        if (AppState.seriesUpdated.equals("1")) {
            AppState.seriesUpdated = "0";
            pbSeries.setVisibility(View.VISIBLE);
            seriesProgress = 0;
            pbSeries.setProgress(0);
            findViewById(R.id.vw_serials).setVisibility(View.VISIBLE);
            // This runnable kind also stores the section date on every tick.
            seriesHandler.postDelayed(new MovieProgressRunnable(this, 5), 10);
        }

        // The slider posters of this theme (MovieUiCallbacks kind 2 fills AppState.slideList).
        if (NetworkUtils.isConnected(this)) {
            new PosterListTask(new MovieUiCallbacks(this, 2),
                    new AdManager(this).buildMultipartRequest("get_poster", "movie_ui", "")).execute();
        } else {
            // Offline no poster reply can arrive, so the slider spinner is hidden at once.
            findViewById(R.id.pb).setVisibility(View.GONE);
        }

        // Clears the shared dialog state once the screen is up.
        new Handler(Looper.getMainLooper()).postDelayed(new MovieUiTickRunnable(this, 1), 600);

        // Ads are preloaded only off TV boxes; the ads stand-in never fills.
        if (!DeviceUtils.isTvBox(this)) {
            // One rewarded ad is preloaded if any section uses rewarded ads, not one per section;
            // a blank id skips the load.
            if (AppState.rewardedAdLive || AppState.rewardedAdMovie || AppState.rewardedAdSeries || AppState.rewardedAdEpg || AppState.rewardedAdCatchUp) {
                // The id is trimmed first, so an id of only spaces counts as blank.
                if (!AppState.rewardedAdId.trim().isEmpty()) {
                    RewardedAd.load(getApplicationContext(), AppState.rewardedAdId, new AdRequest.Builder().build(), new RewardedLoadCallback());
                }
            }
            // A null interstitial flag counts as off.
            if (Boolean.TRUE.equals(AppState.isInterstitialAd)) {
                if (!AppState.interstitialAdId.trim().isEmpty()) {
                    // The application context is passed, so the load does not hold this activity,
                    // which recreate() can replace.
                    InterstitialAd.load(getApplicationContext(), AppState.interstitialAdId, new AdRequest.Builder().build(), new InterstitialLoadCallback());
                }
            }
        }

        // Back opens the exit dialog (the home screens' BackPressCallback branch).
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 33));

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
            updateDateView(prefs.getStringPref("date_tv").isEmpty(), "date_tv", true);
            updateDateView(prefs.getStringPref("date_movies").isEmpty(), "date_movies", true);
            updateDateView(prefs.getStringPref("date_series").isEmpty(), "date_series", true);
        }
        // Cleared before recreate() so the new instance does not recreate again.
        if (Boolean.TRUE.equals(AppState.isRecreate)) {
            AppState.isRecreate = false;
            // recreate() only schedules the relaunch, so super.onResume below still runs on this
            // instance.
            recreate();
        }
        super.onResume();
    }

    @Override
    public final void onDestroy() {
        // Every pending progress and slide tick is dropped, so no chain touches the views of a
        // destroyed screen.
        liveHandler.removeCallbacksAndMessages(null);
        movieHandler.removeCallbacksAndMessages(null);
        seriesHandler.removeCallbacksAndMessages(null);
        slideHandler.removeCallbacksAndMessages(null);
        // The dialog is closed here so its window does not outlive the activity; a window already
        // detached throws IllegalArgumentException, which is ignored.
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
    public static void onLoadStarted(MovieUiActivity activity) {
        // A dialog shown on a finishing activity could not attach its window, so nothing is shown
        // then.
        if (activity.isFinishing()) {
            return;
        }
        // The isShowing check keeps a second load start from showing the dialog twice.
        if (activity.loadingDialog != null && !activity.loadingDialog.dialog.isShowing()) {
            activity.loadingDialog.show();
        }
    }

    /**
     * Dismisses the loading dialog if it is showing; a window already detached is ignored.
     */
    public static void onLoadFinished(MovieUiActivity activity) {
        if (activity.loadingDialog != null && activity.loadingDialog.dialog.isShowing()) {
            try {
                activity.loadingDialog.dismiss();
            } catch (IllegalArgumentException ignored) {}
        }
    }

    /**
     * A slider load that failed ends like a finished one: the loading dialog goes away.
     */
    public static void onLoadFailed(MovieUiActivity activity) {
        onLoadFinished(activity);
    }

    /**
     * Refreshes one section's header from its stored date. An empty date means the catalog was
     * never downloaded: the download icon and no date; otherwise the renew icon and "last updated"
     * with the date. With call TRUE the tile overlays follow the same state.
     */
    public final void updateDateView(Boolean empty, String section, Boolean call) {
        // A section other than the three keys changes nothing; a null section throws
        // NullPointerException from the String switch.
        switch (section) {
            case "date_tv":
                // Only Boolean.TRUE counts as empty, so a null empty flag shows the renew icon and
                // the date.
                tvAutoRenewIcon.setImageResource(Boolean.TRUE.equals(empty) ? R.drawable.ic_file_download : R.drawable.ic_repeate);
                // The date is appended straight after the last_updated string with no separator,
                // so any space has to be in the string resource.
                tvAutoRenewText.setText(Boolean.TRUE.equals(empty) ? "" : getString(R.string.last_updated) + prefs.getStringPref("date_tv"));
                // With call FALSE or null the tile overlays keep their current visibility; only
                // the header changes.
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
    }

    /**
     * Downloads the section's catalog when connected; offline the bar is hidden and a
     * no-internet error is shown instead. loadMovies and loadSeries follow the same rule.
     */
    public final void loadLive() {
        if (NetworkUtils.isConnected(this)) {
            // MovieUiCallbacks kinds on this screen are 0 movies, 1 live, 2 posters, 3 series and
            // 4 login; a new use must not reuse one of them.
            new LoadLiveTask(this, new MovieUiCallbacks(this, 1)).execute();
        } else {
            // Offline, only the bar is hidden; the progress value and the tile overlays stay as
            // they were.
            pbLive.setVisibility(View.GONE);
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), true);
        }
    }

    public final void loadMovies() {
        if (NetworkUtils.isConnected(this)) {
            new LoadMoviesTask(this, new MovieUiCallbacks(this, 0)).execute();
        } else {
            pbMovie.setVisibility(View.GONE);
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), true);
        }
    }

    public final void loadSeries() {
        if (NetworkUtils.isConnected(this)) {
            new LoadSeriesTask(this, new MovieUiCallbacks(this, 3)).execute();
        } else {
            pbSeries.setVisibility(View.GONE);
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), true);
        }
    }

    /**
     * True if the live catalog was downloaded (a live TV date is stored). Otherwise the download
     * dialog opens and false is returned, so the caller stops and the dialog drives the next step.
     */
    public final boolean canOpen() {
        if (!prefs.getStringPref("date_tv").isEmpty()) {
            return true;
        }
        AppDialogs.showDownloadDialog(this, new MovieUiCallback(this, 0));
        return false;
    }

    /**
     * Shows the poster at AppState.slidePosition. The picture goes into the slider view; a second
     * load into sliderTarget (BannerCallback mode 0) hands the bitmap to the palette tint and
     * calls initContent once.
     */
    public final void showSlide() {
        ArrayList slides = AppState.slideList;
        // With no posters nothing changes: slidePosition is kept and the slider stays as the
        // layout left it.
        if (slides.isEmpty()) {
            return;
        }
        // The position wraps to the start, for example with 3 posters position 3 goes back to 0.
        if (AppState.slidePosition >= slides.size()) {
            AppState.slidePosition = 0;
        }
        // The list is untyped, so every element must be a Poster or this cast throws
        // ClassCastException.
        String image = ((Poster) slides.get(AppState.slidePosition)).posterImage;
        int placeHolder = AppUtils.getThemeBackground(this);
        findViewById(R.id.rl_slider).setVisibility(View.VISIBLE);
        // The theme background serves as both placeholder and error image, so a failed poster
        // shows the screen background.
        Picasso.get().load(image).placeholder(placeHolder).error(placeHolder).into(ivSlider);
        // sliderTarget is the same field on every slide, so the target stays strongly held while
        // Picasso loads.
        Picasso.get().load(image).into(sliderTarget);
    }

    /**
     * Runs once, after the first slide image was handled: on TV boxes the focus goes back to the
     * live tile, so the slider taking the screen does not leave D-pad navigation without a start.
     */
    public static void initContent(MovieUiActivity activity) {
        if (DeviceUtils.isTvBox(activity)) {
            activity.findViewById(R.id.select_live).requestFocus();
        }
    }

    /**
     * Tints the slider shade from the poster's colours: its dark muted swatch, else its dark
     * vibrant colour, else the theme's default shade.
     */
    public static void applySliderColors(MovieUiActivity activity, Palette palette) {
        // A null palette leaves the current tint in place.
        if (activity.isFinishing() || palette == null) {
            return;
        }
        int fallback = activity.getResources().getColor(R.color.slider_shade_default);
        Palette.Swatch swatch = palette.getDarkMutedSwatch();
        // The fallback shade is used only when the poster has neither a dark muted swatch nor a
        // dark vibrant colour.
        int shade = swatch != null ? swatch.getRgb() : palette.getDarkVibrantColor(fallback);
        // Only the tint changes; the shade view keeps its own background drawable.
        activity.findViewById(R.id.vw_slider_shade).setBackgroundTintList(ColorStateList.valueOf(shade));
    }
}
