package listener;

import android.view.View;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import app.handlers.CastLoadTask;
import app.handlers.ImageLoadCallback;
import app.text.AppUtils;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.DetailsMovieActivity;
import model.ProgressTask;

/**
 * Result of a one-shot info request, by kind. Kind 29: the movie details page
 * (tasks.MovieInfoTask, get_vod_info). Other callers (CatchUpEpgTask) only use {@code owner}.
 */
public final class ResultCallback {

    public final Object owner;
    public final int kind;

    public ResultCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    public void onStart() {
        // Only kind 29 touches the screen; other kinds do nothing here.
        if (kind == 29) {
            DetailsMovieActivity activity = (DetailsMovieActivity) owner;
            // The same choice as DetailsMovieActivity.updateLoadingState: shimmer or the dialog.
            if (Boolean.TRUE.equals(activity.prefs.isShimmerDetails())) {
                activity.shimmerLayout.setVisibility(View.VISIBLE);
            } else {
                activity.progressDialog.show();
            }
        }
    }

    /**
     * status "1" with the reply's "info" and "movie_data" objects; anything else is a failure.
     */
    public void onEnd(String status, JSONObject info, JSONObject movieData) {
        if (kind != 29) return;
        DetailsMovieActivity activity = (DetailsMovieActivity) owner;
        if (activity.isFinishing()) return;
        // This is checked before any field is written, so a failed reply leaves movieItem and the
        // texts as they were.
        if (!"1".equals(status) || info == null) {
            activity.updateLoadingState();
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_server_not_connected), false);
            return;
        }
        // A new item is made for each reply. Without movie_data, or without its key, the extension
        // is "mp4".
        activity.movieItem = new ProgressTask();
        activity.movieItem.containerExtension = movieData != null ? movieData.optString("container_extension", "mp4") : "mp4";

        // The name and the rating fall back to the values the page was opened with.
        activity.titleText.setText(info.optString("name", activity.streamName));
        activity.directedText.setText(info.optString("director"));
        activity.releaseText.setText(info.optString("releasedate"));
        activity.durationText.setText(info.optString("duration"));
        activity.genreText.setText(info.optString("genre"));
        activity.plotText.setText(info.optString("plot"));
        AppUtils.setStars(info.optString("rating", activity.streamRating),
                activity.star1, activity.star2, activity.star3, activity.star4, activity.star5);

        // optString returns the fallback when the key is missing, and that fallback may be null. A
        // null or an empty value both fall to the theme background.
        String poster = info.optString("movie_image", activity.streamIcon);
        if (poster == null || poster.isEmpty()) {
            activity.posterImage.setImageResource(activity.backgroundRes);
            activity.updateLoadingState();
        } else {
            ImageLoadCallback target = new ImageLoadCallback(activity, activity.posterImage, 0);
            // Picasso keeps targets weakly; the tag keeps this one alive until it is called.
            activity.posterImage.setTag(target);
            Picasso.get().load(poster).into(target);
        }

        activity.favButton.setImageResource(activity.database.hasRecentMovie("fav_movie", activity.streamId)
                ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);

        // The trailer (YouTube id) and the TMDb id ride on their buttons for DetailsClickListener.
        activity.findViewById(R.id.ll_play_trailer).setTag(info.optString("youtube_trailer"));
        String tmdbId = info.optString("tmdb_id");
        activity.findViewById(R.id.ll_images).setTag(tmdbId);
        // The cast is only looked up with a TMDb id. An empty id leaves the cast unloaded.
        if (!tmdbId.isEmpty()) {
            new CastLoadTask(activity, tmdbId).execute();
        }
        activity.updateDownloadedStatus();
    }
}
