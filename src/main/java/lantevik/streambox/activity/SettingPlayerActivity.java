/*
 * Edits the single hardware_decoding flag. onCreate reads it into the public hardwareDecoding
 * field, defaulting to true, and the check box listener keeps that field equal to the box on every
 * toggle. The save button gets a ClickHandler of kind 2 with this activity and prefs. This file
 * never writes the key itself.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.ClickHandler;
import app.handlers.InsetsPaddingListener;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

/**
 * Player setting: hardware decoding on or off ("hardware_decoding", read by the players, default
 * on). Save is ClickHandler 2.
 */
public class SettingPlayerActivity extends BaseActivity {

    public PrefsManager prefs;
    public boolean hardwareDecoding;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_player;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(15));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        boolean isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(v -> finish());
        if (isTv) findViewById(R.id.iv_back_page).setVisibility(View.GONE);

        prefs = new PrefsManager(this);
        // A key that was never saved reads as true, so decoding starts enabled.
        hardwareDecoding = prefs.prefs.getBoolean("hardware_decoding", true);

        CheckBox decoding = findViewById(R.id.cbox_hardware_decoding);
        decoding.setChecked(hardwareDecoding);
        // setChecked runs before this listener is attached, so loading the stored value does not
        // fire it. After that, each toggle overwrites the field.
        decoding.setOnCheckedChangeListener((button, checked) -> hardwareDecoding = checked);

        // ClickHandler kind 2 gets this activity, whose public field holds the pending value,
        // together with prefs.
        findViewById(R.id.ll_btn_save).setOnClickListener(new ClickHandler(2, this, prefs));

        if (isTv) decoding.requestFocus();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back finishes and Home goes through AppUtils.navigateToHome, and both consume the
        // key-down event. Other keys go to the base class.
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
