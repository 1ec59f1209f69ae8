package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.options.IFramePlayerOptions;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import app.handlers.WindowInsetsApplier;
import app.handlers.YouTubePlayerCallback;

/**
 * Plays a trailer (extra stream_id = the YouTube video id, from the movie and series details
 * screens) in a YouTubePlayerView with the app's own controls (layout_youtube_controls, driven by
 * controls.PlayerControls once YouTubePlayerCallback gets the ready player).
 */
public class YouTubePlayerActivity extends BaseActivity {

    public YouTubePlayerView playerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_you_tube_player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate, so the screen is not laid out in portrait
        // first.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));

        playerView = findViewById(R.id.youtube_player_view);
        // The view follows the activity's lifecycle: it pauses in onStop and is released on
        // destroy.
        getLifecycle().addObserver(playerView);
        // The custom controls are inflated before initialize, so the callback receives them.
        View controls = playerView.inflateCustomPlayerUi(R.layout.layout_youtube_controls);
        // This is null when the extra is missing, and it is passed on as is.
        String videoId = getIntent().getStringExtra("stream_id");
        // controls 0 hides YouTube's own controls; the custom ones replace them.
        IFramePlayerOptions options = new IFramePlayerOptions.Builder().controls(0).build();
        playerView.initialize(new YouTubePlayerCallback(this, controls, videoId), options);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only Back is handled here. Every other key goes to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (playerView != null) {
            // The view is released explicitly as well. The null check covers an onCreate that
            // ended before the lookup.
            playerView.release();
        }
        super.onDestroy();
    }
}
