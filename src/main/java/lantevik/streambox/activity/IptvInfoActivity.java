package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import app.handlers.IptvInfoClickListener;
import app.handlers.WindowInsetsApplier;
import lantevik.streambox.utils.helper.AppUtils;

/**
 * The last onboarding step: the user confirms that the app is only a player for their own IPTV
 * provider. IptvInfoClickListener 0 stores onboarding_completed / understands_iptv and opens
 * SignInActivity; 1 closes the app.
 */
public class IptvInfoActivity extends BaseActivity {

    public static int defaultValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_iptv_info;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.btn_iptv_understand).setOnClickListener(new IptvInfoClickListener(this, 0));
        findViewById(R.id.btn_iptv_exit).setOnClickListener(new IptvInfoClickListener(this, 1));
        // Focus starts on the confirm button, so a TV remote lands on it first.
        findViewById(R.id.btn_iptv_understand).requestFocus();
    }

    /** Back leaves the app like the exit button: sign-in is reached only through the confirmation. */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // finishAffinity closes every activity of this task, not just this screen, so the user
            // cannot step back into the onboarding.
            finishAffinity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
