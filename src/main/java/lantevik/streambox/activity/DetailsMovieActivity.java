/*
 * Shows the details page for one movie named in the intent extras, loads its full info from the
 * server and manages download and resume state. onCreate binds the views and click listeners,
 * fills the resume bar from the saved seek data and starts MovieInfoTask with a get_vod_info form.
 * downloadMovie and updateDownloadedStatus do nothing useful while movieItem is null. While the
 * activity is resumed, refreshDownloadProgress polls the static DownloadService.downloadList once
 * a second through handler and progressUpdater. onPause stops that loop and onResume restarts it.
 */
package lantevik.streambox.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.nexasystems.iptvplayer.R;

import java.util.Locale;

import androidx.lifecycle.AppActionRunnable;
import app.account.ActivityCallback;
import handlers.DetailsClickListener;
import app.handlers.WindowInsetsApplier;
import tasks.MovieInfoTask;

import model.DownloadItem;
import model.ProgressTask;

import cache.AppState;

import network.NetworkUtils;

import device.DeviceUtils;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import ui.LoadingDialog;

import errors.ServerErrorHandler;

import base.BaseActivity;

import listener.ResultCallback;

public class DetailsMovieActivity extends BaseActivity {

    public TextView  titleText, directedText, releaseText, durationText,
              genreText, plotText;
    public String streamId, streamName, streamIcon, streamRating;
    public ImageView posterImage, favButton, downloadButton, star1, star2, star3, star4, star5,
              downloadCloseButton;
    public int backgroundRes;
    public ProgressBar downloadProgress;
    public TextView downloadStatus;
    public LoadingDialog progressDialog;
    public LinearLayout pageLayout;
    public FrameLayout shimmerLayout;

    public ActivityResultLauncher<String> permissionLauncher;
    public AdManager adLoader;
    public StreamDatabaseHelper database;
    public PrefsManager prefs;
    public ProgressTask movieItem;

    public int retryCount = 0;
    public static final int ORIENTATION_LANDSCAPE = 0;
    /**
     * Bound to the main looper, so the posted progress updates change views on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted by refreshDownloadProgress with a 1000 ms delay; each post first removes any pending
     * copy.
     */
    public final AppActionRunnable progressUpdater = new AppActionRunnable(this, 21);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_details_movie;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate so the page is landscape before its layout is built.
        setRequestedOrientation(ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        final View root = findViewById(R.id.theme_bg_details);
        ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsApplier(8));

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applySystemUi(this);
        // The same theme background fills both the blurred backdrop and the alpha overlay.
        backgroundRes = AppUtils.getThemeBackground(this);
        ((ImageView) findViewById(R.id.iv_bg_blur)).setImageResource(backgroundRes);
        ((ImageView) findViewById(R.id.iv_alpha)).setImageResource(backgroundRes);
        findViewById(R.id.iv_back_page).setOnClickListener(new DetailsClickListener(this, 0));


        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(this,false);

        streamId = getIntent().getStringExtra("stream_id");
        streamName = getIntent().getStringExtra("stream_name");
        streamIcon = getIntent().getStringExtra("stream_icon");
        streamRating = getIntent().getStringExtra("stream_rating");

        adLoader = new AdManager(this);
        database = new StreamDatabaseHelper(this);
        prefs = new PrefsManager(this);

        pageLayout = findViewById(R.id.ll_page);
        shimmerLayout = findViewById(R.id.fl_shimmer);
        posterImage = findViewById(R.id.iv_poster);
        titleText = findViewById(R.id.tv_page_title);
        favButton = findViewById(R.id.iv_fav);
        downloadButton = findViewById(R.id.iv_download);
        downloadProgress = findViewById(R.id.pb_download);
        downloadCloseButton = findViewById(R.id.iv_download_close);
        downloadStatus = findViewById(R.id.tv_download_status);
        // Called once the status view is bound, so the page opens with no download text until
        // refreshDownloadProgress decides what to show.
        hideDownloadStatus();
        directedText = findViewById(R.id.tv_directed);
        releaseText = findViewById(R.id.tv_release);
        durationText = findViewById(R.id.tv_duration);
        genreText = findViewById(R.id.tv_genre);
        plotText = findViewById(R.id.tv_plot);
        star1 = findViewById(R.id.iv_star_1);
        star2 = findViewById(R.id.iv_star_2);
        star3 = findViewById(R.id.iv_star_3);
        star4 = findViewById(R.id.iv_star_4);
        star5 = findViewById(R.id.iv_star_5);
        ProgressBar resume_progressBar = findViewById(R.id.pr_movies);
        TextView resume_txt = findViewById(R.id.tv_play_movie);
        // Resume mode needs a saved row in movie_seek for this id and name. Without one, the
        // button reads play and the bar stays hidden.
        if (database.hasSeek("movie_seek", streamId, streamName)) {
            resume_txt.setText(R.string.resume);
            try {
                // The bar shows seek_full, the watched percent (seek is the position in ms).
                long time = database.getSeekFull("movie_seek", streamId, streamName);
                if (time > 0) {
                    resume_progressBar.setVisibility(View.VISIBLE);
                    // The long passes through String and parseInt, so a value beyond the int range
                    // throws and the catch hides the bar. A value of 45 sets the bar to 45.
                    resume_progressBar.setProgress(Integer.parseInt(String.valueOf(time)));
                }else {
                    resume_progressBar.setVisibility(View.GONE);
                }
            } catch (Exception ignored) {
                resume_progressBar.setVisibility(View.GONE);
            }
        }else {
            resume_txt.setText(R.string.play);
            resume_progressBar.setVisibility(View.GONE);
        }

