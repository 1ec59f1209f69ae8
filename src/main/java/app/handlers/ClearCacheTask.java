package app.handlers;

import android.content.Context;

import com.nexasystems.iptvplayer.R;

import app.text.BackgroundTask;
import lantevik.streambox.activity.SettingClearDataActivity;

public final class ClearCacheTask extends BackgroundTask {

    public final SettingClearDataActivity activity;

    public ClearCacheTask(SettingClearDataActivity settingClearDataActivity) {
        this.activity = settingClearDataActivity;
    }

    @Override
    public final Object a() {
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
    public final void c(Object obj) {
        String str = (String) obj;
        SettingClearDataActivity settingClearDataActivity = this.activity;
        settingClearDataActivity.progressDialog.dismiss();
        settingClearDataActivity.cacheSize = "0 MB";
        settingClearDataActivity.updateCacheSize();
        v8.b_2.d(settingClearDataActivity, settingClearDataActivity.getResources().getString(R.string.clear_cache) + " Success", false);
    }

    @Override
    public final void d() {
        this.activity.progressDialog.show();
    }
}
