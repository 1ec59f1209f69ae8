package app.player.events;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import java.net.CookieManager;
import java.util.List;
import java.util.Random;

import app.handlers.DelayedActionRunnable;
import app.handlers.PlayerTimeoutTimer;
import cache.AppState;
import collect.TrackGroupIterator;
import app.text.AppUtils;
import media.PlayerTracks;
import model.EpisodeItem;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import playback.MediaItemInfo;
import playback.PlayerError;
import playback.PlayerEventInfo;
import playback.PlayerEvents;
import playback.PlayerListener;
import playback.PlayerMediaItem;
import playback.PlayerMetadata;
import playback.PlayerParameters;
import playback.PlayerPlaybackState;
import playback.PlayerPosition;
import playback.PlayerPositionInfo;
import playback.PlayerRepeatInfo;
import playback.PlayerVideoSize;
import playback.PlayerVolume;
import playback.TrackGroupInfo;
import playback.ViewState;

// eventType picks the owner: 0 is a PollerHost, 1 an ExoPlayerActivity, anything else an ExoPlayerLiveActivity.
public final class PlayerEventHandler implements PlayerListener {
    public final int eventType;
    public final Object owner;

    /**
     * The owner is cast according to eventType on every callback, so it must match: a PollerHost
     * for 0, an ExoPlayerActivity for 1, and an ExoPlayerLiveActivity for anything else.
     */
    public PlayerEventHandler(Object component, int eventType) {
        this.eventType = eventType;
        this.owner = component;
    }

