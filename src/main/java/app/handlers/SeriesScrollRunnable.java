/*
 * Scrolls SeriesActivity's series list to a position and then focuses that item, in two steps:
 * mode 0 scrolls and posts a mode 1 copy of itself, and any other mode requests focus on that
 * position's view holder.
 */
package app.handlers;

import androidx.recyclerview.widget.RecyclerView;
import lantevik.streambox.activity.SeriesActivity;

public final class SeriesScrollRunnable implements Runnable {
    public final int mode;
    public final SeriesActivity activity;
    public final int position;

    public SeriesScrollRunnable(SeriesActivity activity, int position, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0:
                activity.seriesList.scrollToPosition(position);
                // focus the item once the scroll has been laid out
                activity.seriesList.post(new SeriesScrollRunnable(activity, position, 1));
                break;
            default:
                RecyclerView.ViewHolder holder = activity.seriesList.findViewHolderForAdapterPosition(position);
                // The holder is null when that position has no bound view, and focus then stays
                // where it was.
                if (holder != null) {
                    holder.itemView.requestFocus();
                }
                break;
        }
    }
}
