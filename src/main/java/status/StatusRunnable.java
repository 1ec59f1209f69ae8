package status;

import com.nexasystems.iptvplayer.R;

import errors.ServerErrorHandler;
import lantevik.streambox.activity.OpenVPNActivity;

/**
 * Posted to the UI thread when the VPN config download answers with a non-OK HTTP code: shows the
 * fetch error with that code. The kind only identifies the caller.
 */
public final class StatusRunnable implements Runnable {

    /**
     * run() does not read kind.
     */
    public final int httpCode;
    public final int kind;
    public final OpenVPNActivity activity;

    public StatusRunnable(int httpCode, int kind, OpenVPNActivity activity) {
        this.httpCode = httpCode;
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        // The message is the localised fetch error plus the code; a 404 gives "... (HTTP 404)".
        ServerErrorHandler.showError(activity,
                activity.getString(R.string.err_fetching_vpn_file) + " (HTTP " + httpCode + ")", true);
    }
}
