/*
 * Shows and edits two download network flags, download_wifi_allowed (default true) and
 * download_mobile_allowed (default false). onCreate builds the landscape screen, binds the two
 * switches and the status line to fields, then calls refreshViews to load the stored flags into
 * them. The back icon and the save button each get a DownloadSettingsClickListener built from this
 * activity, told apart by 0 and 1. The fields and refreshViews are public, so code outside the
 * class can reach them. onKeyDown handles the Back and Home keys.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.DownloadSettingsClickListener;
import app.handlers.InsetsPaddingListener;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

/**
 * Chooses the networks downloads may use: Wi-Fi/ethernet (on by default) and mobile data (off by
 * default), as NetworkUtils.isDownloadAllowed reads them.
 */
public class SettingDownloadActivity extends BaseActivity {

    public static final int defaultValue;
    public PrefsManager prefs;
    public CompoundButton wifiSwitch;
    public CompoundButton mobileSwitch;
    public TextView statusText;

    static {
        defaultValue = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_download;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        // Edge-to-edge lets content draw behind the system bars, and the listener on theme_bg
        // receives the window insets that this reports.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(24));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new DownloadSettingsClickListener(this, 0));

        boolean isTv = DeviceUtils.isTv(this);
        // On TV the on-screen back icon is hidden, and the remote's Back key, handled in
        // onKeyDown, closes the screen instead.
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        prefs = new PrefsManager(this);
        wifiSwitch = findViewById(R.id.switch_download_wifi);
        mobileSwitch = findViewById(R.id.switch_download_mobile);
        statusText = findViewById(R.id.tv_download_status);
        // Must follow the four assignments above, because refreshViews dereferences prefs, both
        // switches and statusText.
        refreshViews();

        findViewById(R.id.ll_btn_save).setOnClickListener(new DownloadSettingsClickListener(this, 1));

        if (isTv) {
            wifiSwitch.requestFocus();
        }
    }

    /** Shows the saved values: both switches and the line naming the allowed networks. */
    public final void refreshViews() {
        // With neither key ever saved, wifi is true and mobile false, so a first visit checks only
        // the Wi-Fi switch and shows download_allowed_wifi.
        boolean wifi = prefs.prefs.getBoolean("download_wifi_allowed", true);
        boolean mobile = prefs.prefs.getBoolean("download_mobile_allowed", false);
        // No change listener is set on the switches here, so toggling them leaves statusText
        // describing the stored values until refreshViews runs again.
        wifiSwitch.setChecked(wifi);
        mobileSwitch.setChecked(mobile);
        int status;
        // Four cases cover every pair of flags: both set gives _all, only wifi gives _wifi, only
        // mobile gives _mobile, and neither gives _none.
        if (wifi && mobile) {
            status = R.string.download_allowed_all;
        } else if (wifi) {
            status = R.string.download_allowed_wifi;
        } else if (mobile) {
            status = R.string.download_allowed_mobile;
        } else {
            status = R.string.download_allowed_none;
        }
        statusText.setText(status);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Only key-down events are handled. Back closes the screen and Home goes through
        // AppUtils.navigateToHome, and both return true to consume the key. Every other key goes
        // to the base class.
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