    @Override // playback.PlayerListener
    public final void onMediaItemChanged(PlayerMediaItem mediaItem) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onAvailableCommandsChanged(PlayerEvents playerEvents) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onTracksChanged(PlayerPlaybackState playerPlaybackState) {
        int type = this.eventType;
        switch (type) {
            case 0:
                return;
            case 1:
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) this.owner;
                // Callbacks can arrive while the activity is closing. Every branch that touches
                // views first checks isFinishing and returns if it is true.
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                // Scans the track groups once. It stops early only when all three flags are set,
                // so a list without one of the kinds is always read to the end.
                TrackGroupIterator iterator = playerPlaybackState.groups.listIterator(0);
                boolean hasText = false;
                boolean hasMultipleVideo = false;
                boolean hasMultipleAudio = false;
                while (iterator.hasNext()) {
                    TrackGroupInfo trackGroupInfo = (TrackGroupInfo) iterator.next();
                    if (!hasText) {
                        ViewState viewState = trackGroupInfo.state;
                        // Type 3 groups count as text only when the first format's mime type is
                        // non-null and starts with "text". A type 3 group with no formats would
                        // fail on formats[0].
                        if (viewState.trackType == 3) {
                            String mimeType = viewState.formats[0].mimeType;
                            hasText = mimeType != null && mimeType.startsWith("text");
                        }
                    }
                    // A video (2) or audio (1) group counts as multiple only when it holds more
                    // than one track. After one group sets a flag to true, later groups cannot
                    // clear it.
                    if (!hasMultipleVideo && trackGroupInfo.state.trackType == 2) {
                        hasMultipleVideo = trackGroupInfo.length > 1;
                    }
                    if (!hasMultipleAudio && trackGroupInfo.state.trackType == 1) {
                        hasMultipleAudio = trackGroupInfo.length > 1;
                    }
                    if (hasText && hasMultipleVideo && hasMultipleAudio) {
                        break;
                    }
                }
                // Icons and the resolution label are refreshed after every track change, even when
                // no flag is set, so stale icons from the previous stream are cleared.
                exoPlayerLiveActivity.updateSubtitleIcons(hasText, hasMultipleVideo, hasMultipleAudio);
                exoPlayerLiveActivity.updateResolutionLabel();
                return;
        }
    }

    @Override // playback.PlayerListener
    public final void onVideoSizeChanged(PlayerVolume playerVolume) {
        int type = this.eventType;
        Object owner = this.owner;
        switch (type) {
            case 0:
                return;
            case 1:
                View childAt = ((ExoPlayerActivity) owner).playerView.getVideoSurfaceView();
                if (childAt instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) childAt;
                    int width = playerVolume.width;
                    int height = playerVolume.height;
                    // The fixed size is applied only for positive dimensions, so a 0×0 report
                    // never shrinks the surface. It is applied only when the video view is a
                    // SurfaceView.
                    if (width > 0 && height > 0) {
                        surfaceView.getHolder().setFixedSize(playerVolume.width, height);
                    }
                }
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                CookieManager cookieManager = ExoPlayerLiveActivity.cookieManager;
                exoPlayerLiveActivity.updateResolutionLabel();
                return;
        }
    }

    @Override // playback.PlayerListener
    public final void onLoadingChanged(boolean isLoading) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onRenderedFirstFrame() {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlaybackSuppressionChanged(int reason) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onTimelineChanged(PlayerPosition playerPosition, int reason) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPositionDiscontinuity(int reason, PlayerPositionInfo oldPosition, PlayerPositionInfo newPosition) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlayWhenReadyChanged(int reason, boolean enabled) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onMetadataChanged(PlayerMetadata playerMetadata) {
        int type = this.eventType;
        switch (type) {
            case 0:
                // When metadata changes, the poller host's four trackers are all reset so the
                // counts start over for the new content.
                PollerHost pollerHost = (PollerHost) this.owner;
                pollerHost.bandwidthTracker.reset();
                pollerHost.loadTracker.reset();
                pollerHost.renderTracker.reset();
                pollerHost.errorTracker.reset();
                return;
            default:
                return;
        }
    }

    @Override // playback.PlayerListener
    public final void onMediaPeriodEvent(int index, PlayerRepeatInfo playerRepeatInfo) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onSurfaceSizeChanged(int width, int height) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlaybackParametersChanged(PlayerParameters playerParameters) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onKeepScreenOnChanged(boolean keepScreenOn) {
        int type = this.eventType;
        switch (type) {
            case 0:
                return;
            case 1:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) this.owner;
                if (exoPlayerActivity.isFinishing()) {
                    return;
                }
                // Mirrors the player's keep-screen-on request onto the player view of whichever
                // activity owns this handler.
                exoPlayerActivity.playerView.setKeepScreenOn(keepScreenOn);
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) this.owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                exoPlayerLiveActivity.playerView.setKeepScreenOn(keepScreenOn);
                return;
        }
    }

    @Override // playback.PlayerListener
    public final void onRepeatModeChanged(int repeatMode) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onShuffleModeChanged(boolean enabled) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlaybackStateChanged(int state) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlayerErrorChanged(PlayerError playerError) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onTrackSelectionChanged(PlayerVideoSize playerVideoSize) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onIsPlayingChanged(boolean isPlaying) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlayWhenReadyReasonChanged(int reason, boolean enabled) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onMediaMetadataChanged(MediaItemInfo mediaItemInfo) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onVolumeChanged(float volume) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onEventsChanged(PlayerEventInfo playerEventInfo) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onVolumeIndexChanged(int index) {
        int type = this.eventType;
        Object owner = this.owner;
        switch (type) {
            case 0:
                return;
            case 1:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) owner;
                if (exoPlayerActivity.isFinishing()) {
                    return;
                }
                CookieManager cookieManager = ExoPlayerActivity.cookieManager;
                // Passes the new index straight to the activity's loudness gain.
                exoPlayerActivity.setLoudnessGain(index);
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                CookieManager liveCookieManager = ExoPlayerLiveActivity.cookieManager;
                exoPlayerLiveActivity.setLoudnessGain(index);
                return;
        }
    }

    @Override // playback.PlayerListener
    public final void onCuesChanged(List cues) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onMediaItemUpdate(PlayerMediaItem playerMediaItem) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onLoadingUpdate(boolean isLoading) {
        int type = this.eventType;
    }

    @Override // playback.PlayerListener
    public final void onPlaybackStateSample(int state) {
        int type = this.eventType;
        Object owner = this.owner;
        switch (type) {
            case 0:
                return;
            case 1:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) owner;
                if (exoPlayerActivity.isFinishing()) {
                    return;
                }
                // State 3 hides the spinner and clears the retry count, so a stream that plays
                // again after errors starts with a fresh budget.
                if (state == 3) {
                    exoPlayerActivity.progressBar.setVisibility(8);
                    exoPlayerActivity.retryCount = 1;
                    // A timeout timer is started only when none is running and all the timer flags
                    // allow it, so repeated state-3 samples never start a second timer.
                    // isFinishing is checked again here although it was already checked above.
                    if (!exoPlayerActivity.isFinishing() && !exoPlayerActivity.isTimerSuppressed
                            && !exoPlayerActivity.isTimerDisabled && !exoPlayerActivity.isTimerDone
                            && exoPlayerActivity.timeoutTimer == null && Boolean.TRUE.equals(AppState.isTimerEnabled)) {
                        exoPlayerActivity.timeoutTimer = new PlayerTimeoutTimer(exoPlayerActivity, exoPlayerActivity.timeoutDuration, 0).start();
                    }
                    return;
                } else if (state == 2) {
                    exoPlayerActivity.progressBar.setVisibility(0);
                    return;
                } else if (state == 4) {
                    try {
                        if (exoPlayerActivity.database != null) {
                            if ("movie".equals(exoPlayerActivity.playerType)) {
                                exoPlayerActivity.database.recordEvent("movie_seek", exoPlayerActivity.movieId, exoPlayerActivity.title);
                                return;
                            } else if ("episodes".equals(exoPlayerActivity.playerType)) {
                                // Reads the episode at AppState.currentIndex from the shared list.
                                // If the list or index is out of step, the exception is caught
                                // below and the event is dropped.
                                EpisodeItem episodeItem = (EpisodeItem) AppState.episodes.get(AppState.currentIndex);
                                exoPlayerActivity.database.recordEvent("epi_seek", episodeItem.id, episodeItem.episodeNum);
                                if (exoPlayerActivity.appConfig.prefs.getBoolean("is_autoplay_epg", false)) {
                                    // Runs the delayed action 30 ms later on the main looper, and
                                    // only when the is_autoplay_epg preference is on (default
                                    // false).
                                    new Handler(Looper.getMainLooper()).postDelayed(new DelayedActionRunnable(exoPlayerActivity, 2), 30L);
                                    return;
                                }
                                return;
                            } else {
                                return;
                            }
                        }
                        return;
                    } catch (Exception e) {
                        Random random = AppUtils.random;
                        return;
                    }
                } else {
                    return;
                }
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                // The live screen also swaps the play button icon to pause when the stream becomes
                // ready.
                if (state == 3) {
                    exoPlayerLiveActivity.playButton.setImageResource(R.drawable.ic_pause);
                    exoPlayerLiveActivity.progressBar.setVisibility(8);
                    exoPlayerLiveActivity.streamType = 1;
                    if (!exoPlayerLiveActivity.isFinishing() && !exoPlayerLiveActivity.isTimerSuppressed
                            && !exoPlayerLiveActivity.isTimerDisabled && !exoPlayerLiveActivity.isTimerDone
                            && exoPlayerLiveActivity.timeoutTimer == null && Boolean.TRUE.equals(AppState.isTimerEnabled)) {
                        exoPlayerLiveActivity.timeoutTimer = new PlayerTimeoutTimer(exoPlayerLiveActivity, exoPlayerLiveActivity.timeoutDuration, 1).start();
                    }
                    return;
                } else if (state == 2) {
                    exoPlayerLiveActivity.progressBar.setVisibility(0);
                    return;
                } else {
                    return;
                }
        }
    }

    @Override // playback.PlayerListener
    public final void onPlayerErrorOccurred(PlayerError playerError) {
        int type = this.eventType;
        Object owner = this.owner;
        switch (type) {
            case 0:
                return;
            case 1:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) owner;
                if (exoPlayerActivity.isFinishing()) {
                    return;
                }
                // Retry budget for this activity: retryCount counts attempts, so values 1 through
                // 4 schedule one more try and reach 5 at most. At 5 the counter is put back to 1
                // and playback gives up instead of looping.
                int attempts = exoPlayerActivity.retryCount;
                if (attempts < 5) {
                    exoPlayerActivity.retryCount = attempts + 1;
                    // The toast shows the attempt just made out of a fixed 5, e.g. the third
                    // failure from a count of 2 reads as step 3 of 5. Toast length 0 is the short
                    // duration.
                    Toast.makeText(exoPlayerActivity, exoPlayerActivity.getString(R.string.playback_error_with_step, Integer.valueOf(exoPlayerActivity.retryCount), 5), 0).show();
                    // The next attempt runs on the main looper after 600 ms rather than inline, so
                    // each error toast is shown before the player is touched again.
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.j0_2(this, 24), 600L);
                    return;
                }
                // Reset to 1, not 0, so a later run of errors gets the same four retries. Reaching
                // the ready state also resets it to 1.
                exoPlayerActivity.retryCount = 1;
                exoPlayerActivity.player.stop();
                exoPlayerActivity.progressBar.setVisibility(8);
                Toast.makeText(exoPlayerActivity, exoPlayerActivity.getString(R.string.failed_with_reason, playerError.describe()), 0).show();
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                // The live screen keeps its retry count in streamType. It follows the same rule as
                // retryCount: it is set to 1 on ready and on giving up, and it rises by one per
                // error up to 5.
                int liveAttempts = exoPlayerLiveActivity.streamType;
                if (liveAttempts < 5) {
                    exoPlayerLiveActivity.streamType = liveAttempts + 1;
                    Toast.makeText(exoPlayerLiveActivity, exoPlayerLiveActivity.getString(R.string.playback_error_with_step, Integer.valueOf(exoPlayerLiveActivity.streamType), 5), 0).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.j0_2(this, 25), 600L);
                    return;
                }
                // After the last retry the live screen stops the player and hides navigation.
                // Previous and next become INVISIBLE (4), not GONE, so the layout keeps its space,
                // while play and the spinner become GONE (8).
                exoPlayerLiveActivity.streamType = 1;
                exoPlayerLiveActivity.player.stop();
                exoPlayerLiveActivity.resetButton.setVisibility(0);
                if (exoPlayerLiveActivity.previousButton.getVisibility() == 0) {
                    exoPlayerLiveActivity.previousButton.setVisibility(4);
                }
                if (exoPlayerLiveActivity.nextButton.getVisibility() == 0) {
                    exoPlayerLiveActivity.nextButton.setVisibility(4);
                }
                exoPlayerLiveActivity.playButton.setImageResource(R.drawable.ic_play);
                exoPlayerLiveActivity.playButton.setVisibility(8);
                exoPlayerLiveActivity.progressBar.setVisibility(8);
                Toast.makeText(exoPlayerLiveActivity, exoPlayerLiveActivity.getString(R.string.failed_with_reason, playerError.describe()), 0).show();
                return;
        }
    }

    @Override // playback.PlayerListener
    public final void onAudioAttributesChanged(PlayerTracks playerTracks) {
        int type = this.eventType;
    }
}
