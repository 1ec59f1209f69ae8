package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.InsetsPaddingListener;
import app.handlers.VpnHelpClickListener;

import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

/**
 * How to get an OpenVPN profile, with a link to the OpenVPN Connect app in the Play Store.
 */
public class OpenVPNHelpActivity extends BaseActivity {

    /** "app" when opened from inside the app, so Back only closes this screen. */
    public String source = "";

    @Override
    public final int getLayoutId() {
        return R.layout.activity_open_vpn_help;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(29));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        String fromExtra = getIntent().getStringExtra("from");
        // A missing extra becomes "", so source is never null.
        source = fromExtra == null ? "" : fromExtra;

        boolean isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(new VpnHelpClickListener(this, 0));
        // On TV the arrow is hidden; the remote's Back key reaches listener 0 through onKeyDown.
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        View openStore = findViewById(R.id.btn_open_store);
        openStore.setOnClickListener(new VpnHelpClickListener(this, 1));
        if (isTv) {
            // The store button is the only action, so D-pad focus starts there.
            openStore.requestFocus();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                // Listener 0 is given a null view here, so it must not read its argument.
                new VpnHelpClickListener(this, 0).onClick(null);
                return true;
            }
            if (i == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }
}
