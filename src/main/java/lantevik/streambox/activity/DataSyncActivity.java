/*
 * Refreshes the cached live, movie and series catalogs in a fixed order and shows progress on a
 * three-step tracker. onCreate records the time in update_date and begins the chain: live, then
 * syncMovies, then syncSeries, then finishSync. Each step either moves straight on when its
 * section is skipped or starts its own sync task. syncCategory and syncCategoryList are static
 * helpers: they post the stored credentials to player_api.php, write the reply to a file and
 * report whether it holds any items. Without a network the chain never starts and the app goes to
 * openOneUi.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import app.handlers.LiveStreamSyncTask;
import app.handlers.SeriesSyncTask;
import app.handlers.VodSyncTask;
import app.handlers.WindowInsetsApplier;

import cache.AppState;

import network.NetworkUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

import androidx.core.view.ViewCompat;

import errors.ServerErrorHandler;

import base.BaseActivity;

public class DataSyncActivity extends BaseActivity {

    public CatalogCache cache;
    public PrefsManager prefs;
    public TextView percentText, statusText;
    public ProgressBar progressBar;

    /**
     * Each line view and its step view light up together, driven by updateProgress's lineLevel.
     */
    public View lineLive, lineMovies, lineSeries, stepLive, stepMovies, stepSeries;
    public static final int ORIENTATION_LANDSCAPE = 0;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_data_sync;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        final View root = findViewById(R.id.theme_bg);
        ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsApplier(7));

        cache = new CatalogCache(this);
        prefs = new PrefsManager(this);

        percentText = findViewById(R.id.tv_sync_percent);
        statusText = findViewById(R.id.tv_sync_status);
        progressBar = findViewById(R.id.pb_sync);

        lineLive = findViewById(R.id.view_line_live);
        lineMovies = findViewById(R.id.view_line_movies);
        lineSeries = findViewById(R.id.view_line_series);

        stepLive = findViewById(R.id.view_step_live);
        stepMovies = findViewById(R.id.view_step_movies);
        stepSeries = findViewById(R.id.view_step_series);

        // Checked before update_date is written, so a start without network leaves the previous
        // sync time in place.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ServerErrorHandler.showError(this,getString(R.string.err_internet_not_connected),false);
            AppUtils.openOneUi(this);
            return;
        }

        // Store the time of this update
        Calendar calendar = Calendar.getInstance();
        cache.setString("update_date", new SimpleDateFormat("dd-MM-yyyy HH:mm:ss").format(calendar.getTime()));

        // The bar only spins; percentText shows the figure for each step (5, 45, 70, 90, 100).
        progressBar.setIndeterminate(true);
        updateProgress(5, 0, getString(R.string.sync_preparing));

        updateProgress(45, 1, getString(R.string.sync_live));

        // Live is skipped when prefs report date_tv empty or auto_update_live is false (it
        // defaults to true). Otherwise LiveStreamSyncTask takes over this step.
        if (prefs.isDateEmpty("date_tv")) {
            syncMovies();
        } else if (!prefs.prefs.getBoolean("auto_update_live", true)) {
            syncMovies();
        } else {
            new LiveStreamSyncTask(this).execute();
        }
    }


    /**
     * Step two follows the same rule with date_movies and auto_update_movies; when skipped, it
     * goes straight on to syncSeries.
     */
    public final void syncMovies() {
        updateProgress(70, 2, getString(R.string.sync_movies));
        if (prefs.isDateEmpty("date_movies")) {
            syncSeries();
        } else if (!prefs.prefs.getBoolean("auto_update_movies", true)) {
            syncSeries();
        } else {
            new VodSyncTask(this).execute();
        }
    }

    /**
     * Last step, driven by date_series and auto_update_series; when skipped, it goes straight to
     * finishSync.
     */
    public final void syncSeries() {
        updateProgress(90, 3, getString(R.string.sync_series));
        if (prefs.isDateEmpty("date_series")) {
            finishSync();
        } else if (!prefs.prefs.getBoolean("auto_update_series", true)) {
            finishSync();
        } else {
            new SeriesSyncTask(this).execute();
        }
    }

    /**
     * The isFinishing guard skips the toast and navigation when the activity is already closing by
     * the time a task ends.
     */
    public final void finishSync() {
        if (isFinishing()) return;
        updateProgress(100, 3, getString(R.string.sync_done));
        Toast.makeText(this, getString(R.string.sync_done), Toast.LENGTH_SHORT).show();
        AppUtils.openOneUi(this);
    }

    /**
     * lineLevel is how many steps are lit: 0 none, 1 live, 2 live and movies, 3 all. For example,
     * (70, 2, text) lights live and movies and leaves series inactive.
     */
    public final void updateProgress(int percent, int lineLevel, String text) {
        statusText.setText(text);
        percentText.setText(percent + "%");

        lineLive.setBackgroundResource(lineLevel >= 1 ? R.drawable.bg_sync_line_active : R.drawable.bg_sync_line_inactive);
        lineMovies.setBackgroundResource(lineLevel >= 2 ? R.drawable.bg_sync_line_active : R.drawable.bg_sync_line_inactive);
        lineSeries.setBackgroundResource(lineLevel >= 3 ? R.drawable.bg_sync_line_active : R.drawable.bg_sync_line_inactive);
        stepLive.setBackgroundResource(lineLevel >= 1 ? R.drawable.bg_sync_step_active : R.drawable.bg_sync_step_inactive);
        stepMovies.setBackgroundResource(lineLevel >= 2 ? R.drawable.bg_sync_step_active : R.drawable.bg_sync_step_inactive);
        stepSeries.setBackgroundResource(lineLevel >= 3 ? R.drawable.bg_sync_step_active : R.drawable.bg_sync_step_inactive);
    }

    /**
     * Posts the action form to player_api.php, writes the reply to f and counts the array items in
     * it. Returns true when the post succeeded and at least one item came back, but stores the
     * count only when it changed. For example, with date_movies, a currentSize of 1200 and 1250
     * items, movie_size_all becomes 1250 and moviesUpdated becomes "1". Any dateKey other than
     * date_tv or date_movies takes the series branch. A failed post or zero items returns false
     * and stores nothing.
     */
    public static boolean syncCategory(DataSyncActivity act, String action, File f, int currentSize, String dateKey) {
        if (app.text.AppUtils.postToFile(act.prefs.buildUrl("player_api.php"), app.text.AppUtils.buildActionForm(action, act.prefs.getUsername(), act.prefs.getPassword()), f)) {
            int size = app.text.AppUtils.countArrayItems(f);
            if (size > 0) {
                if (size != currentSize) {
                    if ("date_tv".equals(dateKey)) {
                        act.cache.setInt("live_size_all", size);
                        AppState.liveUpdated = "1";
                    } else if ("date_movies".equals(dateKey)) {
                        act.cache.setInt("movie_size_all", size);
                        AppState.moviesUpdated = "1";
                    } else {
                        act.cache.setInt("series_size_all", size);
                        AppState.seriesUpdated = "1";
                    }
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Downloads a category list (action get_live_categories, get_vod_categories or
     * get_series_categories) into the blob CatalogCache reads it from (key json_live_cat,
     * json_movie_cat or json_series_cat); true when the file holds at least one category.
     */
    public static boolean syncCategoryList(DataSyncActivity act, String action, String key) {
        // The file CatalogCache reads for this key is the file the download overwrites.
        File f = act.cache.cacheFile(key);
        return app.text.AppUtils.postToFile(act.prefs.buildUrl("player_api.php"), app.text.AppUtils.buildActionForm(action, act.prefs.getUsername(), act.prefs.getPassword()), f)
                && app.text.AppUtils.countArrayItems(f) > 0;
    }
}
