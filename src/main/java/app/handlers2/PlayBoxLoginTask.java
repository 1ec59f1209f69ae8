/*
 * Saves the credentials and settings passed from PlayBoxCallback through the activity's
 * preferences in doInBackground. onPostExecute then marks the user as logged in by writing
 * islogged=true with the shared editor.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.PlayBoxActivity;

public final class PlayBoxLoginTask extends BackgroundTask {

    public final PlayBoxCallback owner;
    public final PlaylistInfo credentials;
    public final AppSettings settings;

    public PlayBoxLoginTask(PlayBoxCallback owner, PlaylistInfo credentials, AppSettings settings) {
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
        PlayBoxActivity activity = owner.activity;
        // If the activity is finishing, the login info stays saved but islogged is not set.
        if (activity.isFinishing()) return;

        SharedPreferences.Editor editor = activity.prefs.editor;
        editor.putBoolean("islogged", true);
        editor.apply();
    }
}
