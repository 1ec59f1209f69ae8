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

import app.handlers.ActionClickListener;
import app.handlers.InsetsPaddingListener;

import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

/**
 * Notifications screen of the home menus. No notification source is part of the app, so it shows
 * its empty message.
 */
public class NotificationsActivity extends BaseActivity {

    @Override
    public final int getLayoutId() {
        return R.layout.activity_notifications;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate, ahead of any layout work.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        // With edge-to-edge on, theme_bg takes the window insets through its listener.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(33));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 8));
        // On TV the on-screen arrow is hidden; the remote's Back key, handled in onKeyDown, does
        // the same job.
        if (DeviceUtils.isTv(this)) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        findViewById(R.id.tv_empty).setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back closes only this screen and Home goes through navigateToHome; every other key keeps
        // the default handling.
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                finish();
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
