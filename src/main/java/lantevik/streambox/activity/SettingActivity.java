/*
 * Shows a landscape grid of settings entries whose set depends on a stored flag and on the login
 * type. attachBaseContext applies the saved language before anything is built, so labels come out
 * in that language. onCreate builds the entries once and gives the same list to the click listener
 * and the adapter. onResume rebuilds the activity once whenever AppState.needsRecreate is set.
 */
package lantevik.streambox.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.SettingsAdapter;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import dispatch.ClickListener;

import app.handlers.ActionClickListener;
import app.handlers.InsetsPaddingListener;

import model.SettingItem;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

import cache.AppState;

import java.util.ArrayList;

public class SettingActivity extends BaseActivity {

    public static final int DEFAULT_MODE;
    public PrefsManager prefs;
    public RecyclerView settingsList;
    /**
     * Boxed value compared through Boolean.TRUE.equals, so null counts as not TV.
     */
    public Boolean isTv;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public final void attachBaseContext(Context newBase) {
        // Wrapping the base context here means every resource lookup in the activity, including
        // the getString calls in onCreate, uses the saved language.
        super.attachBaseContext(AppUtils.setAppLocale(newBase, AppUtils.getSavedLanguage(newBase)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(8));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 12));

        if (Boolean.TRUE.equals(isTv)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        prefs = new PrefsManager(this);
        settingsList = findViewById(R.id.rv);

        GridLayoutManager grid = new GridLayoutManager(this, 1);
        // Four entries per row.
        grid.setSpanCount(4);
        settingsList.setLayoutManager(grid);
        settingsList.setNestedScrollingEnabled(false);

        ArrayList<SettingItem> settingsItems = new ArrayList<>();
        settingsItems.add(new SettingItem(getResources().getString(R.string.general_setting), R.drawable.ic_player_setting));
        settingsItems.add(new SettingItem(getResources().getString(R.string.ui), R.drawable.ic_pencil_ruler));
        settingsItems.add(new SettingItem(getResources().getString(R.string.language), R.drawable.ic_global));

        // The VPN entry is shown unless is_oven is stored as false.
        if (Boolean.TRUE.equals(prefs.prefs.getBoolean("is_oven", true))) {
            settingsItems.add(new SettingItem(getResources().getString(R.string.vpn), R.drawable.ic_vpn));
        }
        // Login types "stream" and "one_ui" add stream format, automation and profile; those two
        // and "playlist" add multiple screen. With the VPN entry shown, "stream" ends up with 15
        // entries, "playlist" with 12 and any other type with 11, so a given setting's position
        // varies.
        if (prefs.getLoginType().equals("stream") || prefs.getLoginType().equals("one_ui")) {
            settingsItems.add(new SettingItem(getResources().getString(R.string.stream_format), R.drawable.ic_file_settings));
        }
        if (prefs.getLoginType().equals("stream")|| prefs.getLoginType().equals("one_ui")|| prefs.getLoginType().equals("playlist")) {
            settingsItems.add(new SettingItem(getResources().getString(R.string.multiple_screen), R.drawable.ic_grid_view));
        }

        settingsItems.add(new SettingItem(getResources().getString(R.string.clear_data), R.drawable.ic_clean_code));

        if (prefs.getLoginType().equals("stream") || prefs.getLoginType().equals("one_ui")) {
            settingsItems.add(new SettingItem(getResources().getString(R.string.automation), R.drawable.ic_engineering));
        }

        settingsItems.add(new SettingItem(getResources().getString(R.string.player_setting), R.drawable.ic_video_settings));
        settingsItems.add(new SettingItem(getResources().getString(R.string.time_format), R.drawable.ic_time));
        settingsItems.add(new SettingItem(getResources().getString(R.string.wifi_setting), R.drawable.ic_wifi));
        settingsItems.add(new SettingItem(getResources().getString(R.string.download_setting), R.drawable.ic_file_download_not));
        settingsItems.add(new SettingItem(getString(R.string.parental_control), R.drawable.ic_player_lock));
        if (prefs.getLoginType().equals("stream") || prefs.getLoginType().equals("one_ui")) {
            settingsItems.add(new SettingItem(getResources().getString(R.string.profile), R.drawable.ic_profile));
        }
        settingsItems.add(new SettingItem(getResources().getString(R.string.about), R.drawable.ic_information));

        // The listener and the adapter share settingsItems, so clicks are matched against the same
        // variable list that is displayed.
        ClickListener lis = new ClickListener(10, this, settingsItems);
        SettingsAdapter settingsAdapter = new SettingsAdapter(this, settingsItems, lis);
        settingsList.setAdapter(settingsAdapter);

        if (Boolean.TRUE.equals(isTv)){
            settingsList.requestFocus();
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

    @Override
    public final void onResume() {
        // The flag is cleared before recreate so the rebuilt activity's onResume does not recreate
        // again, and wasRecreated records that a rebuild happened. Recreating runs
        // attachBaseContext again with the saved language.
        if (Boolean.TRUE.equals(AppState.needsRecreate)) {
            AppState.needsRecreate = Boolean.FALSE;
            AppState.wasRecreated = Boolean.TRUE;
            recreate();
        }

        super.onResume();
    }

}
