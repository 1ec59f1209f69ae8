/*
 * Backs several single-line lists with one adapter, where the constructor decides the mode and so
 * both the row layout and the item type. The typed constructors delegate to the general one with a
 * fixed mode, and onCreateViewHolder and onBindViewHolder both switch on that mode. Highlighting
 * is a single integer, selectedPosition, that is compared on each bind, so callers that move it
 * have to rebind the affected rows. Logos are loaded with Picasso and fall back to the live
 * placeholder.
 */
package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import app.handlers.ClickHandler;
import app.recycler.AdapterItem;
import app.recycler.ContentViewHolder;
import device.DeviceUtils;
import helpers.IndexMessages;
import lantevik.streambox.activity.ExoPlayerActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import lantevik.streambox.activity.RadioActivity;
import model.CatchUpChannel;
import model.Category;
import model.EpgFilterParams;
import model.EpisodeItem;

/**
 * One adapter for several single-line lists, chosen by the constructor: 0 radio categories, 1 EPG
 * channels, 2 the player's episodes, 3 the live player's channels, 4 series seasons, 5 catch-up
 * dates. The row at selectedPosition is highlighted.
 */
public final class ContentAdapter extends AdapterItem {

    /**
     * These mode values match the order of the case labels below; anything above 4 is bound as
     * catch-up dates.
     */
    public static final int MODE_RADIO_CATEGORIES = 0;
    public static final int MODE_EPG_CHANNELS = 1;
    public static final int MODE_EPISODES = 2;
    public static final int MODE_CHANNELS = 3;
    public static final int MODE_SEASONS = 4;
    public static final int MODE_DATES = 5;

    public final int mode;
    public final Context context;
    public final List items;
    public final Object listener;
    /**
     * Starts at 0, so the first row is highlighted until a caller changes it.
     */
    public int selectedPosition;

    public ContentAdapter(RadioActivity activity, ArrayList categories, Object listener) {
        this(activity, categories, listener, MODE_RADIO_CATEGORIES);
    }

    public ContentAdapter(ExoPlayerActivity activity, ArrayList episodes, Object listener) {
        this(activity, episodes, listener, MODE_EPISODES);
    }

    public ContentAdapter(ExoPlayerLiveActivity activity, ArrayList channels, Object listener) {
        this(activity, channels, listener, MODE_CHANNELS);
    }

    /**
     * EPG channel list of EPGOneActivity / EPGTwoActivity.
     */
    public ContentAdapter(Context context, ArrayList channels, Object listener, byte epgList) {
        // Always selects MODE_EPG_CHANNELS, whatever value the byte argument has.
        this(context, channels, listener, MODE_EPG_CHANNELS);
    }

