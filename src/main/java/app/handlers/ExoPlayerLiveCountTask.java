package app.handlers;

import cache.AppState;
import model.CatchUpChannel;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import app.text.BackgroundTask;

// Counts the channels of a category in the local cache; the result is compared
// with AppState.channels.size() to tell whether all of them are loaded.
public final class ExoPlayerLiveCountTask extends BackgroundTask {

    public final ExoPlayerLiveActivity activity;
    public final int mode;
    public final String type;
    public final String categoryId;

    public ExoPlayerLiveCountTask(ExoPlayerLiveActivity activity, int mode, String type, String categoryId) {
        this.activity = activity;
        this.mode = mode;
        this.type = type;
        this.categoryId = categoryId;
    }

    @Override
    public Object doInBackground() {
        if (mode != 0) {
            return 0;
        }
        CatalogCache helper = new CatalogCache(activity);
        boolean isPlaylist = "playlist".equals(type);
        if (isPlaylist) {
            // An empty category id counts every playlist channel.
            if (categoryId.isEmpty()) {
                return helper.getPlaylistChannels().size();
            }
            int count = 0;
            for (CatchUpChannel c : helper.getPlaylistChannels()) {
                if (categoryId.equals(c.categoryId)) count++;
            }
            return count;
        }
        return helper.getLiveStreamsByCategory(categoryId).size();
    }

    @Override
    public void onPostExecute(Object result) {
        int count = (Integer) result;
        // The result is dropped if the page type, category or page number changed while counting.
        if (activity.isFinishing()
                || !type.equals(activity.pageType)
                || !categoryId.equals(activity.categoryId)
                || mode != activity.pageNumber) return;
        activity.lastState = count;
        int loaded = AppState.channels.size();
        // With count 0 all pages never count as loaded; with 45 channels loaded and 20 per page,
        // totalPages is 45/20+1 = 3.
        activity.allPagesLoaded = activity.lastState > 0 && loaded >= activity.lastState;
        activity.totalPages = Math.max(1, (loaded / activity.channelsPerPage) + 1);
    }
}
