/*
 * Scrolls LiveTvActivity's list to a position and then gives focus to the item there, in two
 * passes chosen by mode.
 */
package app.handlers;

import androidx.recyclerview.widget.RecyclerView;
import lantevik.streambox.activity.LiveTvActivity;

public final class ScrollToItemRunnable implements Runnable {

    private final int mode;
    private final LiveTvActivity activity;
    private final int position;

    public ScrollToItemRunnable(LiveTvActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> {
                activity.recyclerView.scrollToPosition(position);
                // Focus is requested in a posted second pass because the item's view holder may
                // not exist until the scroll has been laid out.
                activity.recyclerView.post(new ScrollToItemRunnable(activity, position, 1));
            }
            default -> {
                RecyclerView.ViewHolder h = activity.recyclerView.findViewHolderForAdapterPosition(position);
                // If the position still has no attached view holder, for example because it is out
                // of range, nothing is focused.
                if (h != null){
                    h.itemView.requestFocus();
                }
            }
        }
    }
}
