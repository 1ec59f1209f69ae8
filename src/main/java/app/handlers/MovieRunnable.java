/*
 * Runs one of three MovieActivity steps chosen by the action code. Action 0 reopens the current
 * category from page 1, action 1 loads movies, and any other code starts a CategoryLoadTask.
 */
package app.handlers;

import app.tasks.CategoryLoadTask;
import lantevik.streambox.activity.MovieActivity;

public final class MovieRunnable implements Runnable {
    public final MovieActivity activity;
    public final int action;

    public MovieRunnable(MovieActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (action) {
            case 0:
                // Paging state is reset before openCategory, so the load starts at page 1 with no
                // stale loading or last-page flag.
                activity.lastPageReached = false;
                activity.adapterInitialized = false;
                activity.isLoading = false;
                activity.pageNumber = 1;
                // The item count is fetched only for playlist pages.
                if ("playlist".equals(activity.pageType)) {
                    new MovieCountTask(
                            activity,
                            activity.categoryCode,
                            activity.pageType,
                            activity.categoryId
                    ).execute();
                }
                activity.updatePagination(false);
                activity.openCategory();
                break;
            case 1:
                activity.loadMovies();
                break;

            default:
                // Playlist pages use load mode 5 and all others use mode 2. Results go to
                // MovieCallback with code 0.
                new CategoryLoadTask(activity, (activity.pageType.equals("playlist") ? 5 : 2), new MovieCallback(activity, 0)).execute();
                break;
        }
    }
}
