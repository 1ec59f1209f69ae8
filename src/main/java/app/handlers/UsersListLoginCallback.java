package app.handlers;

import com.nexasystems.iptvplayer.R;

import app.dialogs.WelcomeDialog;
import callbacks.ErrorCallback;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.UsersListActivity;
import model.AppSettings;
import model.Playlist;
import model.PlaylistInfo;

/**
 * Panel login of a saved user picked in the users list: the welcome dialog shows while it runs;
 * on success {@link LoginTask} stores the session and opens the home screen.
 */
public final class UsersListLoginCallback implements ErrorCallback {

    public final UsersListActivity activity;
    public final WelcomeDialog dialog;
    public final Playlist playlist;

    public UsersListLoginCallback(UsersListActivity activity, WelcomeDialog dialog, Playlist playlist) {
        this.activity = activity;
        this.dialog = dialog;
        this.playlist = playlist;
    }

    @Override
    public void onStart() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onEnd(String status, PlaylistInfo playlistInfo, AppSettings appSettings, String allowedFormats) {
        // Closed before the finishing check, so the dialog is dismissed even when the reply is
        // dropped.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        // Only "1" continues. LoginTask is handed this callback rather than the activity; any
        // other status, null included, shows the login error.
        if ("1".equals(status)) {
            new LoginTask(this, playlistInfo, appSettings, allowedFormats).execute();
        } else {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_login_not_incorrect), false);
        }
    }
}
