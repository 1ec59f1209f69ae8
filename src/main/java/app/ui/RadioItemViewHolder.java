/*
 * Caches the logo image and its RelativeLayout container for one radio grid cell. Both are looked
 * up by id once per holder and extend the shared ContentViewHolder base.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nexasystems.iptvplayer.R;

import app.recycler.ContentViewHolder;

/**
 * Radio grid cell (row_list_radio): the logo inside a square container.
 */
public final class RadioItemViewHolder extends ContentViewHolder {

    public final ImageView logo;
    public final RelativeLayout container;

    public RadioItemViewHolder(View view) {
        super(view);
        logo = view.findViewById(R.id.iv_radio);
        container = view.findViewById(R.id.rl_radio);
    }
}
