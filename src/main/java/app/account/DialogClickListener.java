/*
 * Handles a dialog button press by kind: 0 runs the target as a Runnable, 1 restarts the app from
 * a WebActivity, and any other kind applies a track choice to the live player. The clicked index w
 * is used only by that last branch. There it picks a type-2 track by counting tracks across all
 * type-2 groups in order.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import app.handlers.ExoPlayerLiveTrackListener;

import com.google.common.collect.ImmutableList;

import java.util.Iterator;

import lantevik.streambox.activity.WebActivity;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public DialogClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onClick(DialogInterface d, int w) {
        switch (kind) {
            case 0:
                ((Runnable) target).run();
                return;
            case 1:
                WebActivity activity = (WebActivity) target;
                // The pending callback is removed from the handler before the restart so it is not
                // run later on the activity being closed.
                activity.handler.removeCallbacks(activity.runnable);
                Intent intent = activity.getPackageManager()
                        .getLaunchIntentForPackage(activity.getPackageName());
                // If the package has no launch intent, no restart happens, but finishAffinity
                // still closes this activity and those below it in the task.
                if (intent != null) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                            | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                activity.finishAffinity();
                return;
            default:
                ExoPlayerLiveTrackListener listener = (ExoPlayerLiveTrackListener) target;
                d.dismiss();
                // the first entry maps to -1 and resets the selection for track type 2
                int groupIndex = w - 1;
                ExoPlayer player = listener.activity.player;
                TrackSelectionParameters selectionState = player.getTrackSelectionParameters();
                TrackSelectionParameters.Builder builder = selectionState.buildUpon();

                if (groupIndex == -1) {
                    builder.clearOverridesOfType(2);
                    player.setTrackSelectionParameters(builder.build());
                } else {
                    Iterator<Tracks.Group> groups = player.getCurrentTracks().getGroups().listIterator(0);
                    // The index counts tracks across all type-2 groups in order. With groups of 3
                    // and 2 tracks, w = 5 gives groupIndex 4, which lands on track 1 of the second
                    // group.
                    int index = 0;
                    while (groups.hasNext()) {
                        Tracks.Group group = groups.next();
                        if (group.getMediaTrackGroup().type == 2) {
                            for (int t = 0; t < group.length; t++) {
                                if (index == groupIndex) {
                                    // The override pins the single track t inside its group. It is
                                    // added to a builder copied from the current parameters, so
                                    // overrides on other groups stay in place.
                                    builder.addOverride(
                                            new TrackSelectionOverride(
                                                    group.getMediaTrackGroup(), ImmutableList.of(t)));
                                    player.setTrackSelectionParameters(builder.build());
                                    // Returns right after applying the choice, so later groups are
                                    // not scanned.
                                    return;
                                }
                                index++;
                            }
                        }
                    }
                    // no track at that position
                    player.setTrackSelectionParameters(builder.build());
                }
        }
    }
}
