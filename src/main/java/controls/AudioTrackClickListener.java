package controls;

import android.content.DialogInterface;
import android.util.Pair;

import androidx.media3.common.TrackSelectionOverride;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.exoplayer.ExoPlayer;

import com.google.common.collect.ImmutableList;

import java.util.ArrayList;

import app.handlers.ExoPlayerLiveTrackListener;

/**
 * Click on the live player's audio-track dialog: the clicked row's (group, track) pair, where group
 * counts only the audio (type 1) groups of the current tracks, becomes the audio override.
 */
public final class AudioTrackClickListener implements DialogInterface.OnClickListener {

    public final ArrayList<Pair<Integer, Integer>> trackIndexes;
    public final ExoPlayerLiveTrackListener listener;

    public AudioTrackClickListener(ArrayList<Pair<Integer, Integer>> trackIndexes, ExoPlayerLiveTrackListener listener) {
        this.trackIndexes = trackIndexes;
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        ExoPlayer player = listener.activity.player;
        if (player == null || which < 0 || which >= trackIndexes.size()) {
            return;
        }
        Pair<Integer, Integer> pair = trackIndexes.get(which);
        int audioGroupIndex = 0;
        for (Tracks.Group group : player.getCurrentTracks().getGroups()) {
            if (group.getMediaTrackGroup().type != 1) {
                continue;
            }
            if (audioGroupIndex == pair.first) {
                TrackSelectionParameters parameters = player.getTrackSelectionParameters().buildUpon()
                        .setOverrideForType(new TrackSelectionOverride(group.getMediaTrackGroup(), ImmutableList.of(pair.second)))
                        .build();
                player.setTrackSelectionParameters(parameters);
                return;
            }
            audioGroupIndex++;
        }
    }
}
