/*
 * Pauses the radio player on outside events. Action 0 reacts to phone call state, and any other
 * action pauses through the activity's toggle.
 */
package app.handlers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import lantevik.streambox.activity.RadioActivity;

public final class PhoneStateReceiver extends BroadcastReceiver {
    public final RadioActivity activity;
    public final int action;

    public PhoneStateReceiver(RadioActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        switch (action) {
            case 0:
                // On a ringing or answered call, running playback is paused by clearing
                // playWhenReady; an idle state changes nothing. If the extra is missing, state is
                // null, the comparison throws, and the empty catch leaves playback as it is.
                String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
                try {
                    if (activity.player.isPlaying() && (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK) || state.equals(TelephonyManager.EXTRA_STATE_RINGING))) {
                        activity.player.setPlayWhenReady(false);
                    }
                } catch (Exception e) {
                }
                break;

            default:
                try {
                    // Toggling only while playing means this branch can pause playback but never
                    // start it.
                    if (activity.player.isPlaying()) {
                        activity.togglePlayback();
                    }
                } catch (Exception e) {
                }
                break;
        }
    }
}
