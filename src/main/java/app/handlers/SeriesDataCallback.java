/*
 * Receives the results of the two loads behind the series screen and updates SeriesActivity to
 * match. Mode 0 handles the category list: it prepends four fixed entries, builds the category
 * adapter, may start a SeriesLoadTask and attaches the search listeners. Any other mode handles
 * one page of series. The first page gets a fresh adapter joined with the pagination footer, and
 * later pages are appended and scrolled to. The activity's loadingFlag, endFlag, errorFlag and
 * searching fields, partly set by SeriesClickListener's load-more, decide which path a page takes.
 */
package app.handlers;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.ui.CategoryAdapter2;
import app.ui.SearchResultAdapter;

import callbacks.ListLoadCallback;

import model.Category;

import lantevik.streambox.activity.SeriesActivity;

public final class SeriesDataCallback implements ListLoadCallback {

    public final int mode;
    public final SeriesActivity activity;

    public SeriesDataCallback(SeriesActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onResult(String str, ArrayList arrayList) {
        switch (mode) {

            // ── case 0: onCategoriesLoaded ────────────────────────────────────────
            case 0:
                if (!activity.isFinishing()) {
                    // The dialog shown by onStart's mode 0 is dismissed before the result is
                    // examined, so it closes on success and on failure alike.
                    activity.loadingDialog.dismiss();
                    // Success needs both "1" and at least one category; otherwise only the
                    // progress bar is hidden and the empty state is refreshed.
                    if (str.equals("1") && !arrayList.isEmpty()) {
                        if (!activity.categories.isEmpty()) {
                            activity.categories.clear();
                        }
                        // "0" means no category has been chosen yet, so the first loaded category
                        // becomes the current one.
                        if (activity.categoryId.equals("0")) {
                            activity.categoryId = ((Category) arrayList.get(0)).id;
                        }
                        // The four fixed rows take indices 0 to 3 with ids "01" to "04", so loaded
                        // categories start at index 4. For example, with 10 loaded, the list has
                        // 14 entries and the first loaded one is at index 4.
                        activity.categories.add(new Category(
                                "01", activity.getString(R.string.favourite)));
                        activity.categories.add(new Category(
                                "02", activity.getString(R.string.recently)));
                        activity.categories.add(new Category(
                                "03", activity.getString(R.string.recently_add)));
                        activity.categories.add(new Category(
                                "04", activity.getString(R.string.ai_recommend)));
                        activity.categories.addAll(arrayList);

                        activity.categoryAdapter = new CategoryAdapter2(
                                activity, activity.categories,
                                new SeriesCallbacks(activity, 2));
                        activity.categoryList.setAdapter(activity.categoryAdapter);

                        // categoryId can still be "0" here only when the first loaded category's
                        // own id is "0"; in that case index 4 is selected directly.
                        if (activity.categoryId.equals("0")) {
                            activity.categoryAdapter.setSelected(4);
                        } else {
                            activity.categoryAdapter.selectById(activity.categoryId);
                        }
                        // selectedCategory follows the row the adapter selected, else 4, the index
                        // of the first loaded category.
                        activity.selectedCategory = activity.categoryAdapter.selectedPosition >= 0 ? activity.categoryAdapter.selectedPosition : 4;

                        activity.categoryProgressBar.setVisibility(View.GONE);

                        int si = activity.sortType;
                        String cid = activity.categoryId;
                        // A non-zero sortType starts a SeriesLoadTask for the current category
                        // here; with sortType 0, no load is started at this point.
                        if (si != 0) {
                            new SeriesLoadTask(activity, si, cid).execute();
                        }

                        activity.updateLoadMore(false);
                        activity.checkAndOpen();

                        // The search box gets its listeners only after a successful category load.
                        EditText etSearch = activity.findViewById(R.id.edt_search);
                        etSearch.setOnEditorActionListener(
                                new EditorActionListener(activity, 8));
                        etSearch.addTextChangedListener(new SearchTextWatcher(activity, 6));
                    } else {
                        activity.categoryProgressBar.setVisibility(View.GONE);
                        activity.updateEmptyState();
                    }
                }
                break;

            // ── case 1: onSeriesLoaded ────────────────────────────────────────────
            default:
                if (!activity.isFinishing()) {
                    activity.progressBar.setVisibility(View.GONE);
                    // A TRUE loadingFlag means an earlier empty page ended the list, so later
                    // results are dropped and only updateLoadMore runs.
                    if (!Boolean.TRUE.equals(activity.loadingFlag)) {
                        if (str.equals("1")) {
                            if (arrayList.isEmpty()) {
                                // An empty successful page sets loadingFlag, which stops further
                                // load-more requests in SeriesClickListener.
                                activity.loadingFlag = Boolean.TRUE;
                                activity.updateEmptyState();
                            } else {
                                // page is incremented only when a page brought items.
                                activity.page++;
                                int size = arrayList.size();
                                activity.seriesItems.addAll(arrayList);

                                // errorFlag FALSE marks the first page and rebuilds the adapter;
                                // load-more sets it TRUE so later pages take the append branch. A
                                // null errorFlag also takes the append branch, which does nothing
                                // while seriesAdapter is null.
                                if (Boolean.FALSE.equals(activity.errorFlag)) {
                                    activity.seriesAdapter = new SearchResultAdapter(
                                            activity, activity.seriesItems,
                                            new SeriesCallbacks(activity, 1));
                                    // With isolateViewTypes false, the series adapter and
                                    // paginationHelper share one view-type space inside the
                                    // ConcatAdapter.
                                    activity.loadMoreHelper = new ConcatAdapter(
                                            new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                                            new RecyclerView.Adapter[]{activity.seriesAdapter,
                                                    activity.paginationHelper});
                                    activity.seriesList.setAdapter(activity.loadMoreHelper);

                                    GridLayoutManager glm =
                                            (GridLayoutManager) activity.seriesList.getLayoutManager();
                                    // The span lookup goes on the list's existing
                                    // GridLayoutManager; a null layout manager skips it.
                                    if (glm != null) {
                                        glm.setSpanSizeLookup(new GridSpanSizeLookup(activity, glm, 2));
                                    }

                                    activity.seriesList.requestFocus();
                                    activity.updateEmptyState();
                                } else if (activity.seriesAdapter != null && size > 0) {
                                    int itemCount = activity.seriesItems.size();
                                    // New items sit at the end. With 40 items before and 20 added,
                                    // itemCount is 60 and the inserted range starts at 60 - 20 =
                                    // 40; Math.max keeps the start from going negative.
                                    activity.seriesAdapter.notifyItemRangeInserted(
                                            Math.max(0, itemCount - size), size);
                                }

                                // searching, set by load-more, triggers one scroll to the first
                                // new item (40 in the example above) and is then cleared, so later
                                // pages do not scroll.
                                if (activity.searching) {
                                    activity.searching = false;
                                    int itemCount = activity.seriesItems.size();
                                    int scrollTo  = Math.max(0, itemCount - size);
                                    View listView = activity.seriesList;
                                    if (listView != null) {
                                        // post runs the scroll later on the UI thread, after this
                                        // callback returns.
                                        listView.post(new SeriesScrollRunnable(activity, scrollTo, 0));
                                    }
                                }
                            }
                        } else {
                            activity.updateEmptyState();
                        }
                        // endFlag is cleared after every processed page, successful or not, so the
                        // next load-more tap can go through.
                        activity.endFlag = Boolean.FALSE;
                    }
                    // Runs even when the page was dropped, so the load-more state that
                    // SeriesClickListener set to true is reset after every series result on a live
                    // activity.
                    activity.updateLoadMore(false);
                }
                break;
        }
    }

    @Override
    public final void onStart() {
        switch (mode) {

            // ── case 0: show loading dialog ───────────────────────────────────────
            case 0:
                activity.loadingDialog.show();
                break;

            // ── case 1: onSeriesStart ─────────────────────────────────────────────
            default:
                // The full-screen progress bar appears only while no items are shown; later pages
                // leave the list visible.
                if (activity.seriesItems.isEmpty()) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                    activity.seriesList.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.GONE);
                }
                break;
        }
    }
}
