package lantevik.streambox.activity;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class FilterActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }
}
