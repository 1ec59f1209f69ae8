/*
 * Saves the login result's user and settings through the page's preferences off the main thread.
 * Afterwards it sets the "islogged" preference flag, unless the activity is already finishing.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.RamadanActivity;

public final class RamadanLoginTask extends BackgroundTask {
    public final RamadanPageCallback owner;
    public final PlaylistInfo user;
    public final AppSettings config;

    public RamadanLoginTask(RamadanPageCallback owner, PlaylistInfo user, AppSettings config) {
        this.owner = owner;
        this.user = user;
        this.config = config;
    }

    @Override
    public final Object doInBackground() {
        owner.activity.prefs.saveLoginInfo(user, config);
        return true;
    }

    @Override
    public final void onPostExecute(Object saved) {
        RamadanActivity a = owner.activity;
        // Skipping here leaves the login data written but the flag unset.
        if (a.isFinishing())
            return;
        SharedPreferences.Editor editor = a.prefs.editor;
        editor.putBoolean("islogged", true);
        // apply() commits the shared editor without blocking, queuing the disk write.
        editor.apply();
    }
}
