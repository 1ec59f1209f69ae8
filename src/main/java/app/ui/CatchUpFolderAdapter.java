/*
 * Lists catch-up category folders, one row per Category in the current list. Rows are built by
 * inflating the catch-up category layout into a CatchUpCategoryViewHolder. Each bind sets the
 * name, sets a folder icon when icons are enabled, and attaches a click handler that carries that
 * row's category.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;

import app.handlers.ClickHandler;
import app.recycler.AdapterItem;
import app.recycler.ContentViewHolder;
import helpers.IndexMessages;
import model.Category;

public final class CatchUpFolderAdapter extends AdapterItem {

    public final List originalCategories;
    public final OnPositionSelectedListener listener;
    public DelayedBlackPantherRunnable folderListener;
    public final boolean showIcons;
    /**
     * Starts as the same list object as originalCategories. Row count and binding read only this
     * field, so replacing it changes what is shown.
     */
    public List categories;

    public CatchUpFolderAdapter(boolean showIcons, ArrayList categoryList, OnPositionSelectedListener listener) {
        this.showIcons = showIcons;
        this.categories = categoryList;
        this.originalCategories = categoryList;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        CatchUpCategoryViewHolder itemHolder = (CatchUpCategoryViewHolder) holder;

        Category category = (Category) categories.get(position);

        itemHolder.name.setText(category.name);

        // showIcons is final, so every row of one adapter either gets the folder icon or keeps
        // whatever the layout supplies.
        if (showIcons){
            itemHolder.catchUpIcon.setImageResource(R.drawable.ic_folders);
        }

        itemHolder.container.setOnClickListener(new ClickHandler(8,this,category));
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem = IndexMessages.inflate(parent, R.layout.row_cat_catch_up, parent, false);
        return new CatchUpCategoryViewHolder(listItem);
    }

}
