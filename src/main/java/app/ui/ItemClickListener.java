/*
 * Handles a tap on one category row in one of two modes. Mode 0 toggles the category in a filter
 * screen: it updates the checkbox, stores or removes the filter in the activity's database under a
 * table chosen by category type, and shows a confirmation. Any other mode loads the tapped
 * category in the radio screen by setting its id, starting a refresh task and highlighting the
 * row.
 */
package app.ui;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.net.CookieManager;

import app.account.ActivityCallback;
import app.handlers.RadioItemListener;
import app.handlers.RadioRefreshTask;
import errors.ServerErrorHandler;
import app.recycler.AdapterItem;
import app.recycler.ContentViewHolder;
import model.Category;

import lantevik.streambox.activity.FilterCategoriesActivity;
import lantevik.streambox.activity.RadioActivity;

public final class ItemClickListener implements View.OnClickListener {

    public final AdapterItem adapter;
    public final Category item;
    public final ContentViewHolder holder;
    public final int mode;

    public ItemClickListener(AdapterItem adapter, Category item, ContentViewHolder holder, int mode) {
        this.mode = mode;
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                //category filter
                CategoryAdapter adapterItem = (CategoryAdapter) this.adapter;
                CheckboxViewHolder itemHolder = (CheckboxViewHolder) this.holder;
                // The assignment flips item.selected before the icon is chosen. For example, a
                // category that was unselected becomes selected, shows ic_checkbox, and then has
                // its filter inserted.
                itemHolder.checkIcon.setImageResource((item.selected = !item.selected) ? R.drawable.ic_checkbox : R.drawable.ic_checkbox_blank);

                ActivityCallback callback = (ActivityCallback) adapterItem.listener;
                boolean itemSelected = item.selected;
                String categoryId = item.id;

                // The adapter's listener must be an ActivityCallback whose target is a
                // FilterCategoriesActivity. Setting filtersChanged marks that screen as having an
                // edited filter.
                FilterCategoriesActivity activity = (FilterCategoriesActivity) callback.target;
                activity.filtersChanged = true;
                // categoryType must not be null, because a String switch on null throws. "movie"
                // and "series" use their own tables, and any other value falls to filter_live even
                // though the default label comes first.
                switch (activity.categoryType) {
                    default:
                        if (itemSelected) {
                            activity.dbHelper.insertFilter("filter_live", categoryId);
                        } else {
                            activity.dbHelper.removeFilter("filter_live", categoryId);
                        }
                        break;
                    case "movie":
                        if (itemSelected) {
                            activity.dbHelper.insertFilter("filter_movie", categoryId);
                        } else {
                            activity.dbHelper.removeFilter("filter_movie", categoryId);
                        }
                        break;
                    case "series":
                        if (itemSelected) {
                            activity.dbHelper.insertFilter("filter_series", categoryId);
                        } else {
                            activity.dbHelper.removeFilter("filter_series", categoryId);
                        }
                        break;
                }
                // The message text follows the new state: a success message after adding, a
                // removal message after removing.
                ServerErrorHandler.showMessage(activity, activity.getString(itemSelected ? R.string.list_success : R.string.list_remove_success), false);
                break;
            default:
                //category
                ContentAdapter cAdapter = (ContentAdapter) this.adapter;
                CategoryViewHolder cHolder = (CategoryViewHolder) this.holder;
                RadioItemListener radioCallback = (RadioItemListener) cAdapter.listener;
                cHolder.getAdapterPosition();

                RadioActivity radioActivity = radioCallback.activity;
                CookieManager cookieManager = RadioActivity.cookieManager;
                // The category is set on the activity before the refresh task for that activity is
                // started.
                radioActivity.categoryId = item.id;
                new RadioRefreshTask(radioActivity).execute();

                // mark the clicked row as the selected one
                cAdapter.selectedPosition = cHolder.getAdapterPosition();
                // Redrawing every row makes each one rebind against the new selectedPosition,
                // moving the highlight from the previous row to this one.
                cAdapter.notifyDataSetChanged();
                break;
        }
    }
}
