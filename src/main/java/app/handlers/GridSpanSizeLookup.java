package app.handlers;

import androidx.recyclerview.widget.GridLayoutManager;

import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.SeriesActivity;

/**
 * Span sizes of the movie (kind 1) and series (kind 2) grids: the load-more footer after the last
 * item spans the whole row, every item takes one cell.
 */
public final class GridSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final Object activity;
    public final GridLayoutManager layoutManager;
    public final int kind;

    public GridSpanSizeLookup(Object activity, GridLayoutManager layoutManager, int kind) {
        this.activity = activity;
        this.layoutManager = layoutManager;
        this.kind = kind;
    }

    @Override
    public int getSpanSize(int position) {
        int count;
        // Kind 1 reads MovieActivity and any other kind SeriesActivity; activity must match or the
        // cast throws.
        switch (kind) {
            case 1:
                count = ((MovieActivity) activity).items.size();
                break;
            default:
                count = ((SeriesActivity) activity).seriesItems.size();
                break;
        }
        // With 20 items and 3 spans, positions 0–19 take 1 cell and the footer at 20 takes 3.
        return position >= count ? layoutManager.getSpanCount() : 1;
    }
}
