/*
 * One listener object serves several MovieActivity callbacks. Only onItemSelected depends on the
 * type code. The other methods reload the current category or the movies, recreate the activity
 * after an OK result, or open a player or details screen for the clicked item.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;

import app.dialogs.ListSelectionListener;
import app.dialogs.PermissionRequester;
import app.ui.ItemActionListener;
import app.ui.ItemSelectListener;
import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.MovieActivity;
import listener.EpisodeSelectListener;
import model.MovieStream;

public final class MovieActivityListener implements ActivityResultCallback<ActivityResult>, ItemActionListener, ItemSelectListener, ListSelectionListener, EpisodeSelectListener, PermissionRequester {
    public final int type;
    public final MovieActivity activity;

    public MovieActivityListener(MovieActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        // Type 1 switches category only when the position differs from selectedCategoryIndex, so
        // picking the current category again does nothing. Any other type passes the position to
        // filterHelper.showInterstitial.
        switch (type) {
            case 1:
                MovieActivity activity = this.activity;
                if (activity.selectedCategoryIndex != position) {
                    activity.selectCategory(position);
                    return;
                }
                break;

            default:
                this.activity.filterHelper.showInterstitial(position);
                break;
        }
    }

    @Override
    public void onRefresh() {
        MovieActivity activity = this.activity;
        // Selecting the current index again reloads that same category.
        activity.selectCategory(activity.selectedCategoryIndex);
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        // Only an OK result that carries data recreates the activity. A cancel, or an OK with no
        // data, leaves it as it is.
        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
            activity.recreate();
        }
    }

    @Override
    public void onItemClick(int position) {
        // A position outside items, including -1, is ignored.
        if (position >= 0 && position < activity.items.size()) {
            Intent intent;
            // On playlist pages the item plays directly in ExoPlayerActivity as a single video,
            // with its streamId sent as the video_url extra. Other pages open DetailsMovieActivity
            // with the id, name, icon and rating.
            if (activity.pageType.equals("playlist")) { // Check if page type is playlist
                intent = new Intent(activity, ExoPlayerActivity.class);
                intent.putExtra("player_type", "single");
                intent.putExtra("video_name", ((MovieStream) activity.items.get(position)).name);
                intent.putExtra("video_url", ((MovieStream) activity.items.get(position)).streamId);
            } else {
                intent = new Intent(activity, DetailsMovieActivity.class);
                intent.putExtra("stream_id", ((MovieStream) activity.items.get(position)).streamId);
                intent.putExtra("stream_name", ((MovieStream) activity.items.get(position)).name);
                intent.putExtra("stream_icon", ((MovieStream) activity.items.get(position)).icon);
                intent.putExtra("stream_rating", ((MovieStream) activity.items.get(position)).rating);
            }
            activity.startActivity(intent);
        }
    }

    @Override
    public void onUnlocked() {
        // Unlocking loads the movie list.
        activity.loadMovies();
    }
}