        favButton.setOnClickListener(new DetailsClickListener(this, 1));
        downloadButton.setOnClickListener(new DetailsClickListener(this, 6));
        downloadCloseButton.setOnClickListener(new DetailsClickListener(this, 2));
        findViewById(R.id.ll_play_movie).setOnClickListener(new DetailsClickListener(this, 3));
        findViewById(R.id.ll_play_trailer).setOnClickListener(new DetailsClickListener(this, 4));
        findViewById(R.id.ll_images).setOnClickListener(new DetailsClickListener(this, 5));

        LinearLayout adHeaderContainer = findViewById(R.id.ll_adView);
        adLoader.loadBanner(adHeaderContainer, AppState.bannerMovie);

        // TV remotes start with focus on the play button.
        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.ll_play_movie).requestFocus();
        }

        // Registered during onCreate, before the activity starts, as registerForActivityResult
        // requires. checkStoragePermission launches it.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityCallback(this, 2));

        loadMovieInfo();
    }

    /**
     * This method will loading Movie Info
     */
    public final void loadMovieInfo() {
        // Without network only the error is shown and no info request is made.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new MovieInfoTask(this, new ResultCallback(this, 29), app.text.AppUtils.buildActionFormWithExtra("get_vod_info", "vod_id", streamId,prefs.getUsername(),prefs.getPassword())).execute();
        }else {
            ServerErrorHandler.showError(this,getString(R.string.err_internet_not_connected),false);
        }
    }

    /**
     * API 33 and up returns TRUE without asking. API 29 to 32 checks READ_EXTERNAL_STORAGE and
     * older versions check WRITE_EXTERNAL_STORAGE. When the permission is missing, the request is
     * launched and FALSE returned, so downloadMovie stops for this tap.
     */
    public final Boolean checkStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Boolean.TRUE;
        }
        String permission;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            permission = Manifest.permission.READ_EXTERNAL_STORAGE;
        } else {
            permission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        }
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            permissionLauncher.launch(permission);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /**
     * The download button, with the checks of the episode download (SeriesDownloadHandler): the
     * download setting, the network and the download network, the storage permission (once it is
     * granted, the user taps again), then already downloading or downloaded. The movie goes to
     * DownloadService by AdManager.startDownload, stored in download_movie.
     */
    public final void downloadMovie() {
        // The container comes with the info reply; until then the movie URL can't be built.
        if (movieItem == null) return;
        // Both the account download flag and the ui_download setting (default true) must be on.
        if (!(prefs.isDownload() && prefs.prefs.getBoolean("ui_download", true))) {
            ServerErrorHandler.showMessage(this, getString(R.string.err_cannot_use_features), false);
            return;
        }
        if (!NetworkUtils.isInternetConnected(this)) {
            ServerErrorHandler.showMessage(this, getString(R.string.err_internet_not_connected), false);
            return;
        }
        // Separate from connectivity: the current network must also be one downloads are allowed
        // on.
        if (!NetworkUtils.isDownloadAllowed(this, prefs)) {
            ServerErrorHandler.showMessage(this, getString(R.string.err_download_network_restricted), false);
            return;
        }
        if (Boolean.FALSE.equals(checkStoragePermission())) return;
        // Matches on both id and type, so a queued item of another type with the same id does not
        // block the movie.
        for (DownloadItem queued : DownloadService.downloadList) {
            if (queued != null && streamId.equals(queued.streamId) && "download_movie".equals(queued.type)) {
                ServerErrorHandler.showMessage(this, getString(R.string.downloading), false);
                return;
            }
        }
        // The normalized extension is the key for both the downloaded check and the stored item,
        // so later lookups agree; the URL itself is built from the raw containerExtension.
        String container = app.text.AppUtils.ensureExtension(movieItem.containerExtension);
        if (Boolean.TRUE.equals(database.isDownloaded("download_movie", streamId, container))) {
            ServerErrorHandler.showMessage(this, getString(R.string.already_download), false);
            return;
        }
        DownloadItem item = new DownloadItem(streamName, streamId, streamIcon,
                ActivityUtils.buildMovieUrl(prefs.getBaseUrl(), prefs.getUsername(), prefs.getPassword(),
                        streamId, movieItem.containerExtension), container);
        item.type = "download_movie";
        // Queued under the same download_movie type that the queue check above and
        // refreshDownloadProgress match on.
        adLoader.startDownload("download_movie", item);
    }

    public final void hideDownloadStatus() {
        if (downloadStatus == null) return;
        downloadStatus.setText("");
        downloadStatus.setVisibility(View.GONE);
    }

    /**
     * Clamps to 0 to 100 before formatting: 150 gives the downloading text followed by 100%, and
     * -5 gives 0%. Digits follow the default locale.
     */
    public final String formatProgress(int value) {
        int clamped = Math.max(0, Math.min(100, value));
        return String.format(Locale.getDefault(),
                "%s %d%%",
                getString(R.string.downloading),
                clamped);
    }

    /**
     * Two loading modes. With shimmer details on, the shimmer placeholder is hidden and emptied;
     * otherwise the loading dialog is dismissed if it is showing.
     */
    public final void updateLoadingState() {
        if (Boolean.TRUE.equals(prefs.isShimmerDetails())) {
            shimmerLayout.setVisibility(View.GONE);
            shimmerLayout.removeAllViews();
        } else {
            if (progressDialog.dialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * This method will refresh the movie download progress view (progress bar + status).
     */
    public final void refreshDownloadProgress() {
        // Keep scheduling in `finally` so updates continue even if a transient error happens.
        try {
            // An empty queue and a queue with no entry for this movie both reset the bar and fall
            // back to the downloaded label.
            if (!DownloadService.downloadList.isEmpty()) {
                boolean isMovieDownloading = false;
                int currentProgress = 0;

                for (int i = 0; i < DownloadService.downloadList.size(); i++) {
                    DownloadItem downloadItem = DownloadService.downloadList.get(i);
                    if (downloadItem == null) continue;

                    String downloadType = downloadItem.type;
                    // An empty type also counts as a movie download, and the first matching entry
                    // wins.
                    if ((downloadType.isEmpty() || "download_movie".equals(downloadType))
                            && streamId.equals(downloadItem.streamId)) {
                        isMovieDownloading = true;
                        currentProgress = downloadItem.progress;
                        break;
                    }
                }

                if (isMovieDownloading) {
                    if (movieItem != null) {
                        // Flags the loaded movie as downloading whenever a queue entry for it is
                        // found.
                        movieItem.isDownloading = Boolean.TRUE;
                    }
                    downloadProgress.setVisibility(View.VISIBLE);
                    downloadCloseButton.setVisibility(View.VISIBLE);
                    downloadProgress.setProgress(currentProgress);
                    String progressText = formatProgress(currentProgress);
                    // Returning here still runs the finally block, so polling continues.
                    if (downloadStatus == null) return;
                    downloadStatus.setText(progressText);
                    downloadStatus.setVisibility(View.VISIBLE);
                } else {
                    downloadProgress.setVisibility(View.GONE);
                    downloadCloseButton.setVisibility(View.GONE);
                    downloadProgress.setProgress(0);
                    updateDownloadedStatus();
                }
            } else {
                downloadProgress.setVisibility(View.GONE);
                downloadCloseButton.setVisibility(View.GONE);
                downloadProgress.setProgress(0);
                updateDownloadedStatus();
            }
        } catch (Exception e) {
            // Errors are skipped; the next scheduled run tries again.
        } finally {
            // Removing before posting leaves only one pending update, even when onResume and the
            // runnable both call this.
            handler.removeCallbacks(progressUpdater);
            handler.postDelayed(progressUpdater, 1000);
        }
    }

    public final void updateDownloadedStatus() {
        if (downloadStatus == null || movieItem == null) {
            hideDownloadStatus();
            return;
        }

        // Uses the same normalized extension as downloadMovie, so a finished download is found
        // under the same key.
        if (Boolean.TRUE.equals(database.isDownloaded("download_movie", streamId,
                app.text.AppUtils.ensureExtension(movieItem.containerExtension)))) {
            downloadStatus.setText(getString(R.string.downloaded));
            if (downloadStatus != null) {
                downloadStatus.setVisibility(View.VISIBLE);
            }
        } else {
            hideDownloadStatus();
        }
    }

    /**
     * This method will called when activity will on destroy
     */
    @Override
    public final void onDestroy() {
        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Closed on destroy and set to null, so a repeated call skips the close.
        if (database != null) {
            database.close();
            database = null;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the page and home goes through AppUtils.navigateToHome; other keys get the
        // default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.navigateToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This method will called when activity will on pause
     */
    @Override
    public final void onPause() {
        try {
            // Stops the one-second poll while the page is not in the foreground.
            handler.removeCallbacks(progressUpdater);
        } catch (Exception e) {
            Log.e("DetailsMovieActivity", "onPause: ", e);
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs one pass at once and schedules the next, restarting the loop that onPause stopped.
        refreshDownloadProgress();
    }
}
