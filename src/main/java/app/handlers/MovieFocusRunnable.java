/*
 * Moves input focus to one movie in MovieActivity's list in two passes. Kind 0 scrolls to the
 * position and posts a kind-1 copy to the list. Kind 1 then focuses that row's view if one is
 * bound.
 */
package app.handlers;

import lantevik.streambox.activity.MovieActivity;

public final class MovieFocusRunnable implements Runnable {

    public final int kind;
    public final MovieActivity activity;
    public final int position;

    public MovieFocusRunnable(MovieActivity activity, int position, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                var host = activity;
                host.moviesList.scrollToPosition(position);
                // Posting waits until after the scroll is handled, when a view holder for the row
                // can exist.
                host.moviesList.post(new MovieFocusRunnable(host, position, 1));
                return;
            }
            default: {
                var holder = activity.moviesList.findViewHolderForAdapterPosition(position);
                // findViewHolderForAdapterPosition returns null when the row has no bound view;
                // focus is then left unchanged.
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
            }
        }
    }
}
