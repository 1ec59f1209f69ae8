/*
 * Checks and queues an episode download for the series details screen. downloadEpisode runs its
 * checks in a fixed order and stops at the first one that fails: helpers present, feature enabled,
 * online, network allowed, storage permission, notification permission, not in progress, not
 * already stored. Most failures show a message. A missing permission launches the activity's
 * resultLauncher and returns, so the user must tap again once it is granted. When every check
 * passes, it builds the stream URL from the stored credentials and passes a DownloadItem to
 * adHelper.
 */
package app.handlers;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;
import errors.ServerErrorHandler;
import model.DownloadItem;
import model.EpisodeItem;
import network.NetworkUtils;
import app.text.AppUtils;
import lantevik.streambox.activity.DetailsSeriesActivity;

public final class SeriesDownloadHandler {

    public final DetailsSeriesActivity activity;

    public SeriesDownloadHandler(DetailsSeriesActivity activity) {
        this.activity = activity;
    }

    public void downloadEpisode(EpisodeItem episode) {

        // A null episode does nothing, with no message.
        if (episode != null) {

            String episodeContainer = episode.containerExtension;

            String episodeId = episode.episodeId;

            // A missing helper also ends the call silently, before any message or permission
            // request.
            if (activity.adHelper == null
                    || activity.dbHelper == null
                    || activity.prefs == null) return;

            if (!activity.downloadUiEnabled) {
                ServerErrorHandler.showMessage(
                        activity,
                        activity.getString(R.string.err_cannot_use_features),
                        false
                );
                return;
            }

            if (!NetworkUtils.isInternetConnected(activity)) {
                ServerErrorHandler.showMessage(
                        activity,
                        activity.getString(R.string.err_internet_not_connected),
                        false
                );
                return;
            }

            if (!NetworkUtils.isDownloadAllowed(activity, activity.prefs)) {
                ServerErrorHandler.showMessage(
                        activity,
                        activity.getString(R.string.err_download_network_restricted),
                        false
                );
                return;
            }

            boolean hasStorage;

            // From API 33 no storage permission is checked.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                hasStorage = true;

            } else {

                // API 29 to 32 checks the read permission; older versions check the write
                // permission.
                String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                        ? Manifest.permission.READ_EXTERNAL_STORAGE
                        : Manifest.permission.WRITE_EXTERNAL_STORAGE;

                hasStorage = ContextCompat.checkSelfPermission(activity, permission)
                        == PackageManager.PERMISSION_GRANTED;

                if (!hasStorage) {
                    // The request only starts here; the call returns just below without
                    // downloading, whatever the user later chooses.
                    activity.resultLauncher.launch(permission);
                }
            }

            if (!hasStorage) return;

            boolean hasNotification = true;

            // The notification permission is requested only when notifications are off and the
            // device runs API 33 or higher. On older versions hasNotification stays true, and the
            // download goes ahead even with notifications off.
            if (!DeviceUtils.areNotificationsEnabled(activity)) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

                    hasNotification = ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                            == PackageManager.PERMISSION_GRANTED;

                    if (!hasNotification) {
                        activity.resultLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
                    }
                }
            }

            if (!hasNotification) return;

            // When the static check reports this id, the user sees the downloading message and no
            // second download is queued.
            if (DetailsSeriesActivity.isEpisodeDownloaded(episodeId)) {
                ServerErrorHandler.showMessage(
                        activity,
                        activity.getString(R.string.downloading),
                        false
                );
                return;
            }

            // The stored-file lookup uses the raw container, before the mp4 default below is
            // applied, so a null container is checked as given.
            if (activity.dbHelper.isDownloaded("download_episode", episodeId, AppUtils.ensureExtension(episodeContainer))) {
                ServerErrorHandler.showMessage(
                        activity,
                        activity.getString(R.string.already_download),
                        false
                );
                return;
            }

            String cover = episode.imageUrl;
            // The cover falls back to the series cover, then to an empty string, so DownloadItem
            // never gets a null cover.
            if (cover == null || cover.isEmpty()) {
                cover = activity.seriesCover != null ? activity.seriesCover : "";
            }

            if (episodeContainer == null || episodeContainer.isEmpty()) {
                episodeContainer = "mp4";
            }

            // The URL needs the bare extension: ".mkv" becomes "mkv", while "mp4" stays "mp4".
            String cleanContainer = episodeContainer.startsWith(".")
                    ? episodeContainer.substring(1)
                    : episodeContainer;

            // The item stores the ensureExtension form, while the URL uses cleanContainer.
            episodeContainer = AppUtils.ensureExtension(episodeContainer);

            // For episode id 123 and container ".mkv", this appends
            // series/<username>/<password>/123.mkv to whatever buildUrl("") returns.
            String streamUrl = activity.prefs.buildUrl("")
                    + "series/"
                    + activity.prefs.getUsername() + "/"
                    + activity.prefs.getPassword() + "/"
                    + episodeId + "."
                    + cleanContainer;

            DownloadItem downloadItem = new DownloadItem(
                    episode.episodeTitle,
                    episode.episodeId,
                    cover,
                    streamUrl,
                    episodeContainer
            );

            // The type matches the key passed to startDownload and the table name used in the
            // isDownloaded lookup.
            downloadItem.type = "download_episode";

            activity.adHelper.startDownload("download_episode", downloadItem);
        }
    }
}
