/*
 * Searches the local catalog cache for series matching the query on a background thread and
 * returns at most 20 matches to a SearchResultsCallback. onStart runs first; onResult then
 * receives "1" with the matches, or "0" with an empty list when nothing matched or the search
 * threw.
 */
package app.tasks;

import java.util.ArrayList;

import app.handlers.SearchResultsCallback;
import app.text.BackgroundTask;
import model.FavouriteItem;
import lantevik.streambox.activity.SearchActivity;
import lantevik.streambox.utils.helper.CatalogCache;

public final class SearchTask extends BackgroundTask {

    public final String query;

    public final CatalogCache dbHelper;

    public final SearchResultsCallback callback;

    public final ArrayList<FavouriteItem> results = new ArrayList<>();

    public SearchTask(SearchActivity activity, String searchTxt, SearchResultsCallback callback) {
        this.callback = callback;
        this.query = searchTxt;
        this.dbHelper = new CatalogCache(activity);
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
    }

    @Override
    public final Object doInBackground() {
        String result = "0";
        try {
            final ArrayList<FavouriteItem> favouriteItems = new ArrayList<>(dbHelper.searchSeries(query));
            if (favouriteItems.isEmpty()) {
                return result;
            }
            // Keeps the first 20 in the order searchSeries returned them; e.g. 35 matches give 20
            // results and 7 give 7.
            int max = Math.min(20, favouriteItems.size());
            for (int i = 0; i < max; i++) {
                results.add(favouriteItems.get(i));
            }
            result = "1";
        } catch (Exception e) {
        }
        return result;
    }

    @Override
    @SuppressWarnings("unused")
    public final void onPostExecute(Object o) {
        String s = (String) o;
        callback.onResult(s, results);
    }
}
