/*
 * Filters category lists by name for one of two adapter types, chosen by kind, and always filters
 * the adapter's full list rather than the rows already shown. Following Android's Filter contract,
 * performFiltering builds the matching list off the main thread, and publishResults swaps it into
 * the adapter and refreshes the list on the main thread.
 */
package app.ui;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import model.Category;

/**
 * Name filter of the category lists: kind 0 filters a CatchUpFolderAdapter, kind 1 a
 * CategoryAdapter2. An empty query shows the full list again.
 */
public final class DelayedBlackPantherRunnable extends Filter {

    public final Object adapter;
    public final int kind;

    public DelayedBlackPantherRunnable(Object adapter, int kind) {
        this.adapter = adapter;
        this.kind = kind;
    }

    private List allItems() {
        if (kind == 0) {
            return ((CatchUpFolderAdapter) adapter).originalCategories;
        }
        // Any kind other than 0 is treated as a CategoryAdapter2.
        return ((CategoryAdapter2) adapter).allItems;
    }

    @Override
    protected FilterResults performFiltering(CharSequence constraint) {
        List all = allItems();
        FilterResults results = new FilterResults();
        // An empty query returns the full list object itself rather than a copy.
        if (constraint == null || constraint.length() == 0) {
            results.values = all;
            results.count = all.size();
            return results;
        }
        // The match is a case-insensitive substring in the default locale, so "new" matches "News
        // HD".
        String query = constraint.toString().toLowerCase(Locale.getDefault());
        ArrayList filtered = new ArrayList<>();
        for (Object item : all) {
            Category category = (Category) item;
            // Categories with a null name never match a non-empty query.
            if (category.name != null && category.name.toLowerCase(Locale.getDefault()).contains(query)) {
                filtered.add(category);
            }
        }
        results.values = filtered;
        results.count = filtered.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // A null result falls back to the full list, so the adapter is never handed a null list.
        List shown = results.values == null ? allItems() : (List) results.values;
        if (kind == 0) {
            CatchUpFolderAdapter folderAdapter = (CatchUpFolderAdapter) adapter;
            folderAdapter.categories = shown;
            folderAdapter.notifyDataSetChanged();
        } else {
            CategoryAdapter2 categoryAdapter = (CategoryAdapter2) adapter;
            categoryAdapter.items = shown;
            categoryAdapter.notifyDataSetChanged();
        }
    }
}
