/*
 * Builds one page of cached playlist movies whose category equals categoryId, ignoring case, and
 * reports it to a MovieCallback with "1" or "0". The full catalogue is copied and filtered, and
 * reversed when the "movie_order" setting is true. Then a 35-item window for the 1-based page is
 * copied into items, which onPostExecute passes on.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Collections;

import app.handlers.MovieCallback;
import app.text.BackgroundTask;
import model.MovieStream;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.utils.helper.CatalogCache;

public final class CategoryMoviesTask extends BackgroundTask {

    public final MovieCallback callback;
    public final String categoryId;
    public final int page;
    public final CatalogCache dataHelper;
    public final ArrayList<MovieStream> items = new ArrayList<>();

    public CategoryMoviesTask(MovieActivity activity, int page, String categoryId, MovieCallback callback) {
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
            ArrayList<MovieStream> all = new ArrayList<>(db.getPlaylistMovies());
            // An empty catalogue reports "0". A category with no matches still reports "1" with an
            // empty page.
            if (all.isEmpty()) return "0";

            ArrayList<MovieStream> filtered = new ArrayList<>();
            for (MovieStream m : all) {
                // Matching ignores case on the group (category); a null one throws and the task returns "0".
                if (m.category.equalsIgnoreCase(categoryId)) {
                    filtered.add(m);
                }
            }

            // Boolean.TRUE.equals treats a null setting as false, so no reversal happens.
            if (Boolean.TRUE.equals(db.getBoolean("movie_order"))) {
                Collections.reverse(filtered);
            }

            // Page 1 covers indices 0 to 34. With 80 matches, page 3 gives start 70 and end
            // min(105, 80) = 80, so 10 items. A page past the end copies nothing but still reports
            // "1". Page 0 or below makes start negative, so get throws and the task reports "0".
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
