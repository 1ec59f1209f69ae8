/*
 * Caches the container, icon and title of one option tile, found by id once when the holder is
 * built. It uses the same ids as the settings tile layout.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Player/login option tile (SelectPlayerActivity).
 */
public final class PlayerOptionHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView icon;
    public final TextView titleView;

    public PlayerOptionHolder(View view) {
        super(view);
        container = view.findViewById(R.id.ll_setting);
        icon = view.findViewById(R.id.iv_setting);
        titleView = view.findViewById(R.id.tv_setting);
    }
}
