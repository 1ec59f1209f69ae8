/*
 * Shows a list of Category rows in a RecyclerView and adapts each row to TV or mobile.
 * DeviceUtils.isTv is read once in the constructor, and it decides which of the two
 * title/indicator pairs in CategoryHolder is visible. The adapter tracks one highlighted row in
 * selectedPosition. setSelected and selectById change it and rebind only the old and new rows, and
 * onBindViewHolder paints the highlight from it. Clicks on either title go to
 * CategoryItemClickListener with the row position and category.
 */
package app.ui;

import androidx.recyclerview.widget.RecyclerView;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.util.List;

import helpers.IndexMessages;
import model.Category;
import device.DeviceUtils;

public final class CategoryAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final ItemActionListener listener;
    /**
     * Set to the same list object passed as items. Because items is not final and can later point
     * to another list, this field keeps the list given to the constructor.
     */
    public final List allItems;
    public final Boolean isTv;
    public List items;
    /**
     * A value of -1 means no row is highlighted. setSelected only stores positions within
     * 0..items.size()-1.
     */
    public int selectedPosition = -1;
    public DelayedBlackPantherRunnable filter;

    public CategoryAdapter2(Context context, List items, ItemActionListener listener) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.listener = listener;
        this.isTv = DeviceUtils.isTv(context);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = IndexMessages.inflate(parent, R.layout.row_category, parent, false);
        return new CategoryHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryHolder vh = (CategoryHolder) holder;
        Category cat = (Category) items.get(position);
        TextView tvTitle = vh.tvTitle;
        View tvIndicator = vh.tvIndicator;
        TextView mobTitle = vh.mobTitle;
        View mobIndicator = vh.mobIndicator;
        java.lang.Object tvFlag = isTv;

        int visibility;
        // The TV title is shown only on TV and the mobile title only elsewhere.
        visibility = java.lang.Boolean.TRUE.equals(tvFlag) ? View.VISIBLE : View.GONE;
        tvTitle.setVisibility(visibility);
        // 8 and 0 are the values of View.GONE and View.VISIBLE, so the mobile title always gets
        // the opposite visibility of the TV title.
        visibility = java.lang.Boolean.TRUE.equals(tvFlag) ? 8 : 0;
        mobTitle.setVisibility(visibility);
        String name = cat.name;
        // An empty name is shown as "Uncategorized", and the mobile title below applies the same
        // rule.
        String displayName = name.isEmpty() ? "Uncategorized" : name;

        tvTitle.setText(displayName);
        // Mode 0 is passed for the TV title and mode 1 for the mobile title.
        tvTitle.setOnClickListener(new CategoryItemClickListener(this, position, cat, 0));
        mobTitle.setText(name.isEmpty() ? "Uncategorized" : name);
        mobTitle.setOnClickListener(new CategoryItemClickListener(this, position, cat, 1));

        boolean isSelected = this.selectedPosition == position;
        Context ctx = this.context;
        // A selected row shows only the indicator for the current platform. Unselected rows set
        // both titles back to white and hide both indicators, which also clears state left on a
        // recycled holder.
        if (isSelected) {
            mobTitle.setTextColor(ctx.getColor(R.color.color_select));
            tvTitle.setTextColor(ctx.getColor(R.color.color_select));

            if (java.lang.Boolean.TRUE.equals(tvFlag)) {
                mobIndicator.setVisibility(View.GONE);
                tvIndicator.setVisibility(View.VISIBLE);
            } else {
                mobIndicator.setVisibility(View.VISIBLE);
                tvIndicator.setVisibility(View.GONE);
            }
        } else {
            mobTitle.setTextColor(ctx.getColor(R.color.white));
            mobIndicator.setVisibility(View.GONE);
            tvTitle.setTextColor(ctx.getColor(R.color.white));
            tvIndicator.setVisibility(View.GONE);
        }
    }

    public Filter getFilter() {
        // Created on the first call and then returned by every later call.
        if (filter == null) {
            filter = new DelayedBlackPantherRunnable(this, 1);
        }
        return filter;
    }

    /**
     * Ignores positions outside 0..items.size()-1 and repeats of the current selection. Otherwise
     * it rebinds only the previous row, if one was selected, and the new row. For example, moving
     * from 2 to 5 notifies rows 2 and 5.
     */
    public void setSelected(int position) {
        if (position >= 0) {
            List list = this.items;
            if (position < list.size()) {
                int previous = this.selectedPosition;
                if (previous != position) {
                    this.selectedPosition = position;
                    if (previous >= 0) {
                        notifyItemChanged(previous);
                    }
                    notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * Matches targetId against category ids; if none match, the current selection stays.
     */
    public void selectById(String targetId) {
        // Starting from the current selection means a miss calls setSelected with an unchanged
        // position, which it ignores. When several categories share the id, the first match wins.
        int newSelection = this.selectedPosition;
        int i = 0;
        while (true) {
            List list = this.items;
            if (i >= list.size()) {
                break;
            }
            Category cat = (Category) list.get(i);
            if (targetId.equals(cat.id)) {
                newSelection = i;
                break;
            }
            i++;
        }
        setSelected(newSelection);
    }
}
