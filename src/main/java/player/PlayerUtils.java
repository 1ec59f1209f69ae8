package player;

import android.app.Activity;
import android.content.Context;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.extractor.ts.DefaultTsPayloadReaderFactory;
import androidx.media3.ui.PlayerView;

import lantevik.streambox.utils.player.CustomPlayerView;

/**
 * Builds the parts the VOD and live players share: extractors (IPTV MPEG-TS streams often start
 * without an IDR frame), renderers (the "hardware_decoding" setting: off prefers the extension
 * decoders), the track selector, and the player view's common settings.
 */
public final class PlayerUtils {

    private PlayerUtils() {
    }

    public static DefaultExtractorsFactory createExtractorsFactory() {
        // Non-IDR keyframes and access-unit detection let playback start mid-stream.
        // Constant-bitrate seeking allows seeks in streams that have no seek index.
        return new DefaultExtractorsFactory()
                .setTsExtractorFlags(DefaultTsPayloadReaderFactory.FLAG_ALLOW_NON_IDR_KEYFRAMES
                        | DefaultTsPayloadReaderFactory.FLAG_DETECT_ACCESS_UNITS)
                .setConstantBitrateSeekingEnabled(true);
    }

    public static DefaultRenderersFactory createRenderersFactory(Context context, boolean hardwareDecoding) {
        // Decoder fallback tries the next decoder when one fails to initialise. The ON mode still
        // uses extension decoders, but only after the platform ones.
        return new DefaultRenderersFactory(context)
                .setEnableDecoderFallback(true)
                .setExtensionRendererMode(hardwareDecoding
                        ? DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON
                        : DefaultRenderersFactory.EXTENSION_RENDERER_MODE_PREFER);
    }

    public static DefaultTrackSelector createTrackSelector(Context context) {
        return new DefaultTrackSelector(context);
    }

    /** The screens show their own progress bar, so the view's buffering spinner stays off. */
    public static void setupPlayerView(Activity activity, CustomPlayerView playerView) {
        playerView.setShowBuffering(PlayerView.SHOW_BUFFERING_NEVER);
        // Keeps the last frame on screen while the player is reset or swapped.
        playerView.setKeepContentOnPlayerReset(true);
        playerView.requestFocus();
    }
}
