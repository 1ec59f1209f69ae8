/*
 * Shows a list of SettingItem entries as icon-and-title tiles inflated from row_setting. Each bind
 * sets the tile's text and icon and attaches a TileClick, which reads the tile's current position
 * when tapped and passes it to the listener. The adapter does not interpret the position; the
 * listener maps it back to its own list.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;

import helpers.IndexMessages;
import model.SettingItem;

/**
 * Icon and title tiles (settings hub, the VibeUI menu); a tile click hands its position to the
 * listener.
 */
public final class SettingsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final Context context;
    public final List items;
    public final ItemSelectionCallback listener;

    /**
     * The list reference is kept as given, so later changes to it only show after a notify call on
     * this adapter.
     */
    public SettingsAdapter(Context context, ArrayList items, ItemSelectionCallback listener) {
        this.context = context;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = IndexMessages.inflate(parent, R.layout.row_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SettingViewHolder tile = (SettingViewHolder) holder;
        SettingItem item = (SettingItem) items.get(position);
        tile.titleView.setText(item.title);
        tile.icon.setImageResource(item.icon);
        // A fresh TileClick is made on each bind. It reads the position at click time instead of
        // capturing position here, so a row that has moved reports where it is now.
        tile.container.setOnClickListener(new TileClick(this, tile));
    }

    /**
     * Passes the tile's position at click time to the adapter's listener.
     */
    public static final class TileClick implements View.OnClickListener {

        public final SettingsAdapter adapter;
        public final SettingViewHolder holder;

        public TileClick(SettingsAdapter adapter, SettingViewHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int position = holder.getBindingAdapterPosition();
            // NO_POSITION means the row is being removed or is not yet laid out after a data
            // change, and such clicks are dropped.
            if (position != RecyclerView.NO_POSITION) {
                adapter.listener.onItemSelected(position);
            }
        }
    }
}
