package lantevik.streambox.activity.ui;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class BlackPantherActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_black_panther;
    }
}
