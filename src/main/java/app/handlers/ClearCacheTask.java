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
            SettingClearDataActivity.deleteDirectory(context.getCacheDir());
            SettingClearDataActivity.deleteDirectory(context.getExternalCacheDir());
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object obj) {
        String str = (String) obj;
        SettingClearDataActivity settingClearDataActivity = this.activity;
        settingClearDataActivity.progressDialog.dismiss();
        settingClearDataActivity.cacheSize = "0 MB";
        settingClearDataActivity.updateCacheSize();
        ServerErrorHandler.showError(settingClearDataActivity, settingClearDataActivity.getResources().getString(R.string.clear_cache) + " Success", false);
    }

    @Override
    public final void onPreExecute() {
        this.activity.progressDialog.show();
    }
}
