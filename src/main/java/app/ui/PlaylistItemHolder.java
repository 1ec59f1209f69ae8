/*
 * Caches the container and title text of one row in the player's episode list, found by id once
 * per holder. It extends ContentViewHolder rather than RecyclerView.ViewHolder directly.
 */
package app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.recycler.ContentViewHolder;

import com.nexasystems.iptvplayer.R;

/**
 * Episode row of the player's episode list.
 */
public final class PlaylistItemHolder extends ContentViewHolder {

    public final View container;
    public final TextView titleView;

    public PlaylistItemHolder(View view) {
        super(view);
        container = view.findViewById(R.id.rl_playlist_item);
        titleView = view.findViewById(R.id.tv_playlist_item);
    }
}
