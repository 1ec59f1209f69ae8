/*
 * Handles the start and end of a trial-account panel login. When the request starts it shows the
 * welcome dialog, unless the activity is finishing. When it ends it closes that dialog, and on
 * success passes itself, with the reply's account and server details, to TrialAccountLoginTask.
 * Otherwise it shows the incorrect-login error.
 */
package login;

import android.app.Activity;

import com.nexasystems.iptvplayer.R;

import app.dialogs.WelcomeDialog;
import app.handlers.TrialAccountLoginTask;
import callbacks.ErrorCallback;
import errors.ServerErrorHandler;
import model.AppSettings;
import model.PlaylistInfo;

/**
 * Panel login of a trial account: the account it logs in with, and the welcome dialog shown while
 * the login runs. On success the account is stored by {@link TrialAccountLoginTask}.
 */
public final class LoginParams implements ErrorCallback {

    public final Activity activity;
    public final WelcomeDialog dialog;
    public final String username;
    public final String password;
    public final String baseUrl;
    public final String panelType;

    public LoginParams(Activity activity, WelcomeDialog dialog, String username, String password,
                       String baseUrl, String panelType) {
        this.activity = activity;
        this.dialog = dialog;
        this.username = username;
        this.password = password;
        this.baseUrl = baseUrl;
        this.panelType = panelType;
    }

    @Override
    public void onStart() {
        if (!activity.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * The dialog is dismissed before the finishing check, so it is closed even when the activity
     * is going away; after that check nothing else runs.
     */
    @Override
    public void onEnd(String status, PlaylistInfo playlistInfo, AppSettings appSettings, String allowedFormats) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        if (activity.isFinishing()) {
            return;
        }
        // Only the exact string "1" counts as success; a null or any other status shows the error
        // once, with no retry.
        if ("1".equals(status)) {
            new TrialAccountLoginTask(this, playlistInfo, appSettings, allowedFormats).execute();
        } else {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_login_not_incorrect), false);
        }
    }
}
