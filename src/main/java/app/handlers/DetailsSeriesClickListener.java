/*
 * Handles clicks on a series details screen, with the mode fixed at construction choosing the
 * action. The actions are toggling the series as a favourite in the fav_series table, opening the
 * trailer player, showing the filter dialog, or closing the screen. Every action reads and writes
 * fields of the one DetailsSeriesActivity the listener was built with.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nexasystems.iptvplayer.R;



import app.dialogs.AppDialogs;

import errors.ServerErrorHandler;

import model.FavouriteItem;

import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.activity.YouTubePlayerActivity;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

public final class DetailsSeriesClickListener implements View.OnClickListener {

    public final int mode;
    public final DetailsSeriesActivity activity;

    public DetailsSeriesClickListener(
            DetailsSeriesActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {

            // ── case 0: add/remove favorite ───────────────────────────────────────
            case 0:
                // The stored row, not the icon, decides the direction: a series already in
                // fav_series is removed, and any other series is added.
                if (activity.dbHelper.hasSeriesId("fav_series", activity.seriesId)) {
                    StreamDatabaseHelper helper = activity.dbHelper;
                    String seriesId = activity.seriesId;
                    // A null seriesId skips the delete, but the icon and message below still
                    // switch to the removed state.
                    if (seriesId != null) {
                        try {
                            if (helper.hasSeriesId("fav_series", seriesId)) {
                                // Only the row matching both the current user's id and this series
                                // id is deleted, so other users' favourites stay.
                                helper.database.delete("fav_series",
                                        "user_id=? AND series_id=?",
                                        new String[]{String.valueOf(helper.userSession.getUserId()), seriesId});
                            }
                        } catch (Exception e) {
                        }
                    }
                    activity.favIcon.setImageResource(R.drawable.ic_favorite_border);
                    ServerErrorHandler.showError(activity,
                            activity.getResources().getString(R.string.fav_remove_success),
                            false);
                } else {
                    // The last field of the favourite is stored as an empty string.
                    FavouriteItem item = new FavouriteItem(
                            activity.seriesName, activity.seriesId, activity.seriesCover,
                            activity.seriesRating, "");
                    activity.dbHelper.addRecentSeries("fav_series", item, 0);
                    activity.favIcon.setImageResource(R.drawable.ic_favorite);
                    ServerErrorHandler.showError(activity,
                            activity.getResources().getString(R.string.fav_success),
                            false);
                }
                break;

            // ── case 1: open YouTube player ───────────────────────────────────────
            case 1:
                // The trailer opens only once the pb_trailer view is GONE; while it is VISIBLE or
                // INVISIBLE, the click does nothing.
                if (activity.findViewById(R.id.pb_trailer).getVisibility() == View.GONE) {
                    String videoId = activity.sortOrder;
                    // sortOrder holds the id that is passed on as the stream_id extra; when it is
                    // null or empty, nothing is started.
                    if (videoId != null && !videoId.isEmpty()) {
                        Intent intent = new Intent(activity, YouTubePlayerActivity.class);
                        intent.putExtra("stream_id", activity.sortOrder);
                        activity.startActivity(intent);
                    }
                }
                break;

            // ── case 2: show filter dialog ────────────────────────────────────────
            case 2:
                AppDialogs.showFilterDialog(
                        activity, 4, new SeriesDetailsCallbacks(activity));
                break;

            // ── case 3: navigate back ─────────────────────────────────────────────
            default:
                // Every mode other than 0, 1 and 2 closes the screen.
                activity.finish();
                break;
        }
    }
}
