package androidx.media3.exoplayer.rtsp;

import androidx.media3.common.MediaItem;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;

/**
 * STAND-IN for media3-exoplayer-rtsp, which is not served. Only what the players call:
 * {@code new RtspMediaSource.Factory().createMediaSource(mediaItem)}. There is no RTSP client here:
 * the factory hands the item to a default ProgressiveMediaSource (over DefaultHttpDataSource), so
 * the players' rtsp:// code path runs and an rtsp:// URI then fails to load through the player's
 * normal error handling (retries, then the failure message) instead of crashing the screen.
 */
public final class RtspMediaSource {

    private RtspMediaSource() {
    }

    public static final class Factory {

        public Factory() {
        }

        public MediaSource createMediaSource(MediaItem mediaItem) {
            return new ProgressiveMediaSource.Factory(new DefaultHttpDataSource.Factory())
                    .createMediaSource(mediaItem);
        }
    }
}
