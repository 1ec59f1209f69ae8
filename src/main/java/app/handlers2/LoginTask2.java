package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.GlossyActivity;

/**
 * Background task that persists the login details and then marks the user as logged-in.
 */
public final class LoginTask2 extends BackgroundTask {
    public final GlossyCallback activity;
    public final PlaylistInfo user;
    public final AppSettings cred;

    public LoginTask2(GlossyCallback activity, PlaylistInfo user, AppSettings cred) {
        this.activity = activity;
        this.user = user;
        this.cred = cred;
    }

    @Override
    public final Object doInBackground() {
        // The login details are written off the main thread, before the logged-in flag is set.
        activity.activity.preferences.saveLoginInfo(user, cred);
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Object result) {
        GlossyActivity act = activity.activity;
        // guard: the activity may have been destroyed while the task ran
        if (!act.isFinishing()) {
            SharedPreferences.Editor editor = act.preferences.editor;
            // apply writes asynchronously and does not report failure.
            editor.putBoolean("islogged", true);
            editor.apply();
        }
    }
}
