/*
 * Shows one of three messages on OpenVPNActivity through ServerErrorHandler, chosen by the action
 * code. VpnConfigRunnable posts action 2 to the UI thread when fetching the config throws.
 */
package app.handlers;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.activity.OpenVPNActivity;
import errors.ServerErrorHandler;

public final class OpenVpnMessageRunnable implements Runnable {
    public final int action;
    public final OpenVPNActivity activity;

    public OpenVpnMessageRunnable(OpenVPNActivity openVPNActivity, int action) {
        this.action = action;
        this.activity = openVPNActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        OpenVPNActivity openVPNActivity = this.activity;
        switch (action) {
            case 0: {
                int value = OpenVPNActivity.defaultValue;
                // Action 0 shows added_success and passes false as the third argument.
                ServerErrorHandler.showError(openVPNActivity, openVPNActivity.getString(R.string.added_success), false);
                return;
            }
            case 1: {
                int value = OpenVPNActivity.defaultValue;
                // Action 1 shows err_file_invalid, also with false.
                ServerErrorHandler.showError(openVPNActivity, openVPNActivity.getString(R.string.err_file_invalid), false);
                return;
            }
            default: {
                int value = OpenVPNActivity.defaultValue;
                // Any other code shows err_fetching_vpn_file and is the only branch that passes
                // true.
                ServerErrorHandler.showError(openVPNActivity, openVPNActivity.getString(R.string.err_fetching_vpn_file), true);
                return;
            }
        }
    }
}
