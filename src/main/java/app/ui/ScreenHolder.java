package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.recycler.ContentViewHolder;

/**
 * Home section row holding a nested list; the list view is assigned by HomeAdapter.
 */
public final class ScreenHolder extends ContentViewHolder {

    /**
     * Not final and null after construction until HomeAdapter assigns it.
     */
    public RecyclerView recyclerView;

    public ScreenHolder(View view) {
        super(view);
    }
}
