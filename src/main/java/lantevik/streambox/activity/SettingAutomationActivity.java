/*
 * Shows three auto-update checkboxes, for live, movies and series, plus an hour interval, all read
 * from preferences with defaults of checked and 5. The interval row and the save button are
 * handled by listener objects built with this activity. The save listener is given the three
 * checkboxes themselves. The screen is landscape, hides the back arrow on TV and there moves the
 * first focus to the first checkbox.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.AutomationClickListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.SettingsClickListener;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;


public class SettingAutomationActivity extends BaseActivity {

    public static final int DEFAULT_MODE;
    public PrefsManager prefs;
    public TextView hoursText;
    /**
     * Holds the interval shown in hoursText; it starts at 0, but onCreate replaces it with the
     * stored add_data value, or 5 when none is stored.
     */
    public int hours = 0;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_automation;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(9));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new AutomationClickListener(this, 0));

        boolean isTv = DeviceUtils.isTv(this);
        if (isTv){ findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        prefs = new PrefsManager(this);
        hoursText = findViewById(R.id.tv_auto_update);

        CheckBox auto_update_live = findViewById(R.id.cbox_auto_update_live);
        // A missing key reads as true, so each of the three checkboxes starts checked until false
        // is stored.
        auto_update_live.setChecked(Boolean.TRUE.equals(prefs.prefs.getBoolean("auto_update_live",
                true)));

        CheckBox auto_update_movies = findViewById(R.id.cbox_auto_update_movies);
        auto_update_movies.setChecked(Boolean.TRUE.equals(prefs.prefs.getBoolean("auto_update_movies",
                true)));

        CheckBox auto_update_series = findViewById(R.id.cbox_auto_update_series);
        auto_update_series.setChecked(Boolean.TRUE.equals(prefs.prefs.getBoolean("auto_update_series",
                true)));

        hours = prefs.prefs.getInt("add_data", 5);

        findViewById(R.id.ll_auto_update).setOnClickListener(
                new AutomationClickListener(this, 1));

        // The listener gets the checkbox views rather than their current states, so at save time
        // it can read whatever the user has toggled since.
        findViewById(R.id.ll_btn_save).setOnClickListener(new SettingsClickListener(this,
                auto_update_live, auto_update_movies, auto_update_series, 0));

        // With no stored interval the text is hours_value formatted with 5.
        String hoursStr = getString(R.string.hours_value, hours);
        hoursText.setText(hoursStr);

        // On TV the first checkbox takes focus for D-pad input.
        if (isTv){
            findViewById(R.id.cbox_auto_update_live).requestFocus();
        }

    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            if(i == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

}
