package app.handlers;

import android.view.View;

import androidx.media3.ui.PlayerView;

import lantevik.streambox.activity.ExoPlayerActivity;

/**
 * The VOD player's listener: follows the controller's visibility (the toolbar, and for episodes
 * the next button, show and hide with the controls unless the screen is locked), and is the
 * episode list's click target (ClickHandler kind 14 reads activity).
 */
public final class EpisodeViewHolder implements PlayerView.ControllerVisibilityListener {
    public final ExoPlayerActivity activity;

    public EpisodeViewHolder(ExoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onVisibilityChanged(int visibility) {
        // Recorded before the lock check, so it stays current while locked.
        activity.controlsVisible = visibility == View.VISIBLE;
        // While locked, the toolbar and next button keep whatever visibility they had.
        if (activity.isLocked) {
            return;
        }
        if (activity.toolbar != null) {
            activity.toolbar.setVisibility(activity.controlsVisible ? View.VISIBLE : View.GONE);
        }
        // Constant first, so a null playerType counts as not "episodes".
        if ("episodes".equals(activity.playerType) && activity.skipNextButton != null) {
            activity.skipNextButton.setVisibility(activity.controlsVisible ? View.VISIBLE : View.GONE);
        }
    }
}
