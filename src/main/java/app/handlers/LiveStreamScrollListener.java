package app.handlers;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ContentAdapter;
import lantevik.streambox.activity.ExoPlayerLiveActivity;

/** Triggers the next live-stream page when the user scrolls near the end of the list. */
public final class LiveStreamScrollListener extends RecyclerView.OnScrollListener {

    /**
     * The activity owns the paging flags that gate loading.
     */
    public final ExoPlayerLiveActivity activity;
    public final LinearLayoutManager layoutManager;
    public final ContentAdapter adapter;

    public LiveStreamScrollListener(ExoPlayerLiveActivity activity,
                                    LinearLayoutManager layoutManager,
                                    ContentAdapter adapter) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.adapter = adapter;
    }

    @Override
    public final void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        var host = activity;
        // Loads the next page once the last visible position reaches within 5 items of the list end, e.g. 45 or more
        // with 50 items, and only while paging is enabled, no page is loading and pages remain.
        if (host.livePaging && !host.loadingPage && !host.allPagesLoaded
                && layoutManager.findLastVisibleItemPosition() >= adapter.items.size() - 5) {
            host.loadLivePage(null);
        }
    }
}
