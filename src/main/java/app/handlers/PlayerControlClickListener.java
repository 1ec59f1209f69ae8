/*
 * Maps player-screen button clicks to ExoPlayerActivity actions by the mode fixed at construction.
 * Most modes call one activity method. Mode 3 plays a short scale-up animation on the lock overlay
 * before starting the unlock. Mode 4 cycles the video resize mode, using the activity's maxRetries
 * field as the cycle position.
 */
package app.handlers;

import android.view.View;

import androidx.media3.ui.AspectRatioFrameLayout;

import app.dispatch.TaskRunner;

import lantevik.streambox.activity.ExoPlayerActivity;

public final class PlayerControlClickListener implements View.OnClickListener {

    private final int mode;
    private final ExoPlayerActivity activity;

    public PlayerControlClickListener(ExoPlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0 -> activity.closeOverlays();
            case 1 -> activity.showLockOverlay();
            case 2 -> activity.setLockState(!activity.isLocked);
            case 3 -> {
                // The unlock step is built first so it can run at once when there is no overlay to
                // animate, or later as the animation's end action.
                PlayerRunnable startUnlock = new PlayerRunnable(activity, 1);
                if (activity.lockOverlayContent == null) {
                    startUnlock.run();
                    return;
                }
                // Cancelling any running animation and resetting visibility, alpha and scale makes
                // a repeated tap restart from full size, not from a half-finished animation.
                activity.lockOverlayContent.animate().cancel();
                activity.lockOverlayContent.setVisibility(View.VISIBLE);
                activity.lockOverlayContent.setAlpha(1f);
                activity.lockOverlayContent.setScaleX(1f);
                activity.lockOverlayContent.setScaleY(1f);
                // Grows to 110% over 140 ms, then hands startUnlock to TaskRunner as the end
                // action.
                activity.lockOverlayContent.animate()
                        .scaleX(1.10f)
                        .scaleY(1.10f)
                        .setDuration(140)
                        .withEndAction(new TaskRunner(11, activity, startUnlock))
                        .start();
            }
            case 4 -> {
                if (activity.player != null && activity.playerView != null) {
                    // maxRetries holds the next step. 1 sets FILL and moves to 2, 2 sets ZOOM and
                    // moves to 3, and 3 sets FIT and moves back to 1, so three taps from 1 give
                    // FILL, ZOOM, FIT.
                    switch (activity.maxRetries){
                        case 1 -> {
                            activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);
                            activity.maxRetries = 2;
                        }
                        case 2 -> {
                            activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM);
                            activity.maxRetries = 3;
                        }
                        case 3 -> {
                            activity.playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FIT);
                            activity.maxRetries = 1;
                        }
                        // Any other value only resets the cycle to 1 without changing the resize
                        // mode, so the next tap sets FILL.
                        default -> activity.maxRetries = 1;
                    }
                    // Shows the controller after every tap handled here, whatever branch ran.
                    activity.playerView.showController();
                }
            }
            case 5 -> activity.setMediaInfoVisible(true);
            case 6 -> activity.finish();
            case 7 -> activity.playerView.hideController();
            case 8 -> activity.playNextEpisode();
            case 9 -> {
                // Hides the controller and the skip button before opening the episode list, so
                // neither stays over it.
                activity.playerView.hideController();
                activity.skipNextButton.setVisibility(View.GONE);
                activity.setEpisodeListVisible(true);
            }
            case 10 -> activity.enterPictureInPicture();
            case 11 -> activity.setMediaInfoVisible(false);
            default -> activity.closeOverlays();
        }
    }
}
