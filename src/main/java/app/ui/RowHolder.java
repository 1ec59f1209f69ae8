/*
 * Caches the container, logo and name text of one EPG channel row. Each is found by id once per
 * holder, so rebinding a recycled row only updates contents and never searches the row again.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * EPG channel row (ContentAdapter EPG mode): logo and name.
 */
public final class RowHolder extends ContentViewHolder {

    public final View container;
    public final ImageView logo;
    public final TextView nameView;

    public RowHolder(View view) {
        super(view);
        container = view.findViewById(R.id.rl_channel);
        logo = view.findViewById(R.id.iv_channel_logo);
        nameView = view.findViewById(R.id.tv_channel_name);
    }
}
