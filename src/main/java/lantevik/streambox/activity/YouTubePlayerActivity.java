package lantevik.streambox.activity;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class YouTubePlayerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_you_tube_player;
    }
}
