/*
 * Shows the details page for one series in landscape. onCreate reads the series id, name, rating
 * and cover from the launching Intent, wires the views and click listeners, and then calls
 * loadSeriesInfo. That method requests "get_series_info" for the id with the saved credentials,
 * but only when the device is online. loadEpisodes passes a copy of episodeList to an
 * EpisodesLoadTask, or shows the empty message. hideLoading clears whichever loading indicator the
 * shimmer preference picked. While the download UI is on and an adapter exists, onResume posts a
 * refresh runnable on the main-thread handler, and onPause and onDestroy remove it.
 */
package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.lifecycle.AppActionRunnable;
import app.handlers.DetailsSeriesClickListener;
import app.handlers.EpisodesLoadTask;
import app.handlers.SeriesDetailsCallbacks;
import app.handlers.SeriesDownloadHandler;
import app.handlers.WindowInsetsApplier;
import app.tasks.SeriesInfoTask;
import app.ui.EpisodeAdapter;

import cache.AppState;

import com.nexasystems.iptvplayer.R;

import screen.ActivityUtils;

import model.DownloadItem;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import ui.LoadingDialog;

import device.DeviceUtils;

import network.NetworkUtils;

import java.util.ArrayList;

import errors.ServerErrorHandler;

import base.BaseActivity;

public class DetailsSeriesActivity extends BaseActivity {

    public static final int DEFAULT_POSITION = 0;
    /**
     * Starts at DEFAULT_POSITION, which is 0.
     */
    public int currentIndex = DEFAULT_POSITION;
    /**
     * onCreate overwrites seriesId, seriesName, seriesRating and seriesCover with the Intent
     * extras, so these defaults only last until then, and a missing extra leaves null rather than
     * "0" or an empty string. categoryId keeps "0" unless something else sets it, and loadEpisodes
     * passes it to EpisodesLoadTask.
     */
    public String seriesId = "0", categoryId = "0", sortOrder = "", seriesName = "", seriesRating = "", seriesCover = "";
    public ImageView seriesImage, favIcon, star1, star2;
    public ImageView star3, star4, star5;
    public TextView tvPageTitle, tvDirected, tvRelease, tvGenre, tvPlot;
    public LoadingDialog loadingDialog;
    public EpisodeAdapter episodeAdapter;

    public PrefsManager prefs;
    public StreamDatabaseHelper dbHelper;
    public AdManager adHelper;
    public FrameLayout shimmerLayout;
    public LinearLayout pageLayout;
    public RecyclerView episodesRecycler;
    /**
     * These raw lists start empty in onCreate. loadEpisodes uses episodeList to choose between
     * starting the task and showing the empty message.
     */
    public ArrayList episodeList;
    public ArrayList itemsList;
    public ArrayList downloadList;
    public ActivityResultLauncher<String> resultLauncher;

    /**
     * The handler is bound to the main looper, so refreshTask always runs on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final AppActionRunnable refreshTask = new AppActionRunnable(this, 22);
    /**
     * True while refreshTask is posted. onResume posts only when it is false, so repeated resumes
     * never queue the task twice, and onPause and onDestroy reset it after removing the callback.
     */
    public boolean refreshScheduled = false;
    /**
     * Computed once in onCreate. When false, onResume never schedules the refresh.
     */
    public boolean downloadUiEnabled;
    public int bgResId;

