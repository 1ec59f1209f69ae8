/*
 * Builds one page of catch-up channels whose categoryId equals the requested one, ignoring case,
 * and sends it with "1" or "0" to a ListLoadCallback. The cached channel list is copied and
 * filtered, and reversed when "live_order" is true. A 35-item window for the 1-based page is then
 * copied into items for onPostExecute.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Collections;

import app.text.BackgroundTask;
import base.BaseActivity;
import callbacks.ListLoadCallback;
import model.CatchUpChannel;
import lantevik.streambox.utils.helper.CatalogCache;

public final class ChannelListTask extends BackgroundTask {

    public final ListLoadCallback callback;
    public final String categoryId;
    public final int page;
    public final CatalogCache dataHelper;
    public final ArrayList<CatchUpChannel> items = new ArrayList<>();

    public ChannelListTask(BaseActivity activity, int page, String categoryId, ListLoadCallback callback) {
        this.callback = callback;
        this.categoryId = categoryId;
        this.page = page;
        dataHelper = new CatalogCache(activity);
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        try {
            CatalogCache db = dataHelper;
            ArrayList<CatchUpChannel> all = new ArrayList<>(db.getPlaylistChannels());
            // Only an empty channel cache gives "0". An unmatched category gives "1" with no
            // items.
            if (all.isEmpty()) return "0";
            ArrayList<CatchUpChannel> filtered = new ArrayList<>();
            for (CatchUpChannel c : all) {
                // A channel with a null categoryId throws here, and the catch turns the whole page
                // into "0".
                if (c.categoryId.equalsIgnoreCase(categoryId)) {
                    filtered.add(c);
                }
            }
            // A null "live_order" value counts as false.
            if (Boolean.TRUE.equals(db.getBoolean("live_order"))) {
                Collections.reverse(filtered);
            }
            // Page 2 with 40 matches gives start 35 and end 40, so 5 channels. A page of 0 or less
            // makes start negative and ends in "0" through the exception.
            int start = (page - 1) * 35;
            int end = Math.min(start + 35, filtered.size());
            for (int i = start; i < end; i++) {
                items.add(filtered.get(i));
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
