/*
 * Reacts to player events for two player screens by updating views and fields on the owning
 * activity that eventType selects. Each callback that acts casts the owner, returns early once the
 * activity is finishing, and then changes its widgets or fields directly. onPlaybackStateChanged
 * and onPlayerError share a retry counter on the owner: a ready state resets it to 1, each error
 * raises it, and the error that finds it at 5 gives up. A ready state also starts the auto-hide
 * timer, at most once, because it requires hideTimer to still be null. Most other callbacks only
 * read eventType and do nothing.
 */
package app.player.events;

import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import androidx.media3.common.AudioAttributes;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackGroup;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;

import com.google.common.collect.UnmodifiableListIterator;

import java.net.CookieManager;
import java.util.List;

import app.handlers.DelayedActionRunnable;
import app.handlers.PlayerTimeoutTimer;
import cache.AppState;
import model.EpisodeItem;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;

// eventType picks the owner: 1 an ExoPlayerActivity, anything else an ExoPlayerLiveActivity (0, a media3-internal
// progress poller folded into this class, is never created by the app and does nothing here).
public final class PlayerEventHandler implements Player.Listener {
    /**
     * Set once at construction; every acting callback switches on it to choose how to cast the
     * owner.
     */
    public final int eventType;
    /**
     * Held as Object and cast on each callback, so a mismatch with eventType throws
     * ClassCastException on the first event that acts.
     */
    public final Object owner;

    /**
     * The owner is cast according to eventType on every callback, so it must match: an
     * ExoPlayerActivity for 1, and an ExoPlayerLiveActivity for anything else but 0.
     */
    public PlayerEventHandler(Object component, int eventType) {
        this.eventType = eventType;
        this.owner = component;
    }

