/*
 * Finds movies whose name contains the query, ignoring case, and returns up to 20 to a
 * SearchResultsCallback with "1" or "0". With allItems true the whole cached catalogue is scanned.
 * Otherwise searchMovies narrows it first and the same name check runs on its output.
 * onPostExecute passes results to onResult.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Locale;

import app.handlers.SearchResultsCallback;
import app.text.BackgroundTask;
import model.MovieStream;
import lantevik.streambox.activity.SearchActivity;
import lantevik.streambox.utils.helper.CatalogCache;

public final class SearchStreamsTask extends BackgroundTask {

    public final SearchResultsCallback callback;
    public final Boolean allItems;
    public final String query;
    public final CatalogCache dataHelper;
    public final ArrayList<MovieStream> results = new ArrayList<>();

    public SearchStreamsTask(SearchActivity activity, Boolean allItems, String query, SearchResultsCallback callback) {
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
            ArrayList<MovieStream> temp = new ArrayList<>();
            CatalogCache db = dataHelper;

            // A null allItems counts as false. The name filter below applies to both branches.
            if (Boolean.TRUE.equals(allItems)) {
                temp.addAll(db.getPlaylistMovies());
            } else {
                temp.addAll(db.searchMovies(query));
            }

            // "0" is returned only when the source list is empty. If entries exist but none match,
            // the result is "1" with an empty list.
            if (temp.isEmpty()) return "0";
            // Locale.ROOT keeps case folding the same regardless of the device's language setting.
            String lowerQuery = query.toLowerCase(Locale.ROOT);

            // keep at most 20 matches
            for (int i = 0; i < temp.size() && results.size() < 20; i++) {
                MovieStream m = temp.get(i);
                if (m.name.toLowerCase(Locale.ROOT).contains(lowerQuery)) {
                    results.add(m);
                }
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
