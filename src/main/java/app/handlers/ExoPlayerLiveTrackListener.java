package app.handlers;

import lantevik.streambox.activity.ExoPlayerLiveActivity;
import r4.TrackInfo;
import r4.TrackSelectionListener;

/**
 * Reacts to a track-list choice: position 0 marks the controls hidden.
 */
public final class ExoPlayerLiveTrackListener implements TrackSelectionListener {
    public final ExoPlayerLiveActivity activity;

    public ExoPlayerLiveTrackListener(ExoPlayerLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTrackSelected(int position) {
        activity.controlsHidden = position == 0;
        TrackInfo selected = activity.playerView.selectedTrack;
        // Play/pause on a key press is enabled only while an enabled track is selected.
        activity.playPauseOnKey = selected != null && selected.isEnabled();
        // On TV, focus goes back to the play button unless the screen is locked.
        if (!activity.screenLocked && activity.isTv && activity.controlsHidden) {
            activity.playButton.requestFocus();
        }
    }
}
