package app.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.nexasystems.iptvplayer.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.handlers.ClickHandler;
import app.recycler.AdapterItem;
import app.recycler.ContentViewHolder;
import app.util.AppHelper;
import helpers.IndexMessages;
import model.Category;
import model.Credentials;
import model.EpgEntry;

/**
 * Four lists share this adapter, chosen by the constructor: mode 0 the category check list of
 * FilterCategoriesActivity, mode 1 the archive EPG rows of the catch-up screen, mode 2 a home
 * section's category tiles, mode 3 the stored device logins of SignInDeviceActivity.
 */
public final class CategoryAdapter extends AdapterItem {

    public final int mode;
    /**
     * Not final: null until the first onCreateViewHolder, except for the device list.
     */
    public Object context;
    public final List items;
    public final Object listener;
    /**
     * Mode 0: the pinned category ids; a category is checked when its id is among them.
     */
    public final String filterIds;
    /**
     * Mode 1: the PrefsManager time-format flag handed to FormatUtils.formatTime.
     */
    public final boolean timeFormat;

    public CategoryAdapter(List categories, String filterIds, Object listener) {
        this.mode = 0;
        this.context = null;
        this.items = categories;
        // Null is treated as no pinned ids.
        this.filterIds = filterIds == null ? "" : filterIds;
        this.listener = listener;
        this.timeFormat = true;
        // The check state is kept on the items, so it is read from the pinned ids once here.
        for (Object item : categories) {
            Category category = (Category) item;
            category.selected = isPinned(category.id);
        }
    }

    public CategoryAdapter(boolean timeFormat, ArrayList epgItems, Object listener) {
        this.mode = 1;
        this.context = null;
        this.items = epgItems;
        this.listener = listener;
        this.filterIds = "";
        this.timeFormat = timeFormat;
    }

    /**
     * Home section row of category tiles; a tile opens the movies of that category.
     */
    public CategoryAdapter(List categories) {
        this.mode = 2;
        this.context = null;
        this.items = categories;
        this.listener = null;
        this.filterIds = "";
        this.timeFormat = true;
    }

    /**
     * The mode is used as given; values other than 0, 1 and 2 show device rows.
     */
    public CategoryAdapter(Context context, ArrayList devices, Object listener, int mode) {
        this.mode = mode;
        this.context = context;
        this.items = devices;
        this.listener = listener;
        this.filterIds = "";
        this.timeFormat = true;
    }

    /**
     * filterIds is comma-separated and each entry is trimmed: "12, 7" pins "12" and "7". The match
     * is exact, so "1" is not pinned by "12".
     */
    private boolean isPinned(String id) {
        if (id == null || filterIds.isEmpty()) {
            return false;
        }
        for (String pinned : filterIds.split(",")) {
            if (id.equals(pinned.trim())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            // Only the device list is given its screen; the other lists open screens from the
            // list's own context.
            context = parent.getContext();
        }
        switch (mode) {
            case 0: {
                View view = IndexMessages.inflate(parent, R.layout.row_check_category, parent, false);
                return new CheckboxViewHolder(view);
            }
            case 1: {
                View view = IndexMessages.inflate(parent, R.layout.row_epg_catch_up, parent, false);
                EpgViewHolder holder = new EpgViewHolder(view);
                // The title and time views are looked up here, not by the holder.
                holder.title = view.findViewById(R.id.tv_epg_title);
                holder.time = view.findViewById(R.id.tv_epg_time);
                return holder;
            }
            case 2: {
                View view = IndexMessages.inflate(parent, R.layout.row_home_category, parent, false);
                return new ItemHolder(view);
            }
            default: {
                View view = IndexMessages.inflate(parent, R.layout.row_device, parent, false);
                return new DeviceViewHolder(view);
            }
        }
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        switch (mode) {
            case 0: {
                CheckboxViewHolder checkHolder = (CheckboxViewHolder) holder;
                Category category = (Category) items.get(position);
                checkHolder.nameView.setText(category.name);
                checkHolder.checkIcon.setImageResource(category.selected ? R.drawable.ic_checkbox : R.drawable.ic_checkbox_blank);
                checkHolder.container.setOnClickListener(new ItemClickListener(this, category, checkHolder, 0));
                break;
            }
            case 1: {
                EpgViewHolder epgHolder = (EpgViewHolder) holder;
                EpgEntry entry = (EpgEntry) items.get(position);
                // Panels send programme titles Base64-encoded, as the other EPG rows decode them.
                epgHolder.title.setText(AppHelper.formatTitle(entry.title));
                // A start of 20:00:00 shows "20:00", or "08:00 PM" in 12-hour form in an English
                // locale.
                epgHolder.time.setText(formatTime(entry.start) + " - " + formatTime(entry.end));
                // Only programmes with an archive can be replayed, so the others are dimmed.
                epgHolder.itemView.setAlpha(entry.archive == 1 ? 1.0f : 0.5f);
                epgHolder.itemView.setOnClickListener(new ClickHandler(7, this, epgHolder));
                break;
            }
            case 2: {
                ItemHolder tile = (ItemHolder) holder;
                Category category = (Category) items.get(position);
                tile.titleView.setText(category.name);
                tile.image.setImageResource(R.drawable.ic_folders);
                tile.container.setOnClickListener(new CategoryClickListener(this, tile, 0));
                break;
            }
            default: {
                DeviceViewHolder deviceHolder = (DeviceViewHolder) holder;
                Credentials credentials = (Credentials) items.get(position);
                deviceHolder.nameView.setText(credentials.userName);
                deviceHolder.serverView.setText(credentials.serverUrl);
                // The position is fixed at bind time; rows that move need a rebind.
                deviceHolder.container.setOnClickListener(new RowClickListener(this, deviceHolder, position, 1));
                break;
            }
        }
    }

    /**
     * The EPG times are "yyyy-MM-dd HH:mm:ss"; the row shows the time of day only.
     */
    private String formatTime(String dateTime) {
        if (dateTime == null) {
            return "";
        }
        try {
            // Parsing and formatting both use the default time zone, so the time is not shifted;
            // an unparsable value is shown as received.
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse(dateTime);
            String pattern = timeFormat ? "HH:mm" : "hh:mm a";
            return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
        } catch (Exception e) {
            return dateTime;
        }
    }

    /**
     * ClickHandler 5/15 report a movie card picked in a nested home row. No list of the app builds
     * nested movie rows on this adapter (home sections use HomeAdapter), so there is nothing to
     * open.
     */
    public void onMovieClick(int row, int position) {
    }

    /**
     * ClickHandler 6/16 report a series card picked in a nested home row; see onMovieClick.
     */
    public void onFavouriteClick(int row, int position) {
    }
}
