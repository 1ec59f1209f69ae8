package lantevik.streambox.activity.ui;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class PlayBoxActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_box;
    }
}
