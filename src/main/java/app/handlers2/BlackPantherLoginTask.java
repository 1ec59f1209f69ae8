/*
 * Saves a completed login's user and settings through the owning page's preferences in
 * doInBackground, then in onPostExecute marks the session as logged in.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.BlackPantherActivity;

public final class BlackPantherLoginTask extends BackgroundTask {
    public final BlackPantherPageCallback owner;
    public final PlaylistInfo user;
    public final AppSettings config;

    public BlackPantherLoginTask(BlackPantherPageCallback owner, PlaylistInfo user, AppSettings config) {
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
        BlackPantherActivity a = owner.activity;
        // If the activity is finishing, the login data is still saved but the "islogged" flag is
        // never set, so the two can disagree.
        if (a.isFinishing())
            return;
        SharedPreferences.Editor editor = a.prefs.editor;
        editor.putBoolean("islogged", true);
        // The shared editor is committed with apply(), which writes to disk asynchronously and
        // returns at once.
        editor.apply();
    }
}
