package app.ui;

import android.view.View;

import model.Category;

/**
 * Category row click (mode 0 the TV title, 1 the mobile title): selects the row and tells the
 * adapter's listener.
 */
public final class CategoryItemClickListener implements View.OnClickListener {

    public final CategoryAdapter2 adapter;
    public final int position;
    public final Category category;
    public final int mode;

    public CategoryItemClickListener(CategoryAdapter2 adapter, int position, Category category, int mode) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
        this.mode = mode;
    }

    @Override
    public void onClick(View view) {
        // Passes the position given when this listener was made; the adapter's listener decides
        // the selection from it.
        adapter.listener.onItemSelected(position);
    }
}
