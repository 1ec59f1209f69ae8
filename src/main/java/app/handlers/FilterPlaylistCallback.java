/*
 * Handles the two list loads of the playlist filter screen, and kind picks which one. Kind 0
 * receives the categories and selects the first one. It then either asks for the adult lock or
 * loads that category's channels, and only after that sets up the search field. Other kinds
 * receive one page of channels at a time: each page is appended to the list, page is advanced, and
 * loading is cleared. A status other than "1", or an empty list, ends in setEmpty.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import callbacks.ListLoadCallback;
import app.dialogs.AppDialogs;
import app.text.AppUtils;
import app.ui.CategoryAdapter2;
import app.ui.LiveRadioAdapter;
import model.Category;
import lantevik.streambox.activity.FilterPlaylistActivity;

public final class FilterPlaylistCallback implements ListLoadCallback {

    public final int kind;

    public final FilterPlaylistActivity activity;

    public FilterPlaylistCallback(FilterPlaylistActivity filterPlaylistActivity, int kind) {
        this.kind = kind;
        this.activity = filterPlaylistActivity;
    }

    @Override
    public final void onResult(String str, ArrayList arrayList) {
        FilterPlaylistActivity filterPlaylistActivity = this.activity;
        switch (this.kind) {
            case 0:
                if (!filterPlaylistActivity.isFinishing()) {
                    filterPlaylistActivity.progressDialog.dismiss();
                    if (str.equals("1")) {
                        if (!arrayList.isEmpty()) {
                            // New categories are appended to the list, and the selection is reset
                            // to position 0 of the whole list, so categoryName ends up as the
                            // first entry of categories.
                            filterPlaylistActivity.categories.addAll(arrayList);
                            filterPlaylistActivity.categoryName = ((Category) arrayList.get(0)).name;
                            filterPlaylistActivity.adapterCategory = new CategoryAdapter2(filterPlaylistActivity, filterPlaylistActivity.categories, new FilterPlaylistCallbacks(filterPlaylistActivity, 2));
                            filterPlaylistActivity.rvCategory.setAdapter(filterPlaylistActivity.adapterCategory);
                            filterPlaylistActivity.adapterCategory.setSelected(0);
                            filterPlaylistActivity.categoryName = filterPlaylistActivity.categories.get(0).name;
                            filterPlaylistActivity.selectedPosition = 0;
                            // An adult category loads only through the lock dialog, which receives
                            // the selected position and a FilterPlaylistCallbacks of kind 3. Other
                            // categories load their channels at once.
                            if (AppUtils.isAdultContent(filterPlaylistActivity.categories.get(0).name)) {
                                AppDialogs.showAdultLockDialog(filterPlaylistActivity, filterPlaylistActivity.selectedPosition, new FilterPlaylistCallbacks(filterPlaylistActivity, 3));
                            } else {
                                filterPlaylistActivity.loadChannels();
                            }
                            // Search listeners are attached only here, so the search field gets
                            // none when the category load fails or returns nothing.
                            EditText editText = (EditText) filterPlaylistActivity.findViewById(R.id.edt_search);
                            editText.setOnEditorActionListener(new EditorActionListener(filterPlaylistActivity, 4));
                            editText.addTextChangedListener(new SearchTextWatcher(filterPlaylistActivity, 4));
                        } else {
                            filterPlaylistActivity.setEmpty();
                        }
                    } else {
                        filterPlaylistActivity.setEmpty();
                    }
                }
                return;
            default:
                // Results are ignored once endReached is TRUE. Boolean.FALSE.equals also skips the
                // result when the flag is null.
                if (!filterPlaylistActivity.isFinishing() && Boolean.FALSE.equals(filterPlaylistActivity.endReached)) {
                    filterPlaylistActivity.progressBar.setVisibility(View.GONE);
                    if (str.equals("1")) {
                        if (!arrayList.isEmpty()) {
                            // The old size is read before addAll so the inserted range is right:
                            // with 20 channels and 10 new ones, items 20 to 29 are announced.
                            int firstNew = filterPlaylistActivity.channels.size();
                            filterPlaylistActivity.channels.addAll(arrayList);
                            filterPlaylistActivity.page++;
                            // When isScroll is FALSE, the list gets a new adapter, as for a first
                            // page. While scrolling, only the new rows are announced to the
                            // existing adapter.
                            if (Boolean.FALSE.equals(filterPlaylistActivity.isScroll)) {
                                filterPlaylistActivity.adapter = new LiveRadioAdapter(filterPlaylistActivity, filterPlaylistActivity.channels, new FilterPlaylistCallbacks(filterPlaylistActivity, 4));
                                filterPlaylistActivity.recyclerView.setAdapter(filterPlaylistActivity.adapter);
                                filterPlaylistActivity.setEmpty();
                            } else {
                                filterPlaylistActivity.adapter.notifyItemRangeInserted(firstNew, arrayList.size());
                            }
                        } else {
                            // An empty page marks the end, so the check above drops any later page
                            // results.
                            filterPlaylistActivity.endReached = Boolean.TRUE;
                            filterPlaylistActivity.setEmpty();
                        }
                    } else {
                        filterPlaylistActivity.setEmpty();
                    }
                    // loading is cleared for every outcome that passes the check above, whether
                    // the load succeeded or failed.
                    filterPlaylistActivity.loading = false;
                }
                return;
        }
    }

    @Override
    public final void onStart() {
        switch (this.kind) {
            case 0:
                this.activity.progressDialog.show();
                return;
            default:
                FilterPlaylistActivity filterPlaylistActivity = this.activity;
                // The full-screen progress bar appears only while no channels are listed, so later
                // pages load without hiding the list.
                if (filterPlaylistActivity.channels.isEmpty()) {
                    filterPlaylistActivity.progressBar.setVisibility(View.VISIBLE);
                    filterPlaylistActivity.emptyLayout.setVisibility(View.GONE);
                    return;
                }
                return;
        }
    }
}
