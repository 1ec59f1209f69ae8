/*
 * Handles three callbacks for the series details screen: a permission result, a tap on an episode,
 * and a refresh. A tap copies the activity's downloadList into the shared AppState.episodeList and
 * stores the tapped position in AppState.episodeIndex. It then starts ExoPlayerActivity with
 * player_type "episodes", so the player works from that shared list and index.
 */
package app.handlers;

import android.content.Intent;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import androidx.activity.result.ActivityResultCallback;

import cache.AppState;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.activity.ExoPlayerActivity;

public final class SeriesDetailsCallbacks
        implements ActivityResultCallback<Boolean>,
        listener.EpisodeSelectListener,
        app.dialogs.PermissionRequester {

    public final DetailsSeriesActivity activity;

    public SeriesDetailsCallbacks(DetailsSeriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityResult(Boolean result) {
        // A null result counts as denied, the same as false.
        boolean granted = Boolean.TRUE.equals(result);

        if (granted) {
            Toast.makeText(activity, "Permission granted",
                    Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.err_cannot_use_features),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onItemClick(int position) {
        // With no episodes the tap is ignored and the shared AppState is left untouched.
        if (activity.downloadList.isEmpty()) return;

        AppState.episodeIndex = position;
        ArrayList episodeList = AppState.episodeList;
        // The shared list is cleared and refilled in place, so any holder of the same reference
        // sees the new episodes.
        if (!episodeList.isEmpty()) episodeList.clear();
        episodeList.addAll(activity.downloadList);
        Intent intent = new Intent(activity, ExoPlayerActivity.class);
        intent.putExtra("player_type", "episodes");
        activity.startActivity(intent);
    }

    @Override
    public void onRefresh() {
        activity.loadEpisodes();
    }
}
