/*
 * Shows the is_screen flag in a check box and offers a picker for the screen layout. The box is
 * loaded from prefs with a default of false and is handed to a ClickHandler of kind 1 on the save
 * button. The select row opens AppDialogs.showScreenDialog with a DispatchListener built from this
 * activity and 0. Back, from the icon or the key, finishes the activity.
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

import app.dialogs.AppDialogs;
import app.handlers.ClickHandler;
import app.handlers.DispatchListener;
import app.handlers.InsetsPaddingListener;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

/**
 * Multiple screen settings: the "is_screen" switch (saved by ClickHandler 1) and the default
 * screen layout "screen_data" 0..4, chosen in AppDialogs.showScreenDialog and saved by
 * DispatchListener.onScreenSelected.
 */
public class SettingMultiScreenActivity extends BaseActivity {

    public PrefsManager prefManager;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_multi_screen;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        // Edge-to-edge lets content draw behind the system bars, and theme_bg receives the
        // resulting insets through the listener.
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(13));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        boolean isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(v -> finish());
        // On TV the back icon is hidden, and the Back key in onKeyDown closes the screen instead.
        if (isTv) findViewById(R.id.iv_back_page).setVisibility(View.GONE);

        prefManager = new PrefsManager(this);

        CheckBox isScreen = findViewById(R.id.cbox_is_screen);
        // A flag that was never saved reads as false, so the box starts unchecked.
        isScreen.setChecked(prefManager.prefs.getBoolean("is_screen", false));

        // Any kind but 6 makes the listener save the choice for this screen.
        findViewById(R.id.ll_select).setOnClickListener(
                v -> AppDialogs.showScreenDialog(this, new DispatchListener(this, 0)));
        // ClickHandler kind 1 is given the CheckBox itself rather than a copied value or prefs.
        findViewById(R.id.ll_btn_save).setOnClickListener(new ClickHandler(1, this, isScreen));

        // On TV, focus starts on the check box so the remote can reach it.
        if (isTv) isScreen.requestFocus();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back finishes and Home goes through AppUtils.navigateToHome, and both return true.
        // Anything else goes to the base class.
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
