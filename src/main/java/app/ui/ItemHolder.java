package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * Home category tile: an image and a title in a clickable container (CategoryAdapter home rows).
 */
public final class ItemHolder extends ContentViewHolder {

    public final View container;
    public final ImageView image;
    public final TextView titleView;

    /**
     * Views are looked up once per tile view. A field stays null if the layout lacks its id.
     */
    public ItemHolder(View view) {
        super(view);
        container = view.findViewById(R.id.ll_item);
        image = view.findViewById(R.id.iv_item);
        titleView = view.findViewById(R.id.tv_item);
    }
}