    /**
     * Like the other empty callbacks in this class, this reads eventType but does nothing for any
     * owner type.
     */
    @Override // Player.Listener
    public final void onPlaylistMetadataChanged(MediaMetadata mediaItem) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onAvailableCommandsChanged(Player.Commands playerEvents) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onTracksChanged(Tracks playerPlaybackState) {
        int type = this.eventType;
        // Only the live screen uses track information; types 0 and 1 return at once.
        switch (type) {
            case 0:
                return;
            case 1:
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) this.owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                // Scans the track groups once to collect three flags for the live screen. The loop
                // stops early once all three are set, because later groups can no longer change
                // them.
                UnmodifiableListIterator<Tracks.Group> iterator = playerPlaybackState.getGroups().listIterator(0);
                boolean hasText = false;
                boolean hasMultipleVideo = false;
                boolean hasMultipleAudio = false;
                while (iterator.hasNext()) {
                    Tracks.Group trackGroupInfo = iterator.next();
                    if (!hasText) {
                        TrackGroup viewState = trackGroupInfo.getMediaTrackGroup();
                        // Type 3 is media3's text track type. Only the group's first format is
                        // checked, so the group counts when that format's MIME type starts with
                        // "text" (for example text/vtt); a null MIME type leaves the flag false
                        // for this group.
                        if (viewState.type == 3) {
                            String mimeType = viewState.getFormat(0).sampleMimeType;
                            hasText = mimeType != null && mimeType.startsWith("text");
                        }
                    }
                    // Types 2 and 1 are video and audio. A flag becomes true only when a single
                    // group holds more than one track, such as one video group with three
                    // renditions; two separate one-track groups leave it false. Once a flag is
                    // true it is not checked again.
                    if (!hasMultipleVideo && trackGroupInfo.getMediaTrackGroup().type == 2) {
                        hasMultipleVideo = trackGroupInfo.length > 1;
                    }
                    if (!hasMultipleAudio && trackGroupInfo.getMediaTrackGroup().type == 1) {
                        hasMultipleAudio = trackGroupInfo.length > 1;
                    }
                    if (hasText && hasMultipleVideo && hasMultipleAudio) {
                        break;
                    }
                }
                // Also runs for an empty track list, and then passes three false flags.
                exoPlayerLiveActivity.updateSubtitleIcons(hasText, hasMultipleVideo, hasMultipleAudio);
                exoPlayerLiveActivity.updateResolutionLabel();
                return;
        }
    }

    @Override // Player.Listener
    public final void onVideoSizeChanged(VideoSize playerVolume) {
        int type = this.eventType;
        Object owner = this.owner;
        switch (type) {
            case 0:
                return;
            case 1:
                // For the non-live screen, fixes the SurfaceView buffer to the decoded video size.
                // Other surface view types, such as a TextureView, are left unchanged.
                View childAt = ((ExoPlayerActivity) owner).playerView.getVideoSurfaceView();
                if (childAt instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) childAt;
                    int width = playerVolume.width;
                    int height = playerVolume.height;
                    // Media3 reports 0x0 when the size is unknown, so only positive dimensions are
                    // applied; otherwise the earlier fixed size stays in place.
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
                // On a size change the live screen only refreshes its resolution label.
                exoPlayerLiveActivity.updateResolutionLabel();
                return;
        }
    }

    @Override // Player.Listener
    public final void onLoadingChanged(boolean isLoading) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onRenderedFirstFrame() {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onPlaybackSuppressionReasonChanged(int reason) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onTimelineChanged(Timeline playerPosition, int reason) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onPlayWhenReadyChanged(boolean enabled, int reason) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onMetadata(Metadata playerMetadata) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onMediaItemTransition(MediaItem playerRepeatInfo, int index) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onSurfaceSizeChanged(int width, int height) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onPlaybackParametersChanged(PlaybackParameters playerParameters) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onIsPlayingChanged(boolean keepScreenOn) {
        int type = this.eventType;
        switch (type) {
            case 0:
                return;
            case 1:
                ExoPlayerActivity exoPlayerActivity = (ExoPlayerActivity) this.owner;
                if (exoPlayerActivity.isFinishing()) {
                    return;
                }
                // The screen stays awake exactly while the player reports that it is playing; when
                // playback stops it may sleep again.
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

    @Override // Player.Listener
    public final void onRepeatModeChanged(int repeatMode) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onShuffleModeEnabledChanged(boolean enabled) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onPlayerErrorChanged(PlaybackException playerError) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onTrackSelectionParametersChanged(TrackSelectionParameters playerVideoSize) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onDeviceVolumeChanged(int reason, boolean enabled) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onMediaMetadataChanged(MediaMetadata mediaItemInfo) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onVolumeChanged(float volume) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onDeviceInfoChanged(DeviceInfo playerEventInfo) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onAudioSessionIdChanged(int index) {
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
                // Passes the new audio session id to the owner's setLoudnessGain; the live branch
                // does the same.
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

    @Override // Player.Listener
    public final void onCues(List cues) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onIsLoadingChanged(boolean isLoading) {
        int type = this.eventType;
    }

    @Override // Player.Listener
    public final void onPlaybackStateChanged(int state) {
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
                // States follow media3's Player constants: 3 is ready, 2 is buffering and 4 is
                // ended. Idle (1) falls through and changes nothing.
                if (state == 3) {
                    exoPlayerActivity.progressBar.setVisibility(View.GONE);
                    // A successful load resets the counter that onPlayerError reads, so the next
                    // failure starts again at step 2 of 5.
                    exoPlayerActivity.retryCount = 1;
                    // The timer starts only when hideTimer is still null, none of the three
                    // suppression flags is set, and AppState.isTimerEnabled is exactly TRUE, so a
                    // null setting counts as off. The live branch passes overlayTimeoutMs and 1
                    // instead.
                    if (!exoPlayerActivity.isFinishing() && !exoPlayerActivity.isTimerSuppressed
                            && !exoPlayerActivity.isTimerDisabled && !exoPlayerActivity.isTimerDone
                            && exoPlayerActivity.hideTimer == null && Boolean.TRUE.equals(AppState.isTimerEnabled)) {
                        exoPlayerActivity.hideTimer = new PlayerTimeoutTimer(exoPlayerActivity, exoPlayerActivity.timeLimitMillis, 0).start();
                    }
                    return;
                } else if (state == 2) {
                    // Buffering only shows the spinner. The spinner is hidden again on ready or,
                    // once retries run out, in onPlayerError.
                    exoPlayerActivity.progressBar.setVisibility(View.VISIBLE);
                    return;
                } else if (state == 4) {
                    try {
                        // When playback ends, the saved position is removed for movies and
                        // episodes, keyed by an id paired with a title. With no database, or with
                        // any other player type, nothing is removed, and any exception in this
                        // block is swallowed.
                        if (exoPlayerActivity.database != null) {
                            if ("movie".equals(exoPlayerActivity.playerType)) {
                                exoPlayerActivity.database.removeSeek("movie_seek", exoPlayerActivity.movieId, exoPlayerActivity.title);
                                return;
                            } else if ("episodes".equals(exoPlayerActivity.playerType)) {
                                // Reads the playing episode (AppState.episodeIndex in AppState.episodeList, the
                                // list the player plays) and clears its saved position, keyed as the player
                                // saves it. If the list or index is out of step, the exception is caught
                                // below and the event is dropped.
                                EpisodeItem episodeItem = AppState.episodeList.get(AppState.episodeIndex);
                                exoPlayerActivity.database.removeSeek("epi_seek", episodeItem.episodeId, episodeItem.episodeTitle);
                                // With the is_autoplay_epg preference on (default false), posts
                                // action 2 for the owner to the main looper 30 ms later instead of
                                // running it inside this callback.
                                if (exoPlayerActivity.appConfig.prefs.getBoolean("is_autoplay_epg", false)) {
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
                if (state == 3) {
                    exoPlayerLiveActivity.playButton.setImageResource(R.drawable.ic_pause);
                    exoPlayerLiveActivity.progressBar.setVisibility(View.GONE);
                    // On the live screen, streamType serves as the retry counter that
                    // onPlayerError reads, and ready resets it to 1.
                    exoPlayerLiveActivity.streamType = 1;
                    if (!exoPlayerLiveActivity.isFinishing() && !exoPlayerLiveActivity.isTimerSuppressed
                            && !exoPlayerLiveActivity.isTimerDisabled && !exoPlayerLiveActivity.isTimerDone
                            && exoPlayerLiveActivity.hideTimer == null && Boolean.TRUE.equals(AppState.isTimerEnabled)) {
                        exoPlayerLiveActivity.hideTimer = new PlayerTimeoutTimer(exoPlayerLiveActivity, exoPlayerLiveActivity.overlayTimeoutMs, 1).start();
                    }
                    return;
                } else if (state == 2) {
                    exoPlayerLiveActivity.progressBar.setVisibility(View.VISIBLE);
                    return;
                } else {
                    return;
                }
        }
    }

    @Override // Player.Listener
    public final void onPlayerError(PlaybackException playerError) {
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
                // Counts failures since the last ready state or the last give-up. Starting from 1,
                // four errors in a row raise it to 2, 3, 4 and 5, and each shows a step toast and
                // posts a delayed action; the fifth error finds 5 and gives up.
                int attempts = exoPlayerActivity.retryCount;
                if (attempts < 5) {
                    exoPlayerActivity.retryCount = attempts + 1;
                    // The toast shows the attempt just made out of a fixed 5, e.g. the third
                    // failure from a count of 2 reads as step 3 of 5.
                    Toast.makeText(exoPlayerActivity, exoPlayerActivity.getString(R.string.playback_error_with_step, Integer.valueOf(exoPlayerActivity.retryCount), 5), Toast.LENGTH_SHORT).show();
                    // Posts action 24 on the main looper to run 600 ms later. The action holds
                    // this handler, not the activity; the live branch posts 25.
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.AppActionRunnable(this, 24), 600L);
                    return;
                }
                // Giving up resets the counter to 1, so a later run of errors starts again at step
                // 2. It also stops the player, hides the spinner and shows the error message.
                exoPlayerActivity.retryCount = 1;
                exoPlayerActivity.player.stop();
                exoPlayerActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(exoPlayerActivity, exoPlayerActivity.getString(R.string.failed_with_reason, playerError.getMessage()), Toast.LENGTH_SHORT).show();
                return;
            default:
                ExoPlayerLiveActivity exoPlayerLiveActivity = (ExoPlayerLiveActivity) owner;
                if (exoPlayerLiveActivity.isFinishing()) {
                    return;
                }
                // Uses the same five-step scheme as the non-live branch, counted in streamType.
                int liveAttempts = exoPlayerLiveActivity.streamType;
                if (liveAttempts < 5) {
                    exoPlayerLiveActivity.streamType = liveAttempts + 1;
                    Toast.makeText(exoPlayerLiveActivity, exoPlayerLiveActivity.getString(R.string.playback_error_with_step, Integer.valueOf(exoPlayerLiveActivity.streamType), 5), Toast.LENGTH_SHORT).show();
                    new Handler(Looper.getMainLooper()).postDelayed(new androidx.lifecycle.AppActionRunnable(this, 25), 600L);
                    return;
                }
                exoPlayerLiveActivity.streamType = 1;
                exoPlayerLiveActivity.player.stop();
                // When the live screen gives up, it shows the reset button. Previous and next are
                // made INVISIBLE only if they are currently visible (0 is View.VISIBLE), so they
                // keep their layout space. The play button gets the play icon and is then removed
                // with GONE.
                exoPlayerLiveActivity.resetButton.setVisibility(View.VISIBLE);
                if (exoPlayerLiveActivity.previousButton.getVisibility() == 0) {
                    exoPlayerLiveActivity.previousButton.setVisibility(View.INVISIBLE);
                }
                if (exoPlayerLiveActivity.nextButton.getVisibility() == 0) {
                    exoPlayerLiveActivity.nextButton.setVisibility(View.INVISIBLE);
                }
                exoPlayerLiveActivity.playButton.setImageResource(R.drawable.ic_play);
                exoPlayerLiveActivity.playButton.setVisibility(View.GONE);
                exoPlayerLiveActivity.progressBar.setVisibility(View.GONE);
                Toast.makeText(exoPlayerLiveActivity, exoPlayerLiveActivity.getString(R.string.failed_with_reason, playerError.getMessage()), Toast.LENGTH_SHORT).show();
                return;
        }
    }

    @Override // Player.Listener
    public final void onAudioAttributesChanged(AudioAttributes playerTracks) {
        int type = this.eventType;
    }
}
