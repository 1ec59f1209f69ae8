package app.handlers;

import com.nexasystems.iptvplayer.R;

import callbacks.ErrorCallback;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.SignInDeviceActivity;
import model.AppSettings;
import model.Credentials;
import model.PlaylistInfo;

/**
 * Panel login of the account picked in the device sign-in list (app.ui.RowClickListener): a
 * progress dialog while it runs; on success the account is stored by {@link SignInDeviceTask}.
 */
public final class SignInDeviceCallback implements ErrorCallback {

    public final SignInDeviceActivity activity;
    public final Credentials credentials;

    public SignInDeviceCallback(SignInDeviceActivity activity, Credentials credentials) {
        this.activity = activity;
        this.credentials = credentials;
    }

    @Override
    public void onStart() {
        activity.progressDialog.show();
    }

    @Override
    public void onEnd(String status, PlaylistInfo playlistInfo, AppSettings appSettings, String allowedFormats) {
        // A reply that arrives while the screen is closing is dropped: the dialog is left alone
        // and no task starts.
        if (activity.isFinishing()) {
            return;
        }
        activity.progressDialog.dismiss();
        // Only status "1" counts as success; null or any other value shows the login error instead
        // of storing the account.
        if ("1".equals(status)) {
            new SignInDeviceTask(activity, credentials, playlistInfo, appSettings, allowedFormats).execute();
        } else {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_login_not_incorrect), false);
        }
    }
}
