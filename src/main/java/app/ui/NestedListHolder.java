/*
 * Row holder exposing one RecyclerView field, which the constructor leaves null.
 */
package app.ui;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public final class NestedListHolder extends RecyclerView.ViewHolder {

    public RecyclerView recyclerView;

    public NestedListHolder(View view) {
        super(view);
    }
}
