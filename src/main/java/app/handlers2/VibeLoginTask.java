/*
 * Persists login data for the VUI screen. doInBackground saves the credentials and settings
 * through the preferences of the owning VUIServerCallback's activity, and onPostExecute sets
 * islogged to true with the shared editor.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.VUIActivity;

public final class VibeLoginTask extends BackgroundTask {

    public final VUIServerCallback owner;
    public final PlaylistInfo credentials;
    public final AppSettings settings;

    public VibeLoginTask(VUIServerCallback owner, PlaylistInfo credentials, AppSettings settings) {
        this.owner = owner;
        this.credentials = credentials;
        this.settings = settings;
    }

    @Override
    public final Object doInBackground() {
        owner.activity.prefs.saveLoginInfo(credentials, settings);
        return true;
    }

    @Override
    public final void onPostExecute(Object result) {
        VUIActivity activity = owner.activity;
        // If the activity is finishing, the login info stays saved but the islogged flag is never
        // set.
        if (activity.isFinishing()) return;

        SharedPreferences.Editor editor = activity.prefs.editor;
        editor.putBoolean("islogged", true);
        editor.apply();
    }
}
