/*
 * Filters the series' raw episode objects down to one season in doInBackground, collecting them
 * into items. onPostExecute then copies items into the screen's downloadList and binds that shared
 * list to a new EpisodeAdapter. The season's download poll starts on the first bind only, guarded
 * by the screen's refreshScheduled flag.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONObject;

import app.text.BackgroundTask;
import app.ui.EpisodeAdapter;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import model.EpisodeItem;

/**
 * Builds the episode list of one season from the raw episode objects SeriesInfoTask stored
 * (episodes_order reverses it), fills downloadList (what the player gets) and shows the list in
 * rv_episodes, or tv_empty_msg when the season has none.
 */
public final class EpisodesLoadTask extends BackgroundTask {

    public final DetailsSeriesActivity activity;
    public final String seasonId;
    public final ArrayList episodes;
    /**
     * Filled only by doInBackground and read only by onPostExecute, so the screen's list is not
     * touched until the result is shown.
     */
    public final ArrayList<EpisodeItem> items = new ArrayList<>();

    public EpisodesLoadTask(DetailsSeriesActivity activity, String seasonId, ArrayList episodes) {
        this.activity = activity;
        this.seasonId = seasonId;
        this.episodes = episodes;
    }

    @Override
    public void onPreExecute() {
        activity.findViewById(R.id.tv_empty_msg).setVisibility(View.GONE);
    }

    @Override
    public Object doInBackground() {
        try {
            for (Object o : episodes) {
                JSONObject episode = (JSONObject) o;
                // Seasons are compared as text, so an episode with season "01" does not match a
                // seasonId of "1".
                if (!seasonId.equals(episode.optString("season"))) continue;
                EpisodeItem item = new EpisodeItem();
                item.episodeId = episode.optString("id");
                item.episodeNum = episode.optString("episode_num");
                item.episodeTitle = episode.optString("title");
                item.containerExtension = episode.optString("container_extension");
                JSONObject info = episode.optJSONObject("info");
                // Without an info object, the image, duration and rating keep the EpisodeItem
                // defaults.
                if (info != null) {
                    item.imageUrl = info.optString("movie_image");
                    item.duration = info.optString("duration");
                    item.rating = info.optString("rating");
                }
                items.add(item);
            }
            // Boolean.TRUE.equals treats any answer other than TRUE, null included, as keeping the
            // server order.
            if (Boolean.TRUE.equals(new CatalogCache(activity).getBoolean("episodes_order"))) {
                Collections.reverse(items);
            }
            return "1";
        } catch (Exception e) {
            // A failing cast or entry leaves items with what was built so far, and onPostExecute
            // shows those regardless of the result.
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object result) {
        if (activity.isFinishing()) return;
        // The list is cleared and refilled in place because the adapter below, and anything else
        // holding downloadList, keeps the same list object.
        activity.downloadList.clear();
        activity.downloadList.addAll(items);
        if (items.isEmpty()) {
            activity.episodesRecycler.setVisibility(View.GONE);
            activity.findViewById(R.id.tv_empty_msg).setVisibility(View.VISIBLE);
            return;
        }
        activity.episodeAdapter = new EpisodeAdapter(activity, activity.downloadList, activity.seriesId,
                activity.downloadUiEnabled, new SeriesDownloadHandler(activity));
        activity.episodesRecycler.setAdapter(activity.episodeAdapter);
        activity.episodesRecycler.setVisibility(View.VISIBLE);
        // The download poll starts here the first time, as onResume found no adapter yet.
        if (activity.downloadUiEnabled && !activity.refreshScheduled) {
            activity.handler.post(activity.refreshTask);
            activity.refreshScheduled = true;
        }
    }
}
