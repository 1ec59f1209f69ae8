/*
 * Saves the general settings when the save control is tapped, then shows a progress indicator and
 * runs a delayed follow-up on the activity. Values come from the text field and the four
 * checkboxes passed in. The live and movie limits come from the activity, where
 * LimitChangeListener updates them.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.SettingGeneralActivity;

public final class SaveSettingsClickListener implements View.OnClickListener {

    private final SettingGeneralActivity activity;
    private final EditText agentNameInput;
    private final CheckBox autoplayEpgCheckBox;
    private final CheckBox categoriesOrderCheckBox;
    private final CheckBox autoStartCheckBox;
    private final CheckBox splashAudioCheckBox;

    /**
     * Splash audio comes before auto start in the parameters, unlike the field order. Callers must
     * pass the checkboxes in this order, or the two preferences are stored swapped.
     */
    public SaveSettingsClickListener(SettingGeneralActivity activity, EditText agentNameInput,
                                     CheckBox autoplayEpgCheckBox, CheckBox categoriesOrderCheckBox,
                                     CheckBox splashAudioCheckBox, CheckBox autoStartCheckBox) {
        this.activity = activity;
        this.agentNameInput = agentNameInput;
        this.autoplayEpgCheckBox = autoplayEpgCheckBox;
        this.categoriesOrderCheckBox = categoriesOrderCheckBox;
        this.splashAudioCheckBox = splashAudioCheckBox;
        this.autoStartCheckBox = autoStartCheckBox;
    }

    @Override
    public void onClick(View v) {
        String agentName = agentNameInput.getText().toString();
        SharedPreferences.Editor editor = activity.prefsHelper.editor;
        editor.putString("agent_name", agentName);
        editor.apply();
        // The autoplay EPG flag is written only for non-playlist logins; for playlist logins its
        // stored value is left as it was.
        if (!activity.prefsHelper.getLoginType().equals("playlist")) {
            editor = activity.prefsHelper.editor;
            editor.putBoolean("is_autoplay_epg", autoplayEpgCheckBox.isChecked());
            editor.apply();
        }
        // Category order is written through settingsStore rather than through the prefsHelper
        // editor used for every other key here.
        activity.settingsStore.setBoolean("is_categories_order", categoriesOrderCheckBox.isChecked());
        editor = activity.prefsHelper.editor;
        editor.putBoolean("splash_audio", splashAudioCheckBox.isChecked());
        editor.apply();
        editor = activity.prefsHelper.editor;
        editor.putBoolean("auto_start", autoStartCheckBox.isChecked());
        editor.apply();
        editor = activity.prefsHelper.editor;
        // Both limits are saved in one apply, taking whatever values LimitChangeListener last set
        // on the activity.
        editor.putInt("live_limit", activity.liveLimit);
        editor.putInt("movie_limit", activity.movieLimit);
        editor.apply();
        // Swaps the save label for the progress bar while the delayed step is pending.
        activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
        activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
        // After 500 ms, ActivityRunnable mode 12 runs on this thread's looper, which for a click
        // handler is the main thread.
        new Handler().postDelayed(new ActivityRunnable(activity, 12), 500);
    }
}
