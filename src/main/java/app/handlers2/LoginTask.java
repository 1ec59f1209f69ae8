/*
 * Saves the given playlist account and AppSettings through the activity's prefs on the background
 * step. Afterwards it records the logged-in flag, unless the activity is finishing by then.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.HalloweenActivity;

public final class LoginTask extends BackgroundTask {
    public final PlaylistInfo account;
    public final AppSettings listener;
    public final HalloweenLoginHandler owner;
    public LoginTask(
            HalloweenLoginHandler owner,
            PlaylistInfo account,
            AppSettings listener) {
        super();
        this.owner = owner;
        this.account = account;
        this.listener = listener;
    }

    @Override
    public Object doInBackground() {
        owner.activity.prefs.saveLoginInfo(account, listener);
        return true;
    }

    @Override
    public void onPostExecute(Object result) {
        HalloweenActivity activity = owner.activity;
        if (activity.isFinishing()) {
            return;
        }

        // The editor comes from the prefs object, which the background save also uses. apply
        // writes the flag to disk asynchronously, so the save on disk may finish after this
        // returns.
        SharedPreferences.Editor editor = activity.prefs.editor;
        editor.putBoolean("islogged", true);
        editor.apply();
    }
}
