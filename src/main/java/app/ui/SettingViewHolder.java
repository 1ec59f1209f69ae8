/*
 * Caches the container, icon and title of one icon-and-title tile built by SettingsAdapter from
 * row_setting. Each view is found once by id, so each bind just sets text, image and click
 * listener.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

/**
 * Icon and title tile (settings hub, clear-data options).
 */
public final class SettingViewHolder extends RecyclerView.ViewHolder {

    public final View container;
    public final ImageView icon;
    public final TextView titleView;

    public SettingViewHolder(View view) {
        super(view);
        container = view.findViewById(R.id.ll_setting);
        icon = view.findViewById(R.id.iv_setting);
        titleView = view.findViewById(R.id.tv_setting);
    }
}
