/*
 * Handles clicks on MovieActivity's controls, with the kind chosen at construction. Kind 0 opens
 * filter dialog 2 with a MovieActivityListener. Kind 1 opens search. Kind 2 opens category
 * filtering for a result. Kind 3 closes the screen. Any other kind asks for the next page of
 * movies.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.FilterCategoriesActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.SearchActivity;

public final class MovieClickListener implements View.OnClickListener {

    public final int kind;
    public final MovieActivity activity;

    public MovieClickListener(MovieActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        var host = activity;
        switch (i) {
            case 0: {
                AppDialogs.showFilterDialog(host, 2, new MovieActivityListener(host, 5));
                break;
            }
            case 1: {
                var intent = new Intent(host, SearchActivity.class);
                // The page extra is MoviePlaylist when pageType is playlist and Movie otherwise,
                // which tells the search screen which list the user came from.
                if (host.pageType.equals("playlist")) {
                    intent.putExtra("page", "MoviePlaylist");
                } else {
                    intent.putExtra("page", "Movie");
                }
                host.startActivity(intent);
                break;
            }
            case 2: {
                var intent2 = new Intent(host, FilterCategoriesActivity.class);
                intent2.putExtra("cat_type", "movie");
                // Launched for a result; SeriesCallbacks.onActivityResult shows the pattern of recreating on
                // RESULT_OK.
                host.activityResultLauncher.launch(intent2);
                break;
            }
            case 3: {
                host.finish();
                break;
            }
            default: {
                var host2 = activity;
                // Paging happens only when categoryCode is 0; with any other code the click does
                // nothing.
                if (host2.categoryCode == 0) {
                    Boolean lastPageReached = Boolean.TRUE;
                    // Boolean.TRUE.equals treats a null field as not set, so a load starts only
                    // when neither lastPageReached nor isLoading is true.
                    if (!lastPageReached.equals(host2.lastPageReached) && !lastPageReached.equals(host2.isLoading)) {
                        // isLoading is set before loadMovies, so a second click fails the check
                        // above until it is cleared.
                        host2.isLoading = true;
                        host2.adapterInitialized = true;
                        host2.pendingScroll = true;
                        host2.updatePagination(true);
                        host2.loadMovies();
                    }
                }
                break;
            }
        }
    }
}