    @Override
    public int getLayoutId() {
        return R.layout.activity_details_series;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate so the page opens in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg_details), new WindowInsetsApplier(9));
        ActivityUtils.setFullScreen(this);
        ActivityUtils.hideSystemBars(this);

        bgResId = AppUtils.getThemeBackground(this);
        ((ImageView) findViewById(R.id.iv_bg_blur)).setImageResource(bgResId);
        ((ImageView) findViewById(R.id.iv_alpha)).setImageResource(bgResId);
        findViewById(R.id.iv_back_page).setOnClickListener(new DetailsSeriesClickListener(this, 3));
        // On TV devices the on-screen back arrow is hidden, and the back key still closes the page
        // through onKeyDown.
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        // getStringExtra returns null for a missing extra, and that null replaces the field
        // default.
        seriesId = getIntent().getStringExtra("series_id");
        seriesName = getIntent().getStringExtra("series_name");
        seriesRating = getIntent().getStringExtra("series_rating");
        seriesCover = getIntent().getStringExtra("series_cover");

        adHelper = new AdManager(this);
        dbHelper = new StreamDatabaseHelper(this);
        prefs = new PrefsManager(this);
        // Both the download setting and the ui_download preference must be true, and an absent
        // ui_download counts as true. For example, isDownload() true with nothing stored under
        // ui_download enables the download UI.
        downloadUiEnabled = prefs.isDownload() && prefs.prefs.getBoolean("ui_download", true);
        adHelper = new AdManager(this, new SeriesDetailsCallbacks(this));
        itemsList = new ArrayList<>();
        episodeList = new ArrayList<>();
        downloadList = new ArrayList<>();
        // hideLoading and onDestroy dismiss this dialog only while its inner dialog is showing.
        loadingDialog = new LoadingDialog(this, false);

        LinearLayout adLayout = findViewById(R.id.ll_adView);
        adHelper.loadBanner(adLayout, AppState.bannerEnabled);

        pageLayout = findViewById(R.id.ll_page);
        shimmerLayout = findViewById(R.id.fl_shimmer);

        tvPageTitle = findViewById(R.id.tv_page_title);
        seriesImage = findViewById(R.id.iv_series);
        tvDirected = findViewById(R.id.tv_directed);
        tvRelease = findViewById(R.id.tv_release);
        tvGenre = findViewById(R.id.tv_genre);
        tvPlot = findViewById(R.id.tv_plot);
        favIcon = findViewById(R.id.iv_fav);

        // Rating stars
        star1 = findViewById(R.id.iv_star_1);
        star2 = findViewById(R.id.iv_star_2);
        star3 = findViewById(R.id.iv_star_3);
        star4 = findViewById(R.id.iv_star_4);
        star5 = findViewById(R.id.iv_star_5);

        favIcon.setOnClickListener(new DetailsSeriesClickListener(this, 0));
        findViewById(R.id.ll_play_trailer).setOnClickListener(new DetailsSeriesClickListener(this, 1));
        findViewById(R.id.iv_filter).setOnClickListener(new DetailsSeriesClickListener(this, 2));

        episodesRecycler = findViewById(R.id.rv_episodes);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        episodesRecycler.setLayoutManager(layoutManager);
        // With nested scrolling off, the episode list does not join scroll gestures with a
        // scrolling parent.
        episodesRecycler.setNestedScrollingEnabled(false);

        // AndroidX requires registration before the activity is started, so this call stays in
        // onCreate. The RequestPermission contract takes a permission name and hands the granted
        // or denied Boolean to SeriesDetailsCallbacks.
        resultLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new SeriesDetailsCallbacks(this));

        // Called last, so every view and helper above already exists when the request starts.
        loadSeriesInfo();
    }

    /**
     * When offline it shows the not-connected error and sends nothing. When online it starts a
     * SeriesInfoTask with a SeriesDownloadHandler bound to this activity and a form for
     * "get_series_info" carrying series_id and the saved username and password.
     */
    public final void loadSeriesInfo() {
        if (!NetworkUtils.isOnline(this)) {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
            return;
        }

        new SeriesInfoTask(
                this,
                new SeriesDownloadHandler(this),
                app.text.AppUtils.buildActionFormWithExtra(
                        "get_series_info",
                        "series_id", seriesId,
                        prefs.getUsername(),
                        prefs.getPassword()
                )
        ).execute();
    }

    public final void hideLoading() {
        // Only an exact true hides and empties the shimmer frame. Any other result goes to the
        // dialog branch, which dismisses only a dialog that is showing.
        if (Boolean.TRUE.equals(prefs.isShimmerDetails())) {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.removeAllViews();
        } else if (loadingDialog.dialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public final void loadEpisodes(){
        if (!episodeList.isEmpty()) {
            // The task gets a new ArrayList copied from episodeList, so later changes to the field
            // do not reach it.
            new EpisodesLoadTask(
                    this,
                    categoryId,
                    new ArrayList<>(episodeList)
            ).execute();
        } else {
            // Nothing in this class hides the empty message again once it is shown.
            findViewById(R.id.tv_empty_msg).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is handled here. Back finishes the page, home goes through
        // AppUtils.navigateToHome, and all other keys fall through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_BACK)) {
            finish();
            return true;
        } else if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_HOME)) {
            AppUtils.navigateToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            loadingDialog.dismiss();
        }
        // The pending refresh is removed so it cannot run after the activity is destroyed.
        handler.removeCallbacks(refreshTask);
        refreshScheduled = false;
        // The adapter's helper is closed and the reference dropped so onResume's episodeAdapter
        // check fails afterwards.
        if (episodeAdapter != null) {
            episodeAdapter.streamHelper.close();
            episodeAdapter = null;
        }
        // Nulling dbHelper after closing it means a later pass through this check skips the close.
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Nothing is scheduled unless the download UI is on and an adapter exists.
        if (!downloadUiEnabled || episodeAdapter == null) {
            return;
        }
        if (!refreshScheduled) {
            handler.post(refreshTask);
            refreshScheduled = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing the flag along with the callback lets the next onResume post refreshTask again.
        handler.removeCallbacks(refreshTask);
        refreshScheduled = false;
    }

    /**
     * Returns true only for an entry in DownloadService.downloadList whose id matches and whose
     * type is "download_episode". A null id or null entries never match.
     */
    public static boolean isEpisodeDownloaded(String id) {
        if (id == null) return false;

        // The scan stops at the first match. For example, id "42" against an entry with streamId
        // "42" and type "download_movie" does not count.
        for (DownloadItem item : DownloadService.downloadList) {
            if (item != null && id.equals(item.streamId) && "download_episode".equals(item.type)) {
                return true;
            }
        }
        return false;
    }
}
