package app.tasks;

import java.util.ArrayList;
import java.util.Collections;

import app.text.BackgroundTask;
import callbacks.ListLoadCallback;
import model.CatchUpChannel;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

/**
 * Loads channels for the live TV screen: type 1 favourites, 2 recently watched (both whole, from
 * the database), any other type one page of a category from the catalogue cache. Server logins
 * page 20 channels and playlists 35, the page sizes the live player pages on with.
 */
public final class LiveStreamTask extends BackgroundTask {

    public final ListLoadCallback callback;
    public final LiveTvActivity activity;
    public final int type;
    public final String categoryId;
    public final int page;
    public final boolean playlist;
    /**
     * The channel count of the whole category in paged mode, the list size otherwise.
     */
    public int count;
    public final CatalogCache dataHelper;
    public final StreamDatabaseHelper databaseHelper;
    public final ArrayList<CatchUpChannel> items = new ArrayList<>();

    public LiveStreamTask(LiveTvActivity activity, int page, String categoryId, int type, ListLoadCallback callback) {
        this.callback = callback;
        this.activity = activity;
        this.type = type;
        this.categoryId = categoryId;
        this.page = page;
        // loginType must not be null. Any value except "playlist" uses server paging of 20.
        this.playlist = activity.loginType.equals("playlist");
        dataHelper = new CatalogCache(activity);
        databaseHelper = new StreamDatabaseHelper(activity);
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        try {
            CatalogCache db = dataHelper;
            // A missing live_order setting reads as false and keeps the stored order.
            boolean reverse = Boolean.TRUE.equals(db.getBoolean("live_order"));
            switch (type) {
                case 1: {
                    items.addAll(databaseHelper.getLiveStreams("fav_live", reverse));
                    // Favourites and recents are never paged; page and categoryId are ignored for
                    // them.
                    count = items.size();
                    return "1";
                }
                case 2: {
                    items.addAll(databaseHelper.getLiveStreams("recent_live", reverse));
                    count = items.size();
                    return "1";
                }
            }
            ArrayList<CatchUpChannel> all = new ArrayList<>();
            int pageSize;
            if (playlist) {
                // Playlist channels carry their group name as category id.
                for (CatchUpChannel c : db.getPlaylistChannels()) {
                    // The group match ignores case, so "News" and "news" fall in one category.
                    // Channels with no group never match.
                    if (c.categoryId != null && c.categoryId.equalsIgnoreCase(categoryId)) {
                        all.add(c);
                    }
                }
                pageSize = 35;
            } else {
                all.addAll(db.getLiveStreamsByCategory(categoryId));
                pageSize = 20;
            }
            // The order is flipped before slicing, so each page is cut from the ordered list.
            if (reverse) {
                Collections.reverse(all);
            }
            count = all.size();
            // Pages are 1-based: page 2 of 20 covers indices 20 to 39.
            int start = Math.max(0, (page - 1) * pageSize);
            // A page past the end gives start >= end, no items and "0". For example, page 3 of 45
            // playlist channels starts at 70 and is empty.
            int end = Math.min(start + pageSize, all.size());
            for (int i = start; i < end; i++) {
                items.add(all.get(i));
            }
            return items.isEmpty() ? "0" : "1";
        } catch (Exception ex) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        // totalCount is set before onResult, so the page handler already sees the new total.
        activity.totalCount = count;
        callback.onResult((String) obj, items);
    }
}
