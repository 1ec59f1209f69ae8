/*
 * Holds the name text and container layout of one category row, looked up once from the inflated
 * view so the adapter can set text and clicks on each bind.
 */
package app.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import app.recycler.ContentViewHolder;

public final class CategoryViewHolder extends ContentViewHolder {

    public final RelativeLayout container;
    public final TextView nameText;

    public CategoryViewHolder(View itemView) {
        super(itemView);
        nameText = itemView.findViewById(R.id.tv_category_name);
        container = itemView.findViewById(R.id.rl_category);
    }

}
