/*
 * Loads the general preferences into widgets and hands those widgets to a save listener. onCreate
 * reads the user agent and three flags through PrefsManager and the category order flag through
 * CatalogCache. It reads the two list limits into liveLimit and movieLimit and shows them with
 * updateLimitViews. Tapping a limit row opens showLimitDialog with mode 0 or 1, and the choice
 * comes back through a LimitChangeListener built with the same mode. The save button gets
 * SaveSettingsClickListener with this activity and the five input widgets.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.dialogs.AppDialogs;
import app.handlers.InsetsPaddingListener;
import app.handlers.LimitChangeListener;
import app.handlers.SaveSettingsClickListener;

import model.LanguageItem;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

import screen.ActivityUtils;

import java.util.ArrayList;

/**
 * General settings: player user agent, EPG autoplay, category order, splash sound, start on boot
 * and the sizes of the recently watched live and movie lists.
 */
public class SettingGeneralActivity extends BaseActivity {

    public static final int DEFAULT_MODE;
    /** Sizes offered for the recently watched lists. */
    public static final int[] LIMITS = {10, 20, 30, 40, 50};
    public PrefsManager prefsHelper;
    public CatalogCache settingsStore;
    public TextView liveLimitText;
    public TextView movieLimitText;
    // Both limits default to 20, the value the players use when nothing is saved.
    public int liveLimit = 20;
    public int movieLimit = 20;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_setting_general;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(14));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(v -> finish());

        boolean isTv = DeviceUtils.isTv(this);
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        prefsHelper = new PrefsManager(this);
        // Two stores are opened: the category order flag is read from CatalogCache, and every
        // other value here from PrefsManager.
        settingsStore = new CatalogCache(this);

        EditText agentName = findViewById(R.id.et_agent_name);
        // The field starts with the agent name PrefsManager currently returns.
        agentName.setText(prefsHelper.getAgentName());

        CheckBox autoplayEpg = findViewById(R.id.cbox_autoplay_epg);
        autoplayEpg.setChecked(prefsHelper.prefs.getBoolean("is_autoplay_epg", false));
        // The playlist login has no EPG, so its autoplay box is hidden (the save skips it too).
        if (prefsHelper.getLoginType().equals("playlist")) {
            autoplayEpg.setVisibility(View.GONE);
        }

        CheckBox categoriesOrder = findViewById(R.id.cbox_categories_order);
        // Boolean.TRUE.equals checks the box only for a true result, so any other result,
        // including null, leaves it unchecked without an unboxing error.
        categoriesOrder.setChecked(Boolean.TRUE.equals(settingsStore.getBoolean("is_categories_order")));

        CheckBox splashAudio = findViewById(R.id.cbox_splash_audio);
        splashAudio.setChecked(prefsHelper.prefs.getBoolean("splash_audio", false));

        CheckBox autoStart = findViewById(R.id.cbox_auto_start);
        autoStart.setChecked(prefsHelper.prefs.getBoolean("auto_start", false));

        // A stored value that is not in LIMITS, for example 25, is still shown as is and passed to
        // the dialog as the current value.
        liveLimit = prefsHelper.prefs.getInt("live_limit", 20);
        movieLimit = prefsHelper.prefs.getInt("movie_limit", 20);
        liveLimitText = findViewById(R.id.tv_live_limit);
        movieLimitText = findViewById(R.id.tv_movie_limit);
        // Runs only after both limits and both TextViews are set, since it reads all four.
        updateLimitViews();

        // Mode 0 is the live row and mode 1 the movie row, and the same number reaches
        // LimitChangeListener.
        findViewById(R.id.ll_live_limit).setOnClickListener(v -> showLimitDialog(0));
        findViewById(R.id.ll_movie_limit).setOnClickListener(v -> showLimitDialog(1));

        // Save reads every widget when clicked, so unsaved changes are lost on Back.
        findViewById(R.id.ll_btn_save).setOnClickListener(new SaveSettingsClickListener(this,
                agentName, autoplayEpg, categoriesOrder, splashAudio, autoStart));

        if (isTv) {
            agentName.requestFocus();
        }
    }

    /** Shows the limits held by this screen (saved only by the save button). */
    public final void updateLimitViews() {
        // Each limit is shown as plain decimal text, so 20 is shown as "20".
        liveLimitText.setText(String.valueOf(liveLimit));
        movieLimitText.setText(String.valueOf(movieLimit));
    }

    /** Mode 0 picks the live limit, 1 the movie limit; LimitChangeListener takes the choice. */
    public final void showLimitDialog(int mode) {
        // Builds one item per LIMITS entry, with the number as both id and label, so 10 becomes
        // LanguageItem(10, "10").
        ArrayList<LanguageItem> items = new ArrayList<>();
        for (int limit : LIMITS) {
            items.add(new LanguageItem(limit, String.valueOf(limit)));
        }
        // Any mode other than 0 is treated as the movie list, for both the title and the
        // preselected value passed to the dialog.
        String title = getString(mode == 0 ? R.string.live_limit : R.string.movie_limit);
        AppDialogs.showRadioDialog(this, items, mode == 0 ? liveLimit : movieLimit, title,
                new LimitChangeListener(this, mode));
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        // Back closes the screen and Home goes through AppUtils.navigateToHome, and both consume
        // the key-down event. Other keys go to the base class.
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
