/*
 * Handles a limit value picked in SettingGeneralActivity: mode 0 stores it as the live limit, any
 * other mode as the movie limit. Both paths first show a message containing the value. The value
 * is only kept on the activity here. SaveSettingsClickListener later writes both limits to
 * preferences.
 */
package app.handlers;

import com.nexasystems.iptvplayer.R;

import app.dialogs.ActionListener;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.SettingGeneralActivity;

public final class LimitChangeListener implements ActionListener {

    private final int mode;
    private final SettingGeneralActivity activity;

    public LimitChangeListener(SettingGeneralActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onSelected(int value) {
        switch (mode) {
            case 0 -> {
                ServerErrorHandler.showError(activity, activity.getString(R.string.changed_limit, value), false);
                activity.liveLimit = value;
                // Refreshes the limit views so the new value is visible before it is saved.
                activity.updateLimitViews();
            }
            default -> {
                ServerErrorHandler.showError(activity, activity.getString(R.string.changed_limit, value), false);
                activity.movieLimit = value;
                activity.updateLimitViews();
            }
        }
    }
}
