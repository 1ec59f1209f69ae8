package lantevik.streambox.activity.ui;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class MovieUiActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_movie_ui;
    }
}
