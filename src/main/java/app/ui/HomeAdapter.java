/*
 * Serves two kinds of list from one class, chosen by which constructor is called: a vertical home
 * screen of sections, and a horizontal list of EPG entries. Each section's type string picks its
 * view type. Section holders own a horizontal RecyclerView whose adapter is built at bind time: a
 * CategoryAdapter over the section's categories, or a nested HomeAdapter in EPG mode over its
 * epgItems. EPG rows show a formatted title and a start-to-end time range.
 */
package app.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;

import base.BaseActivity;
import app.recycler.AdapterItem;
import app.recycler.ContentViewHolder;
import app.util.AppHelper;
import format.FormatUtils;
import helpers.IndexMessages;
import model.EpgItem;
import model.HomeSection;

public final class HomeAdapter extends AdapterItem {

    // 0 lists home sections, 1 lists EPG rows
    public final int mode;

    /**
     * Passed to FormatUtils.formatTime for every EPG start and end time, and handed on unchanged
     * to nested EPG adapters.
     */
    public final Boolean timeFormat;
    public final List items;

    /**
     * Home-section mode. itemList must hold HomeSection objects, since every later lookup casts to
     * that type.
     */
    public HomeAdapter(BaseActivity baseActivity, Boolean timeFormat, ArrayList itemList) {
        super();
        this.mode = 0;
        this.items = itemList;
        this.timeFormat = timeFormat;
    }
    /**
     * EPG mode. itemList must hold EpgItem objects; HomeAdapter builds these itself for listings
     * sections.
     */
    public HomeAdapter(Boolean timeFormat, List itemList) {
        super();
        this.mode = 1;
        this.items = itemList;
        this.timeFormat = timeFormat;
    }

    @Override
    public int getItemCount() {
        switch (mode) {
            case 0:
                return items.size();
            default:
                return items.size();
        }
    }

    @Override
    public long getItemId(int position) {
        switch (mode) {
            case 0:
                // Section mode uses the position as the id; EPG mode leaves the id to the base
                // class.
                return position;
            default:
                return super.getItemId(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        switch (mode) {
            case 0:
                // Maps the section type to a view type. "logo" gives 1 and "listings" gives 2. Any
                // other value, including a null type, stays 0, which onCreateViewHolder turns into
                // a progress row.
                int type = 0;
                if (((HomeSection) items.get(position)).type != null) {
                    switch (((HomeSection) items.get(position)).type) {
                        case "logo":
                            type = 1;
                            break;
                        case "listings":
                            type = 2;
                            break;
                    }
                }
                return type;
            default:
                return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        switch (mode) {
            case 0:
                if (holder instanceof ScreenHolder) {
                    ScreenHolder holder1 = (ScreenHolder) holder;
                    // The section is read at getAdapterPosition() rather than the position
                    // argument. A new CategoryAdapter is set on every bind, so a recycled holder
                    // never keeps another section's categories.
                    CategoryAdapter adapter = new CategoryAdapter(((HomeSection) items.get(holder.getAdapterPosition())).categories);
                    holder1.recyclerView.setAdapter(adapter);
                } else if (holder instanceof CategoryRowHolder) {
                    CategoryRowHolder holder2 = (CategoryRowHolder) holder;
                    // Logo and listings sections share one layout. A listings section nests a
                    // HomeAdapter built with the EPG-mode constructor over its epgItems.
                    HomeAdapter adapter = new HomeAdapter(timeFormat, ((HomeSection) items.get(holder.getAdapterPosition())).epgItems);
                    holder2.recyclerView.setAdapter(adapter);
                }
                break;
            default:
                EpgViewHolder holder1 = (EpgViewHolder) holder;
                EpgItem epgItem = (EpgItem) items.get(position);
                holder1.title.setText(AppHelper.formatTitle(epgItem.title));
                // Builds one "start - end" string from the two formatted times.
                String time = FormatUtils.formatTime(epgItem.start, timeFormat) + " - " + FormatUtils.formatTime(epgItem.end, timeFormat);
                holder1.time.setText(time);
                break;
        }
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View listItem;
        ContentViewHolder holder;
        RecyclerView recyclerView;
        switch (mode) {
            case 0:
                // Both section types inflate the same layout and attach a horizontal
                // LinearLayoutManager to its inner list here, once per holder, so binding only has
                // to swap adapters.
                if (viewType == 1) {
                    listItem = IndexMessages.inflate(parent, R.layout.layout_home_ui_categories, parent, false);
                    holder = new ScreenHolder(listItem);
                    recyclerView = listItem.findViewById(R.id.rv_home_cat);

                    ((ScreenHolder) holder).recyclerView = recyclerView;
                    recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                } else if (viewType == 2) {
                    listItem = IndexMessages.inflate(parent, R.layout.layout_home_ui_categories, parent, false);
                    holder = new CategoryRowHolder(listItem);
                    recyclerView = listItem.findViewById(R.id.rv_home_cat);

                    ((CategoryRowHolder) holder).recyclerView = recyclerView;
                    recyclerView.setLayoutManager(new LinearLayoutManager(parent.getContext(), LinearLayoutManager.HORIZONTAL, false));
                    recyclerView.setItemAnimator(new DefaultItemAnimator());
                } else  {
                    listItem = IndexMessages.inflate(parent, R.layout.layout_progressbar, parent, false);
                    holder = new ProgressViewHolder(listItem);

                    ProgressBar progressBar = listItem.findViewById(R.id.progressBar);
                }
            break;
            default:
                // EPG mode ignores viewType and always builds an EpgViewHolder. Its two fields are
                // filled from the inflated row here because its constructor does not set them.
                listItem = IndexMessages.inflate(parent, R.layout.row_epg_listings, parent, false);
                holder = new EpgViewHolder(listItem);
                ((EpgViewHolder) holder).title = listItem.findViewById(R.id.iv_epg_test);
                ((EpgViewHolder) holder).time = listItem.findViewById(R.id.iv_epg_start_time);
            break;
        }
        return holder;
    }
}
