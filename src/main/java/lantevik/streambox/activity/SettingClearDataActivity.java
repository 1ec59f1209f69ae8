/*
 * Shows clear-data options in a two-column grid. A clear-cache entry is labelled with the combined
 * size of the internal and external cache directories, and five more entries appear for the
 * "one_ui" and "stream" login types. Option clicks go to an ActivityCallback given to the adapter.
 * clearAfterDelay shows the loading dialog and posts a BackgroundTask half a second later.
 * folderSize and deleteRecursive walk directory trees recursively, and the database helper opened
 * in onCreate is closed in onDestroy.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import app.account.ActivityCallback;
import app.ui.CastAdapter;

import com.nexasystems.iptvplayer.R;


import device.DeviceUtils;

import format.FormatUtils;

import app.handlers.ActionClickListener;
import app.handlers.InsetsPaddingListener;

import model.SettingItem;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import app.player.events.BackgroundTask;

import screen.ActivityUtils;

import ui.LoadingDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;
import java.util.Random;

public class SettingClearDataActivity extends BaseActivity {

    public static final int DEFAULT_MODE;
    public Boolean isTv;
    public PrefsManager prefs;
    public StreamDatabaseHelper storageHelper;
    public RecyclerView recyclerView;
    public CastAdapter optionAdapter;
    public LoadingDialog loadingDialog;
    public ArrayList<SettingItem> options;
    /**
     * Formatted once in onCreate and embedded in the first option's label each time buildOptions
     * runs.
     */
    public String cacheSize;
    public Boolean channelsCleared = false, moviesCleared = false,
            seriesCleared = false, playbackMoviesCleared = false, playbackEpisodesCleared = false;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_clear_data;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(10));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 13));

        if (Boolean.TRUE.equals(isTv)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        prefs = new PrefsManager(this);
        storageHelper = new StreamDatabaseHelper(this);
        loadingDialog = new LoadingDialog(this,false);
        options = new ArrayList<>();
        recyclerView = findViewById(R.id.rv);

        GridLayoutManager grid = new GridLayoutManager(this, 2);
        grid.setSpanCount(2);
        recyclerView.setLayoutManager(grid);

        try {
            // getExternalCacheDir can return null; folderSize then returns 0 instead of throwing.
            // If the formatting throws, the label falls back to "0 MB".
            long sizeFile = folderSize(getCacheDir()) + folderSize(getExternalCacheDir());
            cacheSize = FormatUtils.formatSize(sizeFile);
        } catch (Exception e){
            cacheSize = "0 MB";
        }

        buildOptions();
    }

    public final void clearAfterDelay(String clearType, String message) {
        // An empty clear type returns before the dialog is shown, so nothing is scheduled.
        if (clearType.isEmpty()) {
            return;
        }

        // The dialog is shown first so it is on screen during the 500 ms wait before the task runs
        // on the main looper.
        loadingDialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(
                new BackgroundTask(this, clearType, message, 8), 500); // Delay in milliseconds
    }

    public final void buildOptions() {
        // Clearing first lets buildOptions run again to refresh the cache label without
        // duplicating rows; the list stays the same instance the adapter holds.
        if (!options.isEmpty()) {
            options.clear();
        }

        options.add(new SettingItem(getResources().getString(R.string.clear_cache)+" "+ cacheSize,
                R.drawable.ic_clean_code));

        // Other login types get only the clear-cache entry, one row instead of six.
        if (prefs.getLoginType().equals("one_ui") || prefs.getLoginType().equals("stream")) {
            options.add(new SettingItem(getResources().getString(R.string.clear_channels),
                    R.drawable.ic_trash));

            options.add(new SettingItem(getResources().getString(R.string.clear_movies),
                    R.drawable.ic_trash));

            options.add(new SettingItem(getResources().getString(R.string.clear_series),
                    R.drawable.ic_trash));

            options.add(new SettingItem(getResources().getString(R.string.clear_playback_movies),
                    R.drawable.ic_trash));

            options.add(new SettingItem(getResources().getString(R.string.clear_playback_episodes),
                    R.drawable.ic_trash));
        }

        // The adapter is created once and later calls only notify it; TV focus is requested only
        // on the first build.
        if (optionAdapter == null) {
            optionAdapter = new CastAdapter(options, new ActivityCallback(this, 13),
                    0);
            recyclerView.setAdapter(optionAdapter);
            if (Boolean.TRUE.equals(isTv)){
                recyclerView.requestFocus();
            }
        } else {
            optionAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sums file lengths depth-first. A null directory or a null listFiles() result throws inside
     * the try and yields 0, and an error partway through returns the partial sum reached so far.
     */
    public static long folderSize(File directory) {
        long length = 0;

        try {
            for (File file : Objects.requireNonNull(directory.listFiles())) {
                if (file != null) {
                    if (file.isDirectory()) {
                        length += folderSize(file);
                    } else if (file.isFile()) {
                        length += file.length();
                    }
                }
            }
        } catch (Exception ignored) {}

        return length;
    }

    public static void deleteRecursive(File fileOrDirectory) {
        // Children are deleted before the directory itself, since File.delete fails on a non-empty
        // directory; null or missing paths are skipped.
        if (fileOrDirectory != null && fileOrDirectory.exists()) {
            File[] files = fileOrDirectory.listFiles();
            if (files != null) {
                for (File child : files) { deleteRecursive(child); }
            }
            if (!fileOrDirectory.delete()) {
                fileOrDirectory.getAbsolutePath();
                Random random = app.text.AppUtils.random;
            }
        }
    }

    @Override
    public final void onDestroy() {
        // A failure while closing is swallowed so super.onDestroy still runs.
        try {
            storageHelper.close();
        } catch (Exception e) {
            Random random = app.text.AppUtils.random;
        }

        super.onDestroy();
    }
}
