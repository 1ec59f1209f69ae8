/*
 * Caches the container, user name and server URL views of a stored device login row, which
 * CategoryAdapter fills in its device mode.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * Stored device login row (SignInDeviceActivity).
 */
public final class DeviceViewHolder extends ContentViewHolder {

    public final View container;
    public final TextView nameView;
    public final TextView serverView;

    public DeviceViewHolder(View view) {
        super(view);
        // The click listener is set on this container, so a tap anywhere on the row picks that
        // login.
        container = view.findViewById(R.id.ll_device);
        nameView = view.findViewById(R.id.tv_device_name);
        serverView = view.findViewById(R.id.tv_device_server);
    }
}
