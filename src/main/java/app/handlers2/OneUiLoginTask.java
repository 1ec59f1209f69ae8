/*
 * Stores the account and settings from a login in OneUIActivity's preferences during the
 * background step, then sets the islogged flag once that completes.
 */
package app.handlers2;

import android.content.SharedPreferences;

import app.text.BackgroundTask;
import model.AppSettings;
import model.PlaylistInfo;
import lantevik.streambox.activity.ui.OneUIActivity;

public final class OneUiLoginTask extends BackgroundTask {
    public final OneUiActionHandler parent;
    public final PlaylistInfo account;
    public final AppSettings credentials;

    public OneUiLoginTask(OneUiActionHandler parent, PlaylistInfo account, AppSettings credentials) {
        super();
        this.parent = parent;
        this.account = account;
        this.credentials = credentials;
    }

    @Override
    public final Object doInBackground() {
        // The activity is reached through the OneUiActionHandler that created this task.
        this.parent.activity.preferences.saveLoginInfo(this.account, this.credentials);
        return Boolean.TRUE;
    }

    @Override
    public final void onPostExecute(Object obj) {
        Boolean bool = (Boolean) obj;
        OneUIActivity activity = this.parent.activity;
        // A finishing activity keeps the saved login info but never gets the islogged flag.
        if (activity.isFinishing()) {
            return;
        }
        SharedPreferences.Editor editor = activity.preferences.editor;
        editor.putBoolean("islogged", true);
        // apply() commits the flag to memory at once and to disk asynchronously.
        editor.apply();
    }
}
