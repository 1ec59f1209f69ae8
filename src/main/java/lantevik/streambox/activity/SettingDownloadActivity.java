package lantevik.streambox.activity;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class SettingDownloadActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_download;
    }
}
