/*
 * Click handler for the format settings screen: action 0 closes it, and the other actions only set
 * selectedFormat in memory without saving anything.
 */
package app.handlers;

import android.view.View;

import lantevik.streambox.activity.SettingFormatActivity;

public final class SettingFormatClickListener implements View.OnClickListener {
    public final int action;
    public final SettingFormatActivity activity;

    public SettingFormatClickListener(SettingFormatActivity settingFormatActivity, int action) {
        this.action = action;
        this.activity = settingFormatActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        SettingFormatActivity settingFormatActivity = this.activity;
        switch (action) {
            case 0:
                settingFormatActivity.finish();
                return;
            case 1:
                // The stored format is one below the action code: action 1 gives 0, action 2 gives
                // 1, and any other code, such as 3, gives 2.
                settingFormatActivity.selectedFormat = 0;
                return;
            case 2:
                settingFormatActivity.selectedFormat = 1;
                return;
            default:
                settingFormatActivity.selectedFormat = 2;
                return;
        }
    }
}
