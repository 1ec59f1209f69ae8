/*
 * Produces the movie list for MovieActivity in the mode chosen by type: favourites (1), recents
 * (2), top 50 by an ItemComparator sort (3), or a merged home mix (4). Any other type loads a
 * category page via loadMoviePage. Each mode sets count before returning. onPostExecute writes
 * count into the activity's totalCount before calling onResult, so the handler sees the matching
 * total.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Collections;

import app.handlers.MovieCallback;
import app.text.BackgroundTask;
import db.PagedResult;
import model.MovieStream;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import comparators.ItemComparator;

public final class MovieListTask extends BackgroundTask {

    public final MovieCallback callback;
    public final int type;
    public final String categoryId;
    public final int page;
    /**
     * Equals items.size() for types 1 to 4, but holds result.total for category pages, which can
     * exceed one page. It stays 0 if an exception occurs before it is set.
     */
    public int count;
    public final CatalogCache dataHelper;
    public final StreamDatabaseHelper databaseHelper;
    public final ArrayList<MovieStream> items = new ArrayList<>();

    public MovieListTask(MovieActivity activity, int page, String categoryId, int type, MovieCallback callback) {
        this.callback = callback;
        this.type = type;
        this.categoryId = categoryId;
        this.page = page;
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
            StreamDatabaseHelper database = databaseHelper;
            switch (type) {
                case 1: {
                    // Favourites and recents are ordered by movie_order, like the home mix.
                    items.addAll(database.getMovieStreams("fav_movie", db.getBoolean("movie_order")));
                    count = items.size();
                    return "1";
                }
                case 2: {
                    // Types 1 and 2 report "1" even when the stored list is empty.
                    items.addAll(database.getMovieStreams("recent_movie", db.getBoolean("movie_order")));
                    count = items.size();
                    return "1";
                }
                case 3: {
                    // Sorting works on this copy, so the list returned by getSortedMovies is not
                    // reordered here.
                    ArrayList<MovieStream> all = new ArrayList<>(db.getSortedMovies());
                    if (all.isEmpty()) return "0";
                    // Sorting and then reversing puts the comparator's last elements first, so the
                    // first 50 are taken from that end. With 120 movies, entries 119 down to 70
                    // are kept.
                    Collections.sort(all, new ItemComparator(23));
                    Collections.reverse(all);
                    int max = Math.min(50, all.size());
                    for (int i = 0; i < max; i++) {
                        items.add(all.get(i));
                    }
                    // When "movie_order" is true, this second reversal puts the kept 50 back into
                    // the comparator's ascending order.
                    if (Boolean.TRUE.equals(db.getBoolean("movie_order"))) {
                        Collections.reverse(items);
                    }
                    count = items.size();
                    return "1";
                }
                case 4: {
                    ArrayList<MovieStream> temp = getHomeMovies();
                    items.addAll(temp);
                    if (!items.isEmpty()) {
                        count = items.size();
                        return "1";
                    }
                    return "0";
                }
            }
            // Reached for any type other than 1 to 4. A null "movie_order" is passed as false.
            PagedResult<MovieStream> result = db.loadMoviePage(categoryId, page, Boolean.TRUE.equals(db.getBoolean("movie_order")));
            items.addAll(result.items);
            count = result.total;
            // An empty page falls through to the final return and reports "0", though count
            // already holds result.total.
            if (!items.isEmpty()) return "1";
        } catch (Exception ex) {
            return "0";
        }
        return "0";
    }

    @Override
    public void onPostExecute(Object obj) {
        // totalCount must be set before onResult so the handler reads the total for this load.
        callback.activity.totalCount = count;
        callback.onResult((String) obj, items);
    }

    /**
     * Merges recents, then favourites, then top movies, dropping repeated streamIds so the first
     * appearance wins. The result is capped at 50. On an exception it returns whatever was merged
     * up to that point, which is empty if a fetch failed.
     */
    public ArrayList<MovieStream> getHomeMovies() {
        CatalogCache db = dataHelper;
        StreamDatabaseHelper database = databaseHelper;
        ArrayList<MovieStream> finalList = new ArrayList<>();
        try {
            ArrayList<MovieStream> recent = new ArrayList<>(database.getMovieStreams("recent_movie", db.getBoolean("movie_order")));
            ArrayList<MovieStream> favorites = new ArrayList<>(database.getMovieStreams("fav_movie", db.getBoolean("movie_order")));
            ArrayList<MovieStream> top = new ArrayList<>(db.getTopMovies());

            mergeUnique(finalList, recent);
            mergeUnique(finalList, favorites);
            mergeUnique(finalList, top);

            if (finalList.size() > 50) {
                // The subList is copied so the returned list is not a view backed by finalList.
                return new ArrayList<>(finalList.subList(0, 50));
            }
            return finalList;
        } catch (Exception ex) {
            return finalList;
        }
    }

    /**
     * Appends each entry of items whose streamId is not yet in listToAdd. Because listToAdd grows
     * as it goes, duplicates inside items are also dropped. Starting from ids [1, 2] and merging
     * [2, 3, 3] gives [1, 2, 3]. Each check scans the whole target list.
     */
    public static void mergeUnique(ArrayList<MovieStream> listToAdd, ArrayList<MovieStream> items) {
        outer:
        for (MovieStream item : items) {
            for (MovieStream existing : listToAdd) {
                if (existing.streamId.equals(item.streamId)) {
                    continue outer;
                }
            }
            listToAdd.add(item);
        }
    }
}
