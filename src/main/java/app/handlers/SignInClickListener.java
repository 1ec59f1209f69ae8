/*
 * Handles the sign-in screen's buttons by action code. Action 0 checks the server URL, username
 * and password. It then hands off to CachedEntryHandler when AppState.cachedItems holds entries.
 * Otherwise, once every field passes and the network is up, it starts a LoginTask whose result
 * goes to DispatchListener code 10. Actions 1, 2 and any other code each open another screen with
 * FLAG_ACTIVITY_CLEAR_TOP and finish this one.
 */
package app.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import network.NetworkUtils;
import app.text.AppUtils;
import cache.AppState;
import lantevik.streambox.activity.AddPlaylistActivity;
import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.activity.UsersListActivity;
import app.tasks.LoginTask;
import r5.CachedEntryHandler;
import errors.ServerErrorHandler;

public final class SignInClickListener implements View.OnClickListener {
    public final SignInActivity activity;
    public final int action;

    public SignInClickListener(SignInActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // Old errors are cleared first because the focus choice below reads getError,
                // which must reflect only this attempt.
                activity.userNameField.setError(null);
                activity.passwordField.setError(null);

                String user = activity.userNameField.getText().toString();
                String pass = activity.passwordField.getText().toString();
                // Every space is removed from the URL, so an entry made only of spaces counts as
                // empty.
                String url  = activity.urlField.getText().toString().replace(" ", "");

                View focusView = null;
                boolean error = false;

                if (TextUtils.isEmpty(pass)) {
                    activity.passwordField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    focusView = activity.passwordField;
                    error = true;
                } else if (pass.endsWith(" ")) {
                    activity.passwordField.setError(AppUtils.highlightText(activity.getString(R.string.err_pass_end_space)));
                    focusView = activity.passwordField;
                    error = true;
                }
                if (TextUtils.isEmpty(user)) {
                    activity.userNameField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    focusView = activity.userNameField;
                    error = true;
                }
                if (TextUtils.isEmpty(url)) {
                    activity.urlField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    focusView = activity.urlField;
                    error = true;
                }
                // When several fields fail, focus goes to the first one with an error in the order
                // password, username, URL. For example, with username and URL both empty, focus
                // lands on the username field even though the URL check ran last.
                if (error && activity.passwordField.getError() != null) {
                    focusView = activity.passwordField;
                } else if (error && activity.userNameField.getError() != null) {
                    focusView = activity.userNameField;
                } else if (error && activity.urlField.getError() != null) {
                    focusView = activity.urlField;
                }

                // This branch runs even when a field failed, so the error messages stay on the
                // fields but focus is not moved.
                if (!AppState.cachedItems.isEmpty() && AppState.cachedItems.size() > 0) {
                    // With cached entries present the form is not submitted here
                    url.toLowerCase();
                    AppState.cachedItems.get(0);
                    CachedEntryHandler.handle();
                } else {
                    // Without cached entries, a failed field only gets focus. The network check
                    // and the login run only when all three fields passed.
                    if (error && focusView != null) {
                        focusView.requestFocus();
                    } else if (!NetworkUtils.isNetworkAvailable(activity)) {
                        // With no connection, the error is shown through ServerErrorHandler with
                        // false as its last argument, and no request is made.
                        ServerErrorHandler.showError(activity, activity.getString(R.string.err_internet_not_connected), false);
                    } else {
                        // The fields are read again here. The URL gets the same space stripping,
                        // while the username and password go to AppUtils.buildCredentialsForm
                        // exactly as typed.
                        new LoginTask(new DispatchListener(activity, 10), activity.urlField.getText().toString().replace(" ", ""), app.text.AppUtils.buildCredentialsForm(activity.userNameField.getText().toString(), activity.passwordField.getText().toString())).execute();
                    }
                }
                break;
            case 1:
                // Opens the playlist entry screen with an empty "from" extra and closes sign-in.
                Intent intentPlaylist = new Intent(activity, AddPlaylistActivity.class);
                intentPlaylist.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentPlaylist.putExtra("from", "");
                activity.startActivity(intentPlaylist);
                activity.finish();
                break;
            case 2:
                // Opens the saved users list and closes sign-in.
                Intent intentSelect = new Intent(activity, UsersListActivity.class);
                intentSelect.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intentSelect);
                activity.finish();
                break;

            default:
                // Any other action code opens the VPN profile screen and closes sign-in.
                Intent intent = new Intent(activity, OpenVPNProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
