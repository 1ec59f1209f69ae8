/*
 * Click handler that opens a category listing for the row behind holder. It reads the Category
 * from the adapter's items at the holder's binding position at click time, not at bind time.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import model.Category;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.SeriesActivity;

public final class CategoryClickListener implements View.OnClickListener {

    public final int mode;
    public final CategoryAdapter adapter;
    public final ItemHolder holder;

    public CategoryClickListener(CategoryAdapter adapter, ItemHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Mode 0 opens MovieActivity with pageType "online" and the category id. Every other mode
        // opens SeriesActivity with only the category id, so a new mode value falls into the
        // series path.
        switch (this.mode) {
            case 0: {
                CategoryAdapter adapter = this.adapter;
                Context context = (Context) adapter.context;
                Intent intent = new Intent(context, MovieActivity.class);
                intent.putExtra("pageType", "online");
                Category category = (Category) adapter.items.get(holder.getBindingAdapterPosition());
                intent.putExtra("cat_id", category.id);
                context.startActivity(intent);
                break;
            }
            default: {
                CategoryAdapter adapter = this.adapter;
                Context context = (Context) adapter.context;
                Intent intent = new Intent(context, SeriesActivity.class);
                Category category = (Category) adapter.items.get(holder.getBindingAdapterPosition());
                intent.putExtra("cat_id", category.id);
                context.startActivity(intent);
                break;
            }
        }
    }
}
