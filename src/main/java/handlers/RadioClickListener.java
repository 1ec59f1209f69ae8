/*
 * Routes the radio screen's buttons, by the kind fixed at construction, to the RadioActivity's
 * finish, playback and station-skip methods.
 */
package handlers;

import android.view.View;

import lantevik.streambox.activity.RadioActivity;

/**
 * The radio screen's buttons: 0 back, 1 play/pause, 2 next station, 3 previous station.
 */
public final class RadioClickListener implements View.OnClickListener {

    public final RadioActivity activity;
    public final int kind;

    public RadioClickListener(RadioActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // Play/pause is ignored until the activity has a player.
                if (activity.player != null) {
                    activity.togglePlayback();
                }
                break;
            case 2:
                // true steps forward one station and false steps back one.
                activity.skipStation(true);
                break;
            // Kind 3 and any unlisted kind go back one station.
            default:
                activity.skipStation(false);
                break;
        }
    }
}
