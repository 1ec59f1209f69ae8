/*
 * Handles every click on the VPN setup screen, with kind choosing the action. Two kinds switch
 * between the file-browse and URL input rows. One validates the credentials and then either
 * fetches the config from the URL on a new thread or saves a profile and connects with a config
 * already loaded. One opens a file picker for the config. The rest navigate to the profile, help
 * or user list screens. Where they go depends on whether from equals "app", meaning the screen was
 * opened from inside the app.
 */
package app.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.OpenVPNActivity;
import lantevik.streambox.activity.OpenVPNHelpActivity;
import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.UsersListActivity;

import app.text.AppUtils;
import errors.ServerErrorHandler;

public final class OpenVpnClickListener implements View.OnClickListener {

    public final OpenVPNActivity activity;
    public final int kind;

    public OpenVpnClickListener(OpenVPNActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final void onClick(View view) {
        OpenVPNActivity activity = this.activity;
        switch (this.kind) {
            case 0:
                activity.findViewById(R.id.ll_browse).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.ll_url).setVisibility(View.GONE);
                break;
            case 1:
                activity.findViewById(R.id.ll_browse).setVisibility(View.GONE);
                activity.findViewById(R.id.ll_url).setVisibility(View.VISIBLE);
                break;
            // Password is checked before username. An empty password, or one ending in a space, is
            // an error. For example, password "abc " with an empty username marks both fields, and
            // focus goes to the password field because it is checked first below.
            case 2: {
                View focusView = null;
                activity.usernameField.setError(null);
                activity.passwordField.setError(null);
                String username = activity.usernameField.getText().toString();
                String password = activity.passwordField.getText().toString();
                String url = activity.urlField.getText().toString();
                boolean invalid;
                if (TextUtils.isEmpty(password)) {
                    activity.passwordField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    invalid = true;
                } else if (!password.endsWith(" ")) {
                    invalid = false;
                } else {
                    activity.passwordField.setError(AppUtils.highlightText(activity.getString(R.string.err_pass_end_space)));
                    invalid = true;
                }
                if (TextUtils.isEmpty(username)) {
                    activity.usernameField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    invalid = true;
                }
                // Kept apart from invalid because a missing URL can also cancel when both
                // credentials are fine.
                boolean cancel = false;
                if (invalid) {
                    if (activity.passwordField.getError() != null) {
                        focusView = activity.passwordField;
                    } else if (activity.usernameField.getError() != null) {
                        focusView = activity.usernameField;
                    }
                    cancel = true;
                }
                // The URL is required only when the URL input is shown (its row ll_url is visible),
                // meaning URL mode is active.
                if (activity.urlField.isShown() && TextUtils.isEmpty(url)) {
                    activity.urlField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    // When only the URL is missing, focusView stays null, so the error is shown
                    // but focus does not move.
                    if (activity.passwordField.getError() != null) {
                        focusView = activity.passwordField;
                    }
                    cancel = true;
                }
                if (cancel) {
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else if (activity.urlField.isShown()) {
                    // URL mode wins over any loaded file; the work runs on a new thread so the
                    // click returns at once.
                    new Thread(new VpnConfigRunnable(activity, url, username, password, 1)).start();
                } else if (!activity.configData.isEmpty()) {
                    activity.saveProfile(username, password, activity.configData, activity.getString(R.string.ovpn_file));
                    activity.connect(activity.configData, username, password);
                } else {
                    ServerErrorHandler.showError(activity, activity.getString(R.string.err_vpn_config_missing), true);
                }
                break;
            }
            case 3: {
                activity.fileButton.setBackgroundResource(R.drawable.focused_btn_primary);
                Intent intent = new Intent("android.intent.action.GET_CONTENT");
                intent.setType("*/*");
                intent.putExtra("android.intent.extra.MIME_TYPES",
                        new String[]{"application/x-openvpn-profile", "text/plain"});
                intent.addCategory("android.intent.category.OPENABLE");
                activity.filePicker.launch(Intent.createChooser(intent, "Select VPN Configuration File"));
                break;
            }
            // Opened from inside the app, the screen just closes. Otherwise the profile screen is
            // started with FLAG_ACTIVITY_CLEAR_TOP and this screen finishes.
            case 4:
                if (activity.from.equals("app")) {
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, OpenVPNProfileActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
                break;
            // Follows the same from rule as back navigation. Only the in-app path passes from on
            // to the help screen, and only the other path finishes this screen.
            case 5: {
                Intent intent = new Intent(activity, OpenVPNHelpActivity.class);
                if (activity.from.equals("app")) {
                    intent.putExtra("from", "app");
                } else {
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                activity.startActivity(intent);
                if (!activity.from.equals("app")) {
                    activity.finish();
                }
                break;
            }
            // Any kind outside 0 to 5 returns to the user list, clearing the screens above it and
            // finishing this one.
            default: {
                Intent intent = new Intent(activity, UsersListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                activity.finish();
                break;
            }
        }
    }
}
