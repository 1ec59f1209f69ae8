/*
 * Runs in one of two modes fixed by the constructor used. Mode 0 lists catch-up channels from
 * row_catch_up_channel, and mode 1 lists saved single streams from row_single_stream. Both modes
 * share a full list and a shown list: filter narrows items by name and redraws, while allItems
 * stays whole. In mode 0, ChannelClick maps a tapped filtered position back to its index in
 * allItems before calling the listener. In mode 1, the row click is handed to RowClickListener
 * with the position captured at bind time.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import helpers.IndexMessages;
import listener.EpisodeSelectListener;
import model.CatchUpChannel;
import model.SingleStream;

/**
 * Mode 0: the catch-up channel list (a click goes to listener.onItemClick). Mode 1: the saved
 * single streams (a click goes through RowClickListener 0).
 */
public final class StreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final int mode;
    /**
     * This starts as the same list object as allItems and is replaced, never edited, by filter.
     */
    public List items;
    /**
     * The full list; items is the part shown after filter(String).
     */
    public final List allItems;
    /**
     * Stored as Object because the two constructors take different listener types. ChannelClick
     * casts it to EpisodeSelectListener, which matches only mode 0.
     */
    public final Object listener;

    public StreamAdapter(ArrayList channels, EpisodeSelectListener listener) {
        this.mode = 0;
        this.items = channels;
        this.allItems = channels;
        this.listener = listener;
    }

    public StreamAdapter(Context context, ArrayList streams, Object listener) {
        this.mode = 1;
        this.items = streams;
        this.allItems = streams;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (mode == 0) {
            View view = IndexMessages.inflate(parent, R.layout.row_catch_up_channel, parent, false);
            // ImageTextHolder's view fields are assigned here, after construction, by lookups in
            // the channel row layout.
            ImageTextHolder holder = new ImageTextHolder(view);
            holder.image = view.findViewById(R.id.iv_channel);
            holder.container = view.findViewById(R.id.ll_channel);
            holder.titleView = view.findViewById(R.id.tv_channel);
            holder.subtitleView = view.findViewById(R.id.tv_channel_sub);
            return holder;
        }
        View view = IndexMessages.inflate(parent, R.layout.row_single_stream, parent, false);
        return new SingleStreamHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (mode == 0) {
            ImageTextHolder row = (ImageTextHolder) holder;
            CatchUpChannel channel = (CatchUpChannel) items.get(position);
            row.titleView.setText(channel.name);
            // The subtitle is the 1-based position in the shown list, so it changes with
            // filtering. For example, a channel fifth in the full list shows 1 when it is the only
            // match.
            row.subtitleView.setText(String.valueOf(position + 1));
            if (channel.icon == null || channel.icon.isEmpty()) {
                row.image.setImageResource(R.drawable.placeholder_live);
            } else {
                try {
                    Picasso.get().load(channel.icon).placeholder(R.drawable.placeholder_live)
                            .error(R.drawable.placeholder_live).into(row.image);
                } catch (Exception e) {
                    row.image.setImageResource(R.drawable.placeholder_live);
                }
            }
            row.container.setOnClickListener(new ChannelClick(this, row));
        } else {
            SingleStreamHolder row = (SingleStreamHolder) holder;
            SingleStream stream = (SingleStream) items.get(position);
            row.nameView.setText(stream.name);
            row.urlView.setText(stream.url);
            // Unlike ChannelClick, this passes the position captured at bind time, which refers to
            // the shown (possibly filtered) list.
            row.listLayout.setOnClickListener(new RowClickListener(this, row, position, 0));
        }
    }

    /**
     * Shows only the channels whose name contains the query (any case); an empty query shows all.
     */
    public void filter(String query) {
        // A null or empty query restores the full list object itself, and the redraw below still
        // runs.
        if (query == null || query.isEmpty()) {
            items = allItems;
        } else {
            // Both the query and each name are lowercased with the device's default locale, so
            // matching follows that locale's case rules.
            String lower = query.toLowerCase(java.util.Locale.getDefault());
            ArrayList shown = new ArrayList<>();
            for (Object item : allItems) {
                // The cast follows the constructors: CatchUpChannel in mode 0 and SingleStream in
                // mode 1. A null name never matches a non-empty query.
                String name = mode == 0 ? ((CatchUpChannel) item).name : ((SingleStream) item).name;
                if (name != null && name.toLowerCase(java.util.Locale.getDefault()).contains(lower)) {
                    shown.add(item);
                }
            }
            items = shown;
        }
        // The whole list is redrawn because rows may have been removed or restored anywhere.
        notifyDataSetChanged();
    }

    /**
     * Passes the channel row's position at click time to the catch-up listener.
     */
    public static final class ChannelClick implements View.OnClickListener {

        public final StreamAdapter adapter;
        public final ImageTextHolder holder;

        public ChannelClick(StreamAdapter adapter, ImageTextHolder holder) {
            this.adapter = adapter;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            int position = holder.getBindingAdapterPosition();
            // The size check drops taps whose position no longer fits items after filter swapped
            // in a shorter list. For example, with allItems [A, B, C] and only C shown, a tap at
            // position 0 finds C and reports 2. indexOf uses equals, so of two equal channels the
            // first index is reported.
            if (position != RecyclerView.NO_POSITION && position < adapter.items.size()) {
                // The listener indexes the full list, so a filtered position is mapped back to it.
                int fullPosition = adapter.allItems.indexOf(adapter.items.get(position));
                ((EpisodeSelectListener) adapter.listener).onItemClick(fullPosition);
            }
        }
    }
}
