/*
 * Deletes the app's internal and external cache directories as background work while the screen's
 * loading dialog is shown. It then sets the displayed cache size to "0 MB", rebuilds the settings
 * options and shows a completion message.
 */
package app.handlers;

import android.content.Context;

import com.nexasystems.iptvplayer.R;

import app.text.BackgroundTask;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.SettingClearDataActivity;

public final class ClearCacheTask extends BackgroundTask {

    public final SettingClearDataActivity activity;

    public ClearCacheTask(SettingClearDataActivity settingClearDataActivity) {
        this.activity = settingClearDataActivity;
    }

    @Override
    public final Object doInBackground() {
        Context context = this.activity;
        try {
            SettingClearDataActivity.deleteRecursive(context.getCacheDir());
            SettingClearDataActivity.deleteRecursive(context.getExternalCacheDir());
            // The result is the string "1" or "0", and an exception from either delete gives "0".
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        String str = (String) obj;
        SettingClearDataActivity settingClearDataActivity = this.activity;
        settingClearDataActivity.loadingDialog.dismiss();
        // The size label is set directly rather than measured again, and buildOptions then redraws
        // the options with it.
        settingClearDataActivity.cacheSize = "0 MB";
        settingClearDataActivity.buildOptions();
        ServerErrorHandler.showError(settingClearDataActivity, settingClearDataActivity.getResources().getString(R.string.clear_cache) + " Success", false);
    }

    @Override
    public final void onPreExecute() {
        this.activity.loadingDialog.show();
    }
}
