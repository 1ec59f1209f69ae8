package app.handlers;

import android.view.View;

import androidx.media3.ui.PlayerView;

import lantevik.streambox.activity.ExoPlayerLiveActivity;

/**
 * Follows the live controller's visibility: VISIBLE (0) marks the controls shown (controlsShown);
 * also the channel list's click target (ClickHandler kind 11).
 */
public final class ExoPlayerLiveTrackListener implements PlayerView.ControllerVisibilityListener {
    public final ExoPlayerLiveActivity activity;

    public ExoPlayerLiveTrackListener(ExoPlayerLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(int position) {
        activity.controlsShown = position == 0;
        View selected = activity.playerView.selectedTrack;
        // While the controller is enabled it takes the D-pad center itself, so the screen's
        // play/pause key handling stands back.
        activity.controllerTakesCenterKey = selected != null && selected.isEnabled();
        // On TV, focus goes back to the play button unless the screen is locked.
        if (!activity.screenLocked && activity.isTv && activity.controlsShown) {
            activity.playButton.requestFocus();
        }
    }
}
