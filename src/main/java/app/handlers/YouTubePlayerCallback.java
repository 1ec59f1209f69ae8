package app.handlers;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import controls.PlayerControls;
import listener.DefaultListener;
import lantevik.streambox.activity.YouTubePlayerActivity;
import playback.PlaybackUtils;
import player.VideoPlayer;
import webplayer.WebVideoPlayer;

/**
 * When the web player is created, it attaches the custom controls and loads the given video if
 * there is one.
 */
public final class YouTubePlayerCallback extends DefaultListener {
    public final YouTubePlayerActivity activity;
    public final View view;
    public final String url;

    public YouTubePlayerCallback(YouTubePlayerActivity youTubePlayerActivity, View view, String url) {
        this.activity = youTubePlayerActivity;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onCreate(VideoPlayer player) {
        YouTubePlayerActivity youTubePlayerActivity = this.activity;
        YouTubePlayerView youTubePlayerView = youTubePlayerActivity.playerView;
        View view = this.view;
        PlayerControls playerListener = new PlayerControls(view, player, youTubePlayerView);
        ((WebVideoPlayer)player).addListener(playerListener);
        String url = this.url;
        // A null url leaves the player empty with only the controls attached.
        if (url != null) {
            Lifecycle lifecycle = youTubePlayerActivity.getLifecycle();
            // Passed as the first flag to loadOrCue, together with a start time of 0 s, so the
            // load depends on whether the activity is in the RESUMED state.
            boolean isResumed = lifecycle.getCurrentState() == Lifecycle.State.RESUMED;
            PlaybackUtils.loadOrCue((WebVideoPlayer)player, isResumed, url, 0.0f);
        }
    }
}
