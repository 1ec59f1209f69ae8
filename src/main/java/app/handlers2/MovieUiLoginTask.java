/*
 * Stores a successful login's user and settings through the activity's preferences in
 * doInBackground. onPostExecute then marks "islogged" true, unless the activity is finishing.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.MovieUiActivity;

public final class MovieUiLoginTask extends BackgroundTask {
    public final MovieUiCallbacks owner;
    public final PlaylistInfo user;
    public final AppSettings config;

    public MovieUiLoginTask(MovieUiCallbacks owner, PlaylistInfo user, AppSettings config) {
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
        MovieUiActivity a = owner.activity;
        if (a.isFinishing())
            return;
        // The shared editor is committed with apply(), which queues the disk write asynchronously.
        SharedPreferences.Editor editor = a.prefs.editor;
        editor.putBoolean("islogged", true);
        editor.apply();
    }
}
