/*
 * Handles the start and end of a saved playlist re-import on the users list screen. onStart shows
 * the welcome dialog unless the screen is closing. onEnd always closes the dialog first. A result
 * other than "1" shows the invalid-file error. On "1" it looks up the imported playlist among the
 * loaded users, writes the login into preferences, opens home and finishes this screen.
 */
package app.handlers;

import com.nexasystems.iptvplayer.R;

import app.dialogs.WelcomeDialog;
import callbacks.ResultCallback;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.utils.helper.AppUtils;
import model.Playlist;

/**
 * Re-import of a saved M3U playlist picked in the users list: the welcome dialog shows while it
 * loads; on success it becomes the current login and the playlist home opens.
 */
public final class UsersListImportCallback implements ResultCallback {

    public final UsersListActivity activity;
    public final WelcomeDialog dialog;
    public final String name;

    public UsersListImportCallback(UsersListActivity activity, WelcomeDialog dialog, String name) {
        this.activity = activity;
        this.dialog = dialog;
        this.name = name;
    }

    @Override
    public void onStart() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    @Override
    public void onEnd(String result, String message) {
        // The dialog is closed before the finishing check, so it is dismissed even when the screen
        // is already closing.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        if (!"1".equals(result)) {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_file_invalid), false);
            return;
        }
        // The first user of type "playlist" with the same name wins. If none matches, the stored
        // user id is left as it was, and the remaining preferences are still written.
        for (Object user : activity.users) {
            Playlist playlist = (Playlist) user;
            if ("playlist".equals(playlist.type) && name.equals(playlist.name)) {
                activity.prefManager.setUserId(playlist.id);
                break;
            }
        }
        activity.prefManager.setLoginType("playlist");
        activity.prefManager.setAnyName(name);
        // These flags go on the shared editor and are saved together by the apply below.
        activity.prefManager.editor.putBoolean("first_open", false);
        activity.prefManager.editor.putBoolean("islogged", true);
        activity.prefManager.editor.putBoolean("autologin", true);
        activity.prefManager.editor.apply();
        AppUtils.navigateToHome(activity);
        // Finishing after navigating removes the list from the back stack, so back does not return
        // to it.
        activity.finish();
    }
}
