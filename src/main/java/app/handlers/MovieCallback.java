/*
 * Receives load results for MovieActivity. Mode 0 handles the category list; every other mode
 * handles a page of movies in the same way. For categories, onResult rebuilds the activity's list:
 * playlist pages use the loaded categories as they are, and other pages put four fixed entries
 * before them. It then picks the selected category, builds the adapter, starts a count task for
 * playlists, updates pagination, opens the category and wires the search box. Page results go to
 * MovieActivity.onPageLoaded, followed by updatePagination(false). Each result is ignored once the
 * activity is finishing.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import callbacks.ListLoadCallback;
import app.ui.CategoryAdapter2;
import model.Category;
import lantevik.streambox.activity.MovieActivity;

public final class MovieCallback implements ListLoadCallback {
    public final int mode;
    public final MovieActivity activity;

    public MovieCallback(MovieActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        switch (mode) {
            case 0:
                this.activity.progressDialog.show();
                break;
            case 1:
                // The loading view shows only while items is empty, so later pages load with the
                // current items still visible.
                if (activity.items.isEmpty()) {
                    activity.showLoading();
                }
                break;
            default:
                if (activity.items.isEmpty()) {
                    activity.showLoading();
                }
                break;
        }
    }

    @Override
    public void onResult(String status, ArrayList list) {
        switch (mode) {
            case 0:
                if (!activity.isFinishing()) {
                    activity.progressDialog.dismiss();
                    // A failed load and an empty list are handled alike: the category spinner is
                    // hidden and showResults runs, with no adapter built.
                    if (status.equals("1") && !list.isEmpty()) {
                        if (!activity.categories.isEmpty()) activity.categories.clear();
                        if (activity.pageType.equals("playlist")) {
                            // For playlists, categoryId is replaced on every load by the first
                            // category's name, so an earlier selection is not kept.
                            activity.categoryId = ((Category) list.get(0)).name;
                        } else {
                            // Outside playlists, "0" means no category is chosen yet, so the first
                            // loaded id is used; any other stored id is kept and looked up below.
                            if (activity.categoryId.equals("0")) activity.categoryId = ((Category) list.get(0)).id;
                            activity.categories.add(new Category("01", activity.getString(R.string.favourite)));
                            activity.categories.add(new Category("02", activity.getString(R.string.recently)));
                            activity.categories.add(new Category("03", activity.getString(R.string.recently_add)));
                            activity.categories.add(new Category("04", activity.getString(R.string.ai_recommend)));
                        }
                        activity.categories.addAll(list);
                        activity.categoryAdapter = new CategoryAdapter2(activity, activity.categories, new MovieActivityListener(activity, 1));
                        activity.catList.setAdapter(activity.categoryAdapter);
                        // The list was cleared above, so the four fixed entries fill indices 0–3
                        // and the first loaded category lands at 4; a playlist has no fixed
                        // entries, so its first category is at 0.
                        int selectedIndex = activity.pageType.equals("playlist") ? 0 : 4;
                        if (!activity.categoryId.equals("0")) {
                            activity.selectedCategoryIndex = -1;
                            // The stored index comes from matching ids; with no match it falls
                            // back to the first loaded category.
                            for (int i = 0; i < activity.categories.size(); i++) {
                                if (activity.categories.get(i).id.equals(activity.categoryId)) {
                                    activity.selectedCategoryIndex = i;
                                    break;
                                }
                            }
                            // Example: a stored id "123" that no category has gives index 4 on a
                            // normal page, or 0 on a playlist.
                            if (activity.selectedCategoryIndex == -1) activity.selectedCategoryIndex = selectedIndex;
                            // Playlists select by the categoryId value itself; other pages select
                            // by the index found above.
                            if (activity.pageType.equals("playlist")) {
                                activity.categoryAdapter.selectById(activity.categoryId);
                            } else {
                                activity.categoryAdapter.setSelected(activity.selectedCategoryIndex);
                            }
                        } else {
                            activity.categoryAdapter.setSelected(selectedIndex);
                            activity.selectedCategoryIndex = selectedIndex;
                        }
                        activity.catLoadingBar.setVisibility(View.GONE);
                        if ("playlist".equals(activity.pageType)) {
                            // The count task receives the current categoryCode, pageType and
                            // categoryId, and applies its total only if these still match when it
                            // finishes.
                            new MovieCountTask(activity, activity.categoryCode, activity.pageType, activity.categoryId).execute();
                        }
                        activity.updatePagination(false);
                        activity.openCategory();
                        final EditText searchView = activity.findViewById(R.id.edt_search);
                        searchView.setOnEditorActionListener(new EditorActionListener(activity, 6));
                        searchView.addTextChangedListener(new SearchTextWatcher(activity, 5));
                    } else {
                        activity.catLoadingBar.setVisibility(View.GONE);
                        activity.showResults();
                    }
                }
                break;

            case 1:
                if (!activity.isFinishing()) {
                    activity.loadingBar.setVisibility(View.GONE);
                    MovieActivity.onPageLoaded(activity, status, list);
                    activity.updatePagination(false);
                }
                break;

            default:
                if (!activity.isFinishing()) {
                    activity.loadingBar.setVisibility(View.GONE);
                    MovieActivity.onPageLoaded(activity, status, list);
                    activity.updatePagination(false);
                }
                break;
        }
    }
}
