package lantevik.streambox.activity.ui;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class ChristmasActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_christmas;
    }
}
