/*
 * Saves the UI settings screen when its save button is tapped, using the checkbox references and
 * the activity's radius and theme values read at the moment of the click. The save label is
 * swapped for a progress bar, and the keys are queued on the shared activity.prefs.editor. The
 * theme goes through a separate AccountStorage instance, and the delayed runnable is posted last.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;

import com.nexasystems.iptvplayer.R;

import app.account.AccountStorage;
import cache.AppState;
import lantevik.streambox.activity.SettingUIActivity;

/**
 * Writes the UI settings checkboxes and blur radius to preferences, the theme to
 * "lantevik_theme_engine", flags
 * AppState.needsRecreate (SettingActivity recreates itself on resume so the new UI settings show),
 * then runs ActivityRunnable action 17 after 500 ms.
 */
public final class SaveSettingsClickListener2 implements View.OnClickListener {

    public final SettingUIActivity activity;
    /**
     * The checkboxes are only read, never changed, so the saved values are those on screen at tap
     * time.
     */
    public final CheckBox cardTitleCheckBox;
    public final CheckBox downloadCheckBox;
    public final CheckBox castCheckBox;
    public final CheckBox shimmerHomeCheckBox;
    public final CheckBox shimmerDetailsCheckBox;
    public final CheckBox playerSubtitleCheckBox;
    public final CheckBox playerVrCheckBox;
    public final CheckBox snowFallCheckBox;

    public SaveSettingsClickListener2(
            SettingUIActivity activity,
            CheckBox cardTitleCheckBox,
            CheckBox downloadCheckBox,
            CheckBox castCheckBox,
            CheckBox shimmerHomeCheckBox,
            CheckBox shimmerDetailsCheckBox,
            CheckBox playerSubtitleCheckBox,
            CheckBox playerVrCheckBox,
            CheckBox snowFallCheckBox
    ) {
        this.activity = activity;
        this.cardTitleCheckBox = cardTitleCheckBox;
        this.downloadCheckBox = downloadCheckBox;
        this.castCheckBox = castCheckBox;
        this.shimmerHomeCheckBox = shimmerHomeCheckBox;
        this.shimmerDetailsCheckBox = shimmerDetailsCheckBox;
        this.playerSubtitleCheckBox = playerSubtitleCheckBox;
        this.playerVrCheckBox = playerVrCheckBox;
        this.snowFallCheckBox = snowFallCheckBox;
    }

    @Override
    public final void onClick(View view) {
        // This listener does not switch the save label back after saving.
        activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
        activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);

        // Save all player and UI displays
        SharedPreferences.Editor editor = activity.prefs.editor;
        editor.putBoolean("ui_card_title", cardTitleCheckBox.isChecked());
        editor.putBoolean("ui_download", downloadCheckBox.isChecked());
        editor.putBoolean("ui_cast", castCheckBox.isChecked());
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the several calls do not block the click.
        editor.apply();
        editor.putBoolean("shimmer_home", shimmerHomeCheckBox.isChecked());
        editor.putBoolean("shimmer_details", shimmerDetailsCheckBox.isChecked());
        editor.apply();
        editor.putBoolean("ui_player_subtitle", playerSubtitleCheckBox.isChecked());
        editor.putBoolean("ui_player_vr", playerVrCheckBox.isChecked());
        editor.apply();
        editor.putBoolean("switch_snow_fall", snowFallCheckBox.isChecked());
        editor.apply();

        editor.putInt("blur_radius", activity.radius);
        editor.apply();
        // The SettingUIActivity overload opens the theme file that getThemeBackground reads.
        new AccountStorage(activity).prefs.edit().putInt("theme_page", activity.theme).apply();
        AppState.needsRecreate = true;

        // new Handler() binds to the Looper of the thread running onClick, the main thread for a
        // click, so ActivityRunnable runs there about 500 ms later.
        new Handler().postDelayed(
                new ActivityRunnable(activity, 17),
                500L
        );
    }
}
