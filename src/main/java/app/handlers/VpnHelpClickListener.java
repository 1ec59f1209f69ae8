/*
 * Handles the two buttons of OpenVPNHelpActivity. Mode 0 leaves the help screen, and any other
 * mode opens the store listing of the companion VPN app.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import lantevik.streambox.activity.OpenVPNActivity;
import lantevik.streambox.activity.OpenVPNHelpActivity;

public final class VpnHelpClickListener implements View.OnClickListener {

    private final int mode;
    private final OpenVPNHelpActivity activity;

    public VpnHelpClickListener(OpenVPNHelpActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0 -> {
                // When opened from within the app, finishing returns to the previous screen.
                // Otherwise OpenVPNActivity is started with CLEAR_TOP, which removes activities
                // above an existing instance, and only then does this screen finish.
                if (activity.source.equals("app")) {
                    activity.finish();
                } else {
                    Intent intent = new Intent(activity, OpenVPNActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    activity.startActivity(intent);
                    activity.finish();
                }
            }
            default -> {
                try {
                    // Tries the store app's market scheme first; NEW_TASK lets the store open in
                    // its own task.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=net.openvpn.openvpn"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // Opens the same listing as a web page instead.
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=net.openvpn.openvpn"));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(i);
                }
            }
        }
    }
}