    /**
     * The mode is not checked, so a value outside 0 to 5 falls through to the dates branch.
     */
    public ContentAdapter(Context context, List items, Object listener, int mode) {
        this.mode = mode;
        this.context = context;
        this.items = items;
        this.listener = listener;
        this.selectedPosition = 0;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (mode) {
            case MODE_RADIO_CATEGORIES:
                view = IndexMessages.inflate(parent, R.layout.row_category_list, parent, false);
                return new CategoryViewHolder(view);
            case MODE_EPG_CHANNELS:
                view = IndexMessages.inflate(parent, R.layout.row_epg_channel, parent, false);
                return new RowHolder(view);
            case MODE_EPISODES:
                view = IndexMessages.inflate(parent, R.layout.row_playlist_item, parent, false);
                return new PlaylistItemHolder(view);
            case MODE_CHANNELS:
                view = IndexMessages.inflate(parent, R.layout.row_list_live, parent, false);
                // The holder is given an id from DeviceUtils, which is asked with 8 on a TV device
                // and 7 otherwise.
                return new LiveCardHolder(view, DeviceUtils.getDefaultId(parent.getContext(), DeviceUtils.isTv(parent.getContext()) ? 8 : 7));
            case MODE_SEASONS:
                view = IndexMessages.inflate(parent, R.layout.row_season, parent, false);
                return new SeasonHolder(view);
            default:
                view = IndexMessages.inflate(parent, R.layout.row_catch_up_date, parent, false);
                return new CatchUpDateHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        // The colour is decided only at bind time, so after selectedPosition moves, both the old
        // row and the new row must be rebound or the old one stays highlighted.
        boolean selected = position == selectedPosition;
        // Needs a non-null context; a null one here throws a NullPointerException on every bind.
        int color = context.getColor(selected ? R.color.color_select : R.color.white);
        switch (mode) {
            case MODE_RADIO_CATEGORIES: {
                CategoryViewHolder categoryHolder = (CategoryViewHolder) holder;
                Category category = (Category) items.get(position);
                categoryHolder.nameText.setText(category.name);
                categoryHolder.nameText.setTextColor(color);
                // ItemClickListener gets the category, the holder and variant 1, while
                // CategoryAdapter uses variant 0 for its check list.
                categoryHolder.container.setOnClickListener(new ItemClickListener(this, category, categoryHolder, 1));
                break;
            }
            case MODE_EPG_CHANNELS: {
                RowHolder row = (RowHolder) holder;
                CatchUpChannel channel = (CatchUpChannel) items.get(position);
                row.nameView.setText(channel.name);
                row.nameView.setTextColor(color);
                loadLogo(row.logo, channel.icon);
                row.container.setOnClickListener(new ItemClickListener2(this, row, 0));
                // Channel rows are the only ones here that also answer a long click.
                row.container.setOnLongClickListener(new ItemLongClickListener2(this, row, 0));
                break;
            }
            case MODE_EPISODES: {
                PlaylistItemHolder row = (PlaylistItemHolder) holder;
                EpisodeItem episode = (EpisodeItem) items.get(position);
                row.titleView.setText(episode.episodeTitle);
                row.titleView.setTextColor(color);
                row.container.setOnClickListener(new ClickHandler(14, this, row));
                break;
            }
            case MODE_CHANNELS: {
                LiveCardHolder card = (LiveCardHolder) holder;
                CatchUpChannel channel = (CatchUpChannel) items.get(position);
                card.titleView.setText(channel.name);
                card.titleView.setTextColor(color);
                // The star layout is hidden on every bind, so a recycled card never shows it in
                // this list.
                card.starLayout.setVisibility(View.GONE);
                loadLogo(card.poster, channel.icon);
                card.cardView.setOnClickListener(new ClickHandler(11, this, card));
                break;
            }
            case MODE_SEASONS: {
                SeasonHolder row = (SeasonHolder) holder;
                EpgFilterParams season = (EpgFilterParams) items.get(position);
                // Seasons reuse EpgFilterParams and show its date field as their label.
                row.nameView.setText(season.date);
                row.nameView.setTextColor(color);
                row.seasonLayout.setOnClickListener(new ClickHandler(22, this, row));
                break;
            }
            default: {
                CatchUpDateHolder row = (CatchUpDateHolder) holder;
                EpgFilterParams date = (EpgFilterParams) items.get(position);
                row.dateView.setText(date.date);
                row.dateView.setTextColor(color);
                row.container.setOnClickListener(new ClickHandler(25, this, row));
                break;
            }
        }
    }

    /**
     * A null or empty URL shows the placeholder with no request; a failed load and any exception
     * also end on the placeholder.
     */
    private static void loadLogo(android.widget.ImageView view, String url) {
        if (url == null || url.isEmpty()) {
            view.setImageResource(R.drawable.placeholder_live);
            return;
        }
        try {
            Picasso.get().load(url).placeholder(R.drawable.placeholder_live).error(R.drawable.placeholder_live).into(view);
        } catch (Exception e) {
            view.setImageResource(R.drawable.placeholder_live);
        }
    }
}
