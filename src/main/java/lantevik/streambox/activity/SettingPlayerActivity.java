package lantevik.streambox.activity;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class SettingPlayerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_player;
    }
}
