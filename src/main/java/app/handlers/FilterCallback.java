/*
 * Receives load results for FilterActivity in one of two roles chosen by mode: 0 for the category
 * list, any other value for pages of live items. For categories, onStart shows a progress dialog.
 * onResult puts three fixed entries ("01" favourite, "02" recently, "03" recently added) before
 * the loaded categories, builds the category adapter and wires the search box. For pages, onResult
 * appends each page to liveItems, creates the adapter on the first page, sets endReached on an
 * empty page and then clears the activity's loading flag. Both roles do nothing once the activity
 * is finishing.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import callbacks.ListLoadCallback;
import app.ui.CategoryAdapter2;
import app.ui.LiveRadioAdapter;
import model.Category;
import lantevik.streambox.activity.FilterActivity;

public final class FilterCallback implements ListLoadCallback {
    public final int mode;
    public final FilterActivity activity;

    public FilterCallback(FilterActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        switch (mode) {
            case 0:
                this.activity.progressTask.show();
                break;

            default:
                // The spinner shows only for the first page; later pages load while the current
                // items stay on screen.
                if (activity.liveItems.isEmpty()) {
                    activity.loadingBar.setVisibility(View.VISIBLE);
                    activity.emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onResult(String status, ArrayList list) {
        switch (mode) {
            case 0:
                if (!activity.isFinishing()) {
                    activity.progressTask.dismiss();
                    if (status.equals("1")) {
                        // An empty category list is treated like a failure: only refreshView runs,
                        // and no adapter or search listeners are set.
                        if (list.isEmpty()) {
                            activity.refreshView();
                        } else {
                            activity.categories.add(new Category("01", activity.getString(R.string.favourite)));
                            activity.categories.add(new Category("02", activity.getString(R.string.recently)));
                            activity.categories.add(new Category("03", activity.getString(R.string.recently_add)));

                            activity.categories.addAll(list);

                            // The first loaded category comes right after the three fixed entries,
                            // so when categories starts empty it sits at index 3, the index
                            // selected below.
                            activity.selectedCategoryId = ((Category) list.get(0)).id;

                            activity.categoryAdapter = new CategoryAdapter2(activity, activity.categories, new FilterCallbacks(activity, 2));
                            activity.categoryView.setAdapter(activity.categoryAdapter);
                            activity.categoryAdapter.setSelected(3);
                            activity.selectedCategory = 3;
                            activity.updateState();
                            final EditText searchView = activity.findViewById(R.id.edt_search);
                            // The search listeners are attached only after categories load, so
                            // typing before then reaches neither of them.
                            searchView.setOnEditorActionListener(new EditorActionListener(activity, 3));
                            searchView.addTextChangedListener(new SearchTextWatcher(activity, 3));
                        }
                    } else {
                        activity.refreshView();
                    }
                }
                break;

            default:
                // Once an empty page has set endReached to TRUE, later results are skipped
                // entirely, including the loading reset at the end of this block.
                if (!activity.isFinishing() && Boolean.FALSE.equals(activity.endReached)) {
                    activity.loadingBar.setVisibility(View.GONE);
                    if (status.equals("1")) {
                        if (list.isEmpty()) {
                            activity.endReached = Boolean.TRUE;
                            activity.refreshView();
                        } else {
                            // Example: with 20 items already shown, a page of 20 is added at
                            // positions 20–39 and page advances by one.
                            int firstNew = activity.liveItems.size();
                            activity.liveItems.addAll(list);
                            activity.page++;
                            // The first page creates the adapter; later pages only notify the
                            // inserted range.
                            if (Boolean.FALSE.equals(activity.adapterCreated)) {
                                activity.liveAdapter = new LiveRadioAdapter(activity, activity.liveItems, new FilterCallbacks(activity, 1));
                                activity.liveView.setAdapter(activity.liveAdapter);
                                activity.refreshView();
                            } else {
                                // The whole page is announced as one inserted range.
                                activity.liveAdapter.notifyItemRangeInserted(firstNew, list.size());
                            }
                        }
                    } else {
                        activity.refreshView();
                    }
                    // loading is cleared after each handled result, success or failure, which lets
                    // PaginationScrollListener ask for the next page.
                    activity.loading = false;
                }
                break;
        }
    }
}
