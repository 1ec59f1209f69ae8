package handlers;

import android.media.AudioManager;

import lantevik.streambox.activity.RadioActivity;

/**
 * Audio focus of the radio player (kind 0): when another app takes the focus, playback pauses
 * and the play icon shows; the user resumes it with the play button.
 */
public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {

    public final RadioActivity activity;
    public final int kind;

    public AudioFocusListener(RadioActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Only permanent and transient loss pause playback. Ducking and regained focus change
        // nothing, so playback never resumes on its own.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS || focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT) {
            if (activity.player != null) {
                activity.player.setPlayWhenReady(false);
                activity.updatePlayIcon(false);
            }
        }
    }
}
