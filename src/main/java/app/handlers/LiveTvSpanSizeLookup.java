package app.handlers;

import androidx.recyclerview.widget.GridLayoutManager;

import lantevik.streambox.activity.LiveTvActivity;

/**
 * Span sizes of the live TV grid: the load-more footer after the last channel spans the whole row,
 * every channel takes one cell.
 */
public final class LiveTvSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final LiveTvActivity activity;
    public final GridLayoutManager layoutManager;

    public LiveTvSpanSizeLookup(LiveTvActivity activity, GridLayoutManager layoutManager) {
        this.activity = activity;
        this.layoutManager = layoutManager;
    }

    @Override
    public int getSpanSize(int position) {
        // The footer sits at index streamList.size(): with 30 channels and 5 spans, position 30
        // takes all 5 cells.
        return position >= activity.streamList.size() ? layoutManager.getSpanCount() : 1;
    }
}
