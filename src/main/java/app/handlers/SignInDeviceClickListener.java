/*
 * Click handler for SignInDeviceActivity. Kind 0 opens SelectPlayerActivity and any other kind
 * opens OpenVPNProfileActivity. Both close the current screen.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.SelectPlayerActivity;
import lantevik.streambox.activity.SignInDeviceActivity;

public final class SignInDeviceClickListener implements View.OnClickListener {

    public final int kind;
    public final SignInDeviceActivity activity;

    public SignInDeviceClickListener(SignInDeviceActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        var host = activity;
        switch (i) {
            case 0: {
                int i2 = SignInDeviceActivity.defaultValue;
                var intent = new Intent(host, SelectPlayerActivity.class);
                // If the target activity is already in the task, FLAG_ACTIVITY_CLEAR_TOP removes
                // the activities above it. finish() then removes this screen, so Back does not
                // return to it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                host.startActivity(intent);
                host.finish();
                break;
            }
            default: {
                int i3 = SignInDeviceActivity.defaultValue;
                var intent2 = new Intent(host, OpenVPNProfileActivity.class);
                intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent2.putExtra("from", "");
                host.startActivity(intent2);
                host.finish();
                break;
            }
        }
    }
}
