/*
 * Handles the buttons of the download settings screen, chosen by the action code: 0 closes the
 * screen and any other value saves. Saving swaps the save label for a progress bar. It writes the
 * Wi-Fi switch, the mobile switch and the combined is_download flag through the PrefsManager
 * editor, then refreshes the views. Half a second later it runs ActivityRunnable action 10 on the
 * main looper.
 */
package app.handlers;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.SettingDownloadActivity;
import lantevik.streambox.utils.helper.PrefsManager;

public final class DownloadSettingsClickListener implements View.OnClickListener {
    public final int action;
    public final SettingDownloadActivity activity;

    public DownloadSettingsClickListener(SettingDownloadActivity settingDownloadActivity, int action) {
        this.action = action;
        this.activity = settingDownloadActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingDownloadActivity settingDownloadActivity = this.activity;
        switch (action) {
            case 0: {
                settingDownloadActivity.finish();
                return;
            }
            // Case 1 falls into default, so any code other than 0 saves.
            case 1:
            default: {
                // The save label is swapped for the progress bar before any preference is written.
                settingDownloadActivity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                settingDownloadActivity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
                PrefsManager prefsManager = settingDownloadActivity.prefs;
                boolean isChecked = settingDownloadActivity.wifiSwitch.isChecked();
                // Both editors come from the same settingDownloadActivity.prefs field, so all
                // three values go through one shared editor, each applied right after its put.
                SharedPreferences.Editor wifiEditor = prefsManager.editor;
                wifiEditor.putBoolean("download_wifi_allowed", isChecked);
                wifiEditor.apply();
                PrefsManager mobilePrefsManager = settingDownloadActivity.prefs;
                boolean isMobileChecked = settingDownloadActivity.mobileSwitch.isChecked();
                SharedPreferences.Editor mobileEditor = mobilePrefsManager.editor;
                mobileEditor.putBoolean("download_mobile_allowed", isMobileChecked);
                mobileEditor.apply();
                // Downloads are on (the download buttons and screens shown, PrefsManager.isDownload)
                // while either network is allowed; with both off they are turned off.
                mobileEditor.putBoolean("is_download", isChecked || isMobileChecked);
                mobileEditor.apply();
                // Runs after all three values are applied, so refreshViews reads the new settings.
                settingDownloadActivity.refreshViews();
                // 500 ms delay before ActivityRunnable action 10 runs on the main thread.
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(settingDownloadActivity, 10), 500L);
                return;
            }
        }
    }
}
