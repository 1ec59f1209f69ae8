/*
 * Counts playlist movies in the background and passes the total to MovieActivity's pagination.
 * doInBackground counts only when kind is 0 and source is "playlist". It counts cached movies
 * whose category equals categoryId, or all cached playlist movies when categoryId is null or
 * empty; in every other case the result is 0. onPostExecute stores the total and refreshes
 * pagination only if the activity is not finishing and still shows the same kind, source and
 * category the task started with.
 */
package app.handlers;

import java.util.ArrayList;

import app.text.BackgroundTask;
import model.MovieStream;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.utils.helper.CatalogCache;

public final class MovieCountTask extends BackgroundTask {
    public final MovieActivity activity;
    public final int kind;
    public final String source;
    public final String categoryId;

    public MovieCountTask(MovieActivity activity, int kind, String source, String categoryId) {
        this.activity = activity;
        this.kind = kind;
        this.source = source;
        this.categoryId = categoryId;
    }

    @Override
    public final Object doInBackground() {
        int count = 0;
        if (this.kind == 0) {
            CatalogCache cache = new CatalogCache(this.activity);
            if (this.source.equals("playlist")) {
                if (this.categoryId != null && !this.categoryId.isEmpty()) {
                    ArrayList movies = cache.getPlaylistMovies();
                    // Example: cached movies in categories "A", "B" and "A" with categoryId "A"
                    // give 2.
                    for (Object movie : movies) {
                        if (this.categoryId.equals(((MovieStream) movie).category)) {
                            ++count;
                        }
                    }
                    return count;
                }
                return cache.getPlaylistMovies().size();
            }
        }
        return 0;
    }

    @Override
    public final void onPostExecute(Object o) {
        Integer totalCount = (Integer) o;
        if (this.activity.isFinishing()) {
            return;
        }
        // apply the count only while the same category is still shown
        boolean sameKind = this.kind == this.activity.categoryCode;
        boolean sameSource = this.source.equals(this.activity.pageType);
        // The comparison handles null: two nulls count as the same category, and one null against
        // a value does not.
        boolean sameCategory = this.categoryId == null
                ? this.activity.categoryId == null
                : this.categoryId.equals(this.activity.categoryId);
        if (!sameKind || !sameSource || (!sameCategory)) {
            return;
        }
        this.activity.totalCount = totalCount;
        this.activity.updatePagination(false);
    }
}
