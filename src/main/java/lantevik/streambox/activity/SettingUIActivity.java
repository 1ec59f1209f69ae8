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

import app.account.AccountStorage;
import app.account.ActivityCallback;
import app.dialogs.AppDialogs;
import app.handlers.InsetsPaddingListener;
import app.handlers.SaveSettingsClickListener2;

import model.LanguageItem;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

import java.util.ArrayList;

/**
 * Display settings: card titles, download and cast buttons, loading shimmers, the player's
 * subtitle and VR buttons, snow fall, the blur radius, and the theme (theme_page in
 * "lantevik_theme_engine": the home screen AppUtils.getHomeScreen opens, and the background
 * AppUtils.getThemeBackground picks).
 */
public class SettingUIActivity extends BaseActivity {

    public static final int DEFAULT_MODE;
    /** Blur radii offered in the picker. */
    public static final int[] RADII = {0, 20, 40, 60, 80, 100};
    public PrefsManager prefs;
    public TextView radiusText;
    /**
     * This is only an initial value, because onCreate replaces it with prefs.getBlurRadius().
     */
    public int radius = 80;
    public TextView themeText;
    public int theme;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_ui;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(17));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(v -> finish());

        boolean isTv = DeviceUtils.isTv(this);
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        prefs = new PrefsManager(this);

        // Every box defaults to on, as its readers do when the key has never been saved.
        CheckBox cardTitle = check(R.id.cbox_card_title, "ui_card_title", true);
        CheckBox download = check(R.id.cbox_download, "ui_download", true);
        CheckBox cast = check(R.id.cbox_cast, "ui_cast", true);
        CheckBox shimmerHome = check(R.id.cbox_shimmer_home, "shimmer_home", true);
        CheckBox shimmerDetails = check(R.id.cbox_shimmer_details, "shimmer_details", true);
        CheckBox playerSubtitle = check(R.id.cbox_player_subtitle, "ui_player_subtitle", true);
        CheckBox playerVr = check(R.id.cbox_player_vr, "ui_player_vr", true);
        // Snow fall is the one box that stays off when its key was never saved.
        CheckBox snowFall = check(R.id.cbox_snow_fall, "switch_snow_fall", false);

        // A stored radius that is not in RADII, such as 50, is still shown and passed to the
        // picker as the current choice.
        radius = prefs.getBlurRadius();
        radiusText = findViewById(R.id.tv_blur_radius);
        radiusText.setText(String.valueOf(radius));
        findViewById(R.id.ll_blur_radius).setOnClickListener(v -> showRadiusDialog());

        // The theme is read from AccountStorage's preferences, a store separate from PrefsManager,
        // and is 0 when never set.
        theme = new AccountStorage(this).prefs.getInt("theme_page", 0);
        themeText = findViewById(R.id.tv_theme);
        themeText.setText(themeName(theme));
        findViewById(R.id.ll_theme).setOnClickListener(v -> showThemeDialog());

        // Save reads the boxes when clicked, so unsaved changes are lost on Back.
        findViewById(R.id.ll_btn_save).setOnClickListener(new SaveSettingsClickListener2(this,
                cardTitle, download, cast, shimmerHome, shimmerDetails, playerSubtitle, playerVr,
                snowFall));

        if (isTv) {
            cardTitle.requestFocus();
        }
    }

    /**
     * This sets the box from its key, falling back to defaultValue when the key is unset, and
     * returns it for the save listener.
     */
    private CheckBox check(int id, String key, boolean defaultValue) {
        CheckBox box = findViewById(id);
        box.setChecked(prefs.prefs.getBoolean(key, defaultValue));
        return box;
    }

    /** The choice goes to ActivityCallback's radius branch, which sets radius and radiusText. */
    public final void showRadiusDialog() {
        ArrayList<LanguageItem> items = new ArrayList<>();
        for (int value : RADII) {
            // Each item's value and label are both the radius, for example 40 and "40".
            items.add(new LanguageItem(value, String.valueOf(value)));
        }
        AppDialogs.showRadioDialog(this, items, radius, getString(R.string.blur_radius),
                new ActivityCallback(this, 14));
    }

    /** The eleven home screens (AppUtils.HOME_SCREENS); the value stored is the chosen index. */
    public final void showThemeDialog() {
        String[] names = getResources().getStringArray(R.array.theme_names);
        ArrayList<LanguageItem> items = new ArrayList<>();
        // The position in theme_names is the stored value, so reordering the array changes which
        // screen existing saved values open.
        for (int i = 0; i < names.length; i++) {
            items.add(new LanguageItem(i, names[i]));
        }
        // An out-of-range stored theme preselects index 0. The choice only updates the field and
        // its label here.
        AppDialogs.showRadioDialog(this, items, theme >= 0 && theme < names.length ? theme : 0, getString(R.string.theme), value -> {
            theme = value;
            themeText.setText(themeName(value));
        });
    }

    /** Unset or unknown values name One UI, the screen AppUtils.getHomeScreen opens for them. */
    private String themeName(int value) {
        // theme_names must not be empty, because the fallback index is 0.
        String[] names = getResources().getStringArray(R.array.theme_names);
        // With eleven names, a stored -1 or 11 both give names[0].
        return names[value >= 0 && value < names.length ? value : 0];
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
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
