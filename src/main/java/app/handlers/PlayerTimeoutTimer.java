package app.handlers;

import android.os.CountDownTimer;

import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;

/**
 * Counts down in one-second ticks, mirrors the remaining time into the player activity, and at the
 * end asks its player whether it is playing (isPlaying, no other effect).
 */
public final class PlayerTimeoutTimer extends CountDownTimer {

    public final base.BaseActivity target;
    /**
     * Any nonzero kind is cast to ExoPlayerLiveActivity, so target must match kind or the cast
     * throws.
     */
    public final int kind; // 0 = ExoPlayerActivity, otherwise ExoPlayerLiveActivity

    public PlayerTimeoutTimer(base.BaseActivity target, long millisInFuture, int kind) {
        super(millisInFuture, 1000);
        this.kind   = kind;
        this.target = target;
    }

    @Override
    public final void onTick(long millisUntilFinished) {
        if (kind == 0) {
            ((ExoPlayerActivity) target).timeLimitMillis = millisUntilFinished;
        } else {
            ((ExoPlayerLiveActivity) target).overlayTimeoutMs = millisUntilFinished;
        }
    }

    @Override
    public final void onFinish() {
        if (kind == 0) {
            ExoPlayerActivity a = (ExoPlayerActivity) target;
            // Nothing happens at the end while the activity is finishing, in picture-in-picture,
            // or showing media info.
            if (!a.isFinishing() && !a.inPictureInPicture && !a.mediaInfoVisible) {
                if (a.player != null) a.player.isPlaying();
            }
        } else {
            ExoPlayerLiveActivity a = (ExoPlayerLiveActivity) target;
            if (!a.isFinishing() && !a.inPipMode && !a.infoPanelVisible) {
                if (a.player != null) a.player.isPlaying();
            }
        }
    }
}
