/*
 * Requests the next page of a grid when scrolling nears its end, for one of three screens chosen
 * by mode: FilterActivity (0), FilterPlaylistActivity (1) or FilterFragment (any other value).
 * onScrolled arms itself once the item count has grown past the last count it saw, or is zero.
 * Once armed and within threshold items of the end, it increments page, sets the screen's loading
 * flag and posts the load to the main looper, then disarms. Each request also needs the screen's
 * own endReached and loading flags to be false.
 */
package app.handlers;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.AppActionRunnable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import fragments.FilterFragment;
import lantevik.streambox.activity.FilterActivity;
import lantevik.streambox.activity.FilterPlaylistActivity;
import lantevik.streambox.utils.helper.DeferredTask;

public final class PaginationScrollListener extends RecyclerView.OnScrollListener {
    public final GridLayoutManager layoutManager;
    public final int threshold;
    public final int mode;
    public final Object target;
    public int page;
    public int lastCount;
    public boolean idle;

    public PaginationScrollListener(Object target, GridLayoutManager layoutManager, int mode) {
        this.page = 0;
        this.lastCount = 0;
        this.idle = true;
        this.mode = mode;
        this.target = target;
        this.layoutManager = layoutManager;
        // The threshold equals the layout manager's span count, so the next page is asked for when
        // the last visible item is within that many items of the end (the last row shows).
        this.threshold = layoutManager.getSpanCount();
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        GridLayoutManager layoutManager = this.layoutManager;
        int totalItems    = layoutManager.getItemCount();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        // Example: with lastCount 20, the listener stays idle while the count stays at 20; when a
        // page raises it to 40, it arms and lastCount becomes 40. A count of 0 always arms it.
        if (idle && (totalItems > lastCount || totalItems == 0)) {
            idle      = false;
            lastCount = totalItems;
        }
        // With 40 items and a threshold of 3, this fires once the last visible position reaches
        // 37.
        if (!idle && lastVisible + threshold >= totalItems) {
            // page counts every time this fires, whether or not the checks below let a request go
            // out.
            page++;
            // mode selects the screen whose next page is requested
            switch (mode) {
                case 0:
                    FilterActivity filterActivity = (FilterActivity) this.target;
                    if (filterActivity.state == 0 && Boolean.FALSE.equals(filterActivity.endReached) && Boolean.FALSE.equals(filterActivity.loading)) {
                        filterActivity.loading = true;
                        // The zero-delay post makes the load run after the current scroll callback
                        // returns, not inside it.
                        new Handler(Looper.getMainLooper()).postDelayed(new AppActionRunnable(this, 27), 0);
                    }
                    break;
                case 1:
                    FilterPlaylistActivity filterPlaylistActivity = (FilterPlaylistActivity) this.target;
                    if (Boolean.FALSE.equals(filterPlaylistActivity.endReached) && Boolean.FALSE.equals(filterPlaylistActivity.loading)) {
                        filterPlaylistActivity.loading = true;
                        new Handler(Looper.getMainLooper()).postDelayed(new AppActionRunnable(this, 28), 0);
                    }
                    break;
                default:
                    FilterFragment filterFragment = (FilterFragment) this.target;
                    // The fragment must also still be attached to an activity before it loads.
                    if (filterFragment.getActivity() != null && filterFragment.state == 0 && Boolean.FALSE.equals(filterFragment.endReached) && Boolean.FALSE.equals(filterFragment.loading)) {
                        filterFragment.loading = true;
                        new Handler(Looper.getMainLooper()).postDelayed(new DeferredTask(this, 6), 0);
                    }
                    break;
            }
            // The listener disarms after every trigger, so the next request waits until the item
            // count grows.
            idle = true;
        }
    }
}
