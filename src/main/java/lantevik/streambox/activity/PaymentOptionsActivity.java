package lantevik.streambox.activity;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

public class PaymentOptionsActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_options;
    }
}
