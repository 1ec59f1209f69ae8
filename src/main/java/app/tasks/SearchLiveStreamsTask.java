/*
 * Finds live channels matching a query and returns at most the first 20 to a SearchResultsCallback
 * with "1" or "0". With allItems true it scans every cached channel for a case-insensitive
 * substring match on the name. Otherwise it takes the list from searchLiveStreams unchanged. The
 * kept matches go into results, which onPostExecute passes to onResult.
 */
package app.tasks;

import java.util.ArrayList;

import app.handlers.SearchResultsCallback;
import app.text.BackgroundTask;
import model.CatchUpChannel;
import lantevik.streambox.activity.SearchActivity;
import lantevik.streambox.utils.helper.CatalogCache;

public final class SearchLiveStreamsTask extends BackgroundTask {

    public final SearchResultsCallback callback;
    public final Boolean allItems;
    public final String query;
    public final CatalogCache dataHelper;
    public final ArrayList<CatchUpChannel> results = new ArrayList<>();

    public SearchLiveStreamsTask(SearchActivity activity, Boolean allItems, String query, SearchResultsCallback callback) {
        this.callback = callback;
        this.allItems = allItems;
        this.query = query;
        dataHelper = new CatalogCache(activity);
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        try {
            ArrayList<CatchUpChannel> temp = new ArrayList<>();
            CatalogCache db = dataHelper;
            // A null allItems counts as false and takes the searchLiveStreams branch.
            if (Boolean.TRUE.equals(allItems)) {
                ArrayList<CatchUpChannel> all = new ArrayList<>(db.getPlaylistChannels());
                if (all.isEmpty()) return "0";
                // Both sides are lowercased with the default locale. An empty query matches every
                // channel because contains("") is true, and a null query throws and yields "0".
                String lowerQuery = query.toLowerCase();
                for (CatchUpChannel c : all) {
                    if (c.name.toLowerCase().contains(lowerQuery)) {
                        temp.add(c);
                    }
                }
            } else {
                temp.addAll(db.searchLiveStreams(query));
            }
            // No matches gives "0". Otherwise the first 20 are kept in source order, for example
            // 20 of 57.
            if (temp.isEmpty()) return "0";
            int limit = Math.min(20, temp.size());
            for (int i = 0; i < limit; i++) {
                results.add(temp.get(i));
            }
            return "1";
        } catch (Exception ex) {
            return "0";
        }
    }

    @Override
    public void onPostExecute(Object obj) {
        callback.onResult((String) obj, results);
    }
}
