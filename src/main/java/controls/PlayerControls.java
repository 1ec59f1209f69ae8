package controls;

import android.view.View;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.utils.YouTubePlayerTracker;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

/**
 * The trailer player's own controls over the YouTube view: it tracks the player's state (the
 * play/pause click reads tracker.getState() to pause or play) and shows the controls view only
 * once the video is loaded.
 */
public final class PlayerControls extends AbstractYouTubePlayerListener {

    public final View view;
    public final YouTubePlayer player;
    public final YouTubePlayerView youTubePlayerView;
    public final YouTubePlayerTracker tracker = new YouTubePlayerTracker();

    public PlayerControls(View view, YouTubePlayer player, YouTubePlayerView youTubePlayerView) {
        this.view = view;
        this.player = player;
        this.youTubePlayerView = youTubePlayerView;
        player.addListener(tracker);
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerConstants.PlayerState state) {
        if (view == null) {
            return;
        }
        boolean loaded = state == PlayerConstants.PlayerState.PLAYING
                || state == PlayerConstants.PlayerState.PAUSED
                || state == PlayerConstants.PlayerState.VIDEO_CUED;
        view.setVisibility(loaded ? View.VISIBLE : View.GONE);
    }
}
