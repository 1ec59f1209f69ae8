/*
 * Lets the user pick a live stream format, stored as the int live_format. The stored value
 * (default 0) is loaded into selectedFormat and shown on three radio buttons: 0 checks m3u8, 1
 * checks ts and 2 checks default. The back icon and each button get a SettingFormatClickListener
 * with a distinct index, 0 to 3. The save button gets a ClickHandler of kind 0 holding this
 * activity and prefs. selectedFormat is public, so those handlers can reach it.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.ClickHandler;
import app.handlers.InsetsPaddingListener;
import app.handlers.SettingFormatClickListener;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

/**
 * Live stream format: 1 plays live channels as MPEG-TS, any other value as HLS (m3u8).
 */
public class SettingFormatActivity extends BaseActivity {

    public static final int defaultValue;
    public PrefsManager prefs;
    /**
     * Starts at 0 and is replaced by the stored live_format value in onCreate.
     */
    public int selectedFormat = 0;

    static {
        defaultValue = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_format;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(25));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new SettingFormatClickListener(this, 0));

        boolean isTv = DeviceUtils.isTv(this);
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        prefs = new PrefsManager(this);
        selectedFormat = prefs.prefs.getInt("live_format", 0);

        RadioButton formatHls = findViewById(R.id.rb_format_m3u8);
        RadioButton formatTs = findViewById(R.id.rb_format_ts);
        RadioButton formatDefault = findViewById(R.id.rb_format_default);
        // Each button is checked by comparing against the stored value, so a stored value outside
        // 0..2 leaves all three unchecked.
        formatHls.setChecked(selectedFormat == 0);
        formatTs.setChecked(selectedFormat == 1);
        formatDefault.setChecked(selectedFormat == 2);
        // The buttons only change the selection; the save button stores it.
        formatHls.setOnClickListener(new SettingFormatClickListener(this, 1));
        formatTs.setOnClickListener(new SettingFormatClickListener(this, 2));
        formatDefault.setOnClickListener(new SettingFormatClickListener(this, 3));

        // ClickHandler kind 0 gets the same PrefsManager that selectedFormat was read from.
        findViewById(R.id.ll_btn_save).setOnClickListener(new ClickHandler(0, this, prefs));

        if (isTv) {
            // On TV, focus starts on the first format button, so the remote has a starting point.
            formatHls.requestFocus();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back closes the screen and Home goes through AppUtils.navigateToHome, and both consume
        // the key-down event. Other keys and actions go to the base class.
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
