/*
 * Prepares the YouTube player once the library reports it ready. It attaches a PlayerControls
 * listener built from the given view, the player and the activity's player view. When a url was
 * given, it passes that string to loadOrCueVideo with a start time of 0.
 */
package app.handlers;

import android.view.View;

import androidx.lifecycle.Lifecycle;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerUtils;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import controls.PlayerControls;
import lantevik.streambox.activity.YouTubePlayerActivity;

public final class YouTubePlayerCallback extends AbstractYouTubePlayerListener {
    public final YouTubePlayerActivity activity;
    public final View view;
    public final String url;

    public YouTubePlayerCallback(YouTubePlayerActivity youTubePlayerActivity, View view, String url) {
        this.activity = youTubePlayerActivity;
        this.view = view;
        this.url = url;
    }

    @Override
    public final void onReady(YouTubePlayer player) {
        YouTubePlayerActivity youTubePlayerActivity = this.activity;
        YouTubePlayerView youTubePlayerView = youTubePlayerActivity.playerView;
        View view = this.view;
        // The controls are added before any video is loaded, so they are attached for the first
        // load.
        PlayerControls playerListener = new PlayerControls(view, player, youTubePlayerView);
        player.addListener(playerListener);
        String url = this.url;
        // A null url leaves the player ready with its controls attached but nothing loaded.
        if (url != null) {
            Lifecycle lifecycle = youTubePlayerActivity.getLifecycle();
            // Passed to loadOrCueVideo together with a start time of 0 s, so the video is loaded
            // (played) when the activity is in the RESUMED state and only cued otherwise.
            YouTubePlayerUtils.loadOrCueVideo(player, lifecycle, url, 0.0f);
        }
    }
}
