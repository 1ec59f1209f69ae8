/*
 * Caches the container, check icon and name of a category check row; CategoryAdapter picks the
 * icon from Category.selected.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * Category row with a check icon (FilterCategoriesActivity).
 */
public final class CheckboxViewHolder extends ContentViewHolder {

    public final View container;
    public final ImageView checkIcon;
    public final TextView nameView;

    public CheckboxViewHolder(View view) {
        super(view);
        // The container takes the row click, so a tap anywhere in the row toggles it, not just a
        // tap on the icon.
        container = view.findViewById(R.id.ll_check);
        checkIcon = view.findViewById(R.id.iv_check);
        nameView = view.findViewById(R.id.tv_check_name);
    }
}
