package tasks;

import java.util.ArrayList;

import app.text.BackgroundTask;
import base.BaseActivity;
import callbacks.ListLoadCallback;
import lantevik.streambox.utils.helper.CatalogCache;
import model.CatchUpChannel;

/**
 * Loads one page of a server login's live channels of one category from the local catalogue
 * cache, 20 per page (the live player's page size), for the live player's next-channel paging.
 * Pages are 1-based; pageNumber is the page the player was opened on.
 */
public final class LivePagingTask extends BackgroundTask {

    public final ListLoadCallback callback;
    public final String categoryId;
    public final int page;
    public final int pageNumber;
    public final CatalogCache dataHelper;
    /**
     * Filled on the background thread and read in onPostExecute, after the task has finished.
     */
    public final ArrayList<CatchUpChannel> items = new ArrayList<>();

    public LivePagingTask(BaseActivity activity, int page, String categoryId, int pageNumber, ListLoadCallback callback) {
        this.callback = callback;
        this.categoryId = categoryId;
        this.page = page;
        this.pageNumber = pageNumber;
        this.dataHelper = new CatalogCache(activity);
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        try {
            ArrayList<CatchUpChannel> all = dataHelper.getLiveStreamsByCategory(categoryId);
            // An empty category reports "0", the same as a failure, with items empty.
            if (all.isEmpty()) return "0";
            // Page 1 covers indices 0..19 and page 3 covers 40..59. Page 0 or below clamps to the
            // first page.
            int start = Math.max(0, (page - 1) * 20);
            // A page past the end gives end < start, so no item is added, yet "1" is still
            // returned.
            int end = Math.min(start + 20, all.size());
            for (int i = start; i < end; i++) {
                items.add(all.get(i));
            }
            return "1";
        } catch (Exception ex) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        callback.onResult((String) obj, items);
    }
}
