package lantevik.streambox.activity.ui;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class RamadanActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ramadan;
    }
}
