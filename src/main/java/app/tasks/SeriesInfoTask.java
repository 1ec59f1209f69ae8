/*
 * Fills the series details screen. onPreExecute shows the shimmer or the loading dialog.
 * doInBackground posts the body to player_api.php, copies "info" into the string fields and
 * flattens the "episodes" object into season items and episode objects. onPostExecute hides the
 * loading, shows an error on failure, and otherwise binds the views, records the series as recent,
 * fills the activity lists and calls loadEpisodes. Any exception during fetch or parse yields "0".
 */
package app.tasks;

import android.view.View;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

import app.handlers.ImageLoadCallback;
import app.handlers.SeriesDetailsCallbacks;
import app.handlers.SeriesDownloadHandler;
import app.text.AppUtils;
import app.text.BackgroundTask;
import app.ui.ContentAdapter;
import errors.ServerErrorHandler;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.utils.helper.PrefsManager;
import model.EpgFilterParams;
import model.FavouriteItem;
import okhttp3.RequestBody;

/**
 * Loads one series (player_api.php action get_series_info) for the details page: the texts,
 * stars, cover, favourite icon and trailer id, the season list, and the raw episode objects
 * (each tagged with its "season") that EpisodesLoadTask turns into the episode list of the chosen
 * season. The series is also put in recent_series.
 */
public final class SeriesInfoTask extends BackgroundTask {

    public final DetailsSeriesActivity activity;
    public final SeriesDownloadHandler downloadHandler;
    public final RequestBody body;
    public final PrefsManager prefs;
    /**
     * Filled on the background thread and copied into the activity's lists only in onPostExecute.
     */
    public final ArrayList<EpgFilterParams> seasons = new ArrayList<>();
    public final ArrayList<JSONObject> episodes = new ArrayList<>();
    public String name = "", cover = "", plot = "", director = "", genre = "", release = "",
            rating = "", trailer = "";

    public SeriesInfoTask(DetailsSeriesActivity activity, SeriesDownloadHandler downloadHandler, RequestBody body) {
        this.activity = activity;
        this.downloadHandler = downloadHandler;
        this.body = body;
        this.prefs = new PrefsManager(activity);
    }

    @Override
    public void onPreExecute() {
        // The same choice as DetailsSeriesActivity.hideLoading: shimmer or the loading dialog.
        if (Boolean.TRUE.equals(prefs.isShimmerDetails())) {
            activity.shimmerLayout.setVisibility(View.VISIBLE);
        } else {
            activity.loadingDialog.show();
        }
    }

    @Override
    public Object doInBackground() {
        try {
            String response = AppUtils.postRequest(prefs.buildUrl("player_api.php"), body);
            JSONObject json = new JSONObject(response);
            // getJSONObject throws when "info" is missing, so the whole load fails. The other keys
            // are optional.
            JSONObject info = json.getJSONObject("info");
            // Name, cover and rating fall back to the values the activity already holds.
            name = info.optString("name", activity.seriesName);
            cover = info.optString("cover", activity.seriesCover);
            plot = info.optString("plot", "");
            director = info.optString("director", "");
            genre = info.optString("genre", "");
            // "releaseDate" is tried first, then "release_date", else empty.
            release = info.optString("releaseDate", info.optString("release_date", ""));
            rating = info.optString("rating", activity.seriesRating);
            trailer = info.optString("youtube_trailer", "");

            // Season names come from "seasons" when the panel sends them.
            JSONArray seasonArray = json.optJSONArray("seasons");
            // Without "episodes" the task still returns "1", with no seasons and no episodes.
            JSONObject episodeMap = json.optJSONObject("episodes");
            if (episodeMap != null) {
                Iterator<String> keys = episodeMap.keys();
                while (keys.hasNext()) {
                    String season = keys.next();
                    EpgFilterParams item = new EpgFilterParams();
                    item.id = season;
                    // Default label from the season_number string, formatted with the season key.
                    item.date = activity.getString(R.string.season_number, season);
                    if (seasonArray != null) {
                        for (int i = 0; i < seasonArray.length(); i++) {
                            JSONObject s = seasonArray.getJSONObject(i);
                            // The loop does not break, so a later matching entry overrides an
                            // earlier one. An empty name keeps the default label.
                            if (season.equals(s.optString("season_number")) && !s.optString("name").isEmpty()) {
                                item.date = s.getString("name");
                            }
                        }
                    }
                    seasons.add(item);
                    // A season whose value is not an array throws and fails the whole load.
                    JSONArray list = episodeMap.getJSONArray(season);
                    for (int i = 0; i < list.length(); i++) {
                        JSONObject episode = list.getJSONObject(i);
                        // Each parsed object is tagged in place, so episodes can later be filtered
                        // by season.
                        episode.put("season", season);
                        episodes.add(episode);
                    }
                }
            }
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object result) {
        // The finishing check comes before hideLoading, so a closing screen is left alone.
        if (activity.isFinishing()) return;
        activity.hideLoading();
        if (!"1".equals(result)) {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_server_not_connected), false);
            return;
        }
        activity.tvPageTitle.setText(name);
        activity.tvDirected.setText(director);
        activity.tvRelease.setText(release);
        activity.tvGenre.setText(genre);
        activity.tvPlot.setText(plot);
        AppUtils.setStars(rating, activity.star1, activity.star2, activity.star3, activity.star4, activity.star5);
        // cover can be null when "info" lacks it and the activity's own cover is null. Both null
        // and empty show the bgResId drawable.
        if (cover == null || cover.isEmpty()) {
            activity.seriesImage.setImageResource(activity.bgResId);
        } else {
            ImageLoadCallback target = new ImageLoadCallback(activity, activity.seriesImage, 1);
            // Picasso keeps targets weakly; the tag keeps this one alive until it is called.
            activity.seriesImage.setTag(target);
            Picasso.get().load(cover).into(target);
        }
        // The heart icon is filled when seriesId is already stored under fav_series.
        activity.favIcon.setImageResource(activity.dbHelper.hasSeriesId("fav_series", activity.seriesId)
                ? R.drawable.ic_favorite : R.drawable.ic_favorite_border);
        // The "movie_limit" preference, default 20, is passed along with the entry to
        // addRecentSeries.
        activity.dbHelper.addRecentSeries("recent_series",
                new FavouriteItem(name, activity.seriesId, cover, rating, ""),
                prefs.prefs.getInt("movie_limit", 20));

        // The trailer id; DetailsSeriesClickListener opens it once pb_trailer is GONE.
        activity.sortOrder = trailer;
        ((ProgressBar) activity.findViewById(R.id.pb_trailer)).setVisibility(View.GONE);

        // The activity list is refilled in place and handed to the new adapter.
        activity.itemsList.clear();
        activity.itemsList.addAll(seasons);
        RecyclerView seasonList = activity.findViewById(R.id.rv_seasons);
        seasonList.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        seasonList.setAdapter(new ContentAdapter(activity, activity.itemsList,
                new SeriesDetailsCallbacks(activity), ContentAdapter.MODE_SEASONS));

        activity.episodeList.clear();
        activity.episodeList.addAll(episodes);
        // The first season becomes the selected one. With no seasons, categoryId keeps its
        // previous value.
        if (!seasons.isEmpty()) {
            activity.categoryId = seasons.get(0).id;
        }
        // Called even when there are no episodes.
        activity.loadEpisodes();
    }
}
