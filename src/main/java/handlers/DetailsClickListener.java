/*
 * Handles each button of the movie details screen, chosen by the kind fixed at construction, and
 * acts on the activity's state: its database, streamId, movieItem and stream fields. Favourites
 * are written straight to the fav_movie table. Downloads are cancelled in the shared
 * DownloadService queue. The play, trailer and image buttons open other screens with the movie's
 * data as extras, and the trailer and image buttons take their id from the clicked view's tag.
 */
package handlers;

import android.content.Intent;
import android.view.View;

import com.nexasystems.iptvplayer.R;


import errors.ServerErrorHandler;
import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.DownloadService;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.GalleryActivity;
import lantevik.streambox.activity.YouTubePlayerActivity;
import model.DownloadItem;
import model.MovieStream;

/**
 * The movie details buttons: 0 back, 1 favourite on/off (fav_movie), 2 cancel this movie's
 * download, 3 play, 4 trailer, 5 TMDb images, 6 download the movie.
 */
public final class DetailsClickListener implements View.OnClickListener {

    public final DetailsMovieActivity activity;
    public final int kind;

    public DetailsClickListener(DetailsMovieActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        switch (kind) {
            case 0:
                activity.finish();
                break;
            case 1:
                // The button toggles: an existing fav_movie row for this user and stream is
                // deleted, otherwise a row is added, and the icon and the message follow the new
                // state.
                if (activity.database.hasRecentMovie("fav_movie", activity.streamId)) {
                    try {
                        activity.database.database.delete("fav_movie", "user_id=? AND stream_id=?",
                                new String[]{activity.database.userSession.getUserId(), activity.streamId});
                    } catch (Exception e) {
                    }
                    activity.favButton.setImageResource(R.drawable.ic_favorite_border);
                    ServerErrorHandler.showError(activity, activity.getString(R.string.fav_remove_success), false);
                } else {
                    // The favourite row stores the name, id, icon and rating; the two trailing
                    // fields stay empty.
                    activity.database.addRecentMovie("fav_movie", new MovieStream(activity.streamName,
                            activity.streamId, activity.streamIcon, activity.streamRating, "", ""), 0);
                    activity.favButton.setImageResource(R.drawable.ic_favorite);
                    ServerErrorHandler.showError(activity, activity.getString(R.string.fav_success), false);
                }
                break;
            case 2:
                // Drops this movie from the download queue; the one-second poll then hides the bar.
                synchronized (DownloadService.downloadList) {
                    // Walks backwards so that removing an item does not shift the items not yet
                    // checked; the lock is the same one the service adds items under.
                    for (int i = DownloadService.downloadList.size() - 1; i >= 0; i--) {
                        DownloadItem item = DownloadService.downloadList.get(i);
                        // Only movie entries with this id are removed, meaning an empty type or
                        // download_movie; other types that share the id stay queued.
                        if (item != null && activity.streamId.equals(item.streamId)
                                && (item.type.isEmpty() || "download_movie".equals(item.type))) {
                            DownloadService.downloadList.remove(i);
                        }
                    }
                }
                // Clears the flag on the loaded movie so the refresh shows no download running.
                if (activity.movieItem != null) activity.movieItem.isDownloading = Boolean.FALSE;
                activity.refreshDownloadProgress();
                break;
            case 3: {
                // The container comes with the info reply; until then the movie can't start.
                if (activity.movieItem == null) return;
                Intent intent = new Intent(activity, ExoPlayerActivity.class);
                intent.putExtra("player_type", "movie");
                intent.putExtra("movie_id", activity.streamId);
                intent.putExtra("movie_title", activity.streamName);
                intent.putExtra("movie_container", activity.movieItem.containerExtension);
                intent.putExtra("movie_rating", activity.streamRating);
                intent.putExtra("movie_poster", activity.streamIcon);
                activity.startActivity(intent);
                break;
            }
            case 4: {
                // The trailer id comes from the button's tag; without one the click does nothing.
                Object trailer = v.getTag();
                if (trailer != null && !trailer.toString().isEmpty()) {
                    Intent intent = new Intent(activity, YouTubePlayerActivity.class);
                    intent.putExtra("stream_id", trailer.toString());
                    activity.startActivity(intent);
                }
                break;
            }
            // Starting a download is left to the activity.
            case 6:
                activity.downloadMovie();
                break;
            // Kind 5, and any kind not listed, opens the image gallery for the TMDb id in the
            // view's tag.
            default: {
                Object tmdbId = v.getTag();
                if (tmdbId != null && !tmdbId.toString().isEmpty()) {
                    Intent intent = new Intent(activity, GalleryActivity.class);
                    intent.putExtra("tmdb_id", tmdbId.toString());
                    activity.startActivity(intent);
                }
                break;
            }
        }
    }
}
