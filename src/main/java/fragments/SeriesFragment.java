/*
 * Shows the series catalogue in a grid one page at a time and grows it on request. onViewCreated
 * either leaves the empty view waiting for a download or calls loadData, which resets the state
 * and calls loadPage. loadPage starts a PageTask that copies one page out of the sorted catalogue
 * off the main thread, and the result comes back through onPageLoaded. onPageLoaded appends the
 * page to items, which the SearchResultAdapter shows, and moves the page counter on. items, page,
 * totalCount and isLoading are shared by these steps and by the footer, whose clicks reach onClick
 * to load the next page.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.dialogs.AppDialogs;
import app.dialogs.ListSelectionListener;
import app.text.BackgroundTask;
import app.ui.ItemLongClickListener;
import app.ui.LoadMoreController;
import app.ui.SearchResultAdapter;
import device.DeviceUtils;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import model.FavouriteItem;

/**
 * Series page of the VibeUI pager (page 2): the series of the login in a grid, PAGE_SIZE at a time
 * with a load-more footer (LoadMoreController). A card opens the series details. With no stored
 * series date the empty view downloads the series (FilterFragment.DownloadClick).
 */
public class SeriesFragment extends Fragment implements ItemLongClickListener, ListSelectionListener, View.OnClickListener {

    /**
     * Series per page; with 80 series the pages hold 35, 35 and 10.
     */
    public static final int PAGE_SIZE = 35;

    public PrefsManager prefs;
    public CatalogCache dataHelper;
    public final ArrayList<FavouriteItem> items = new ArrayList<>();
    public SearchResultAdapter seriesAdapter;
    public LoadMoreController loadMoreController;
    public RecyclerView recyclerView;
    public View loadingBar;
    public View emptyView;
    /** The next page to load, 1-based. */
    public int page = 1;
    /**
     * Catalogue size from the last successful page; the footer shows while it exceeds
     * items.size().
     */
    public int totalCount = 0;
    /**
     * True from loadPage until onPageLoaded; onClick ignores footer clicks meanwhile, so the same
     * page is not requested twice.
     */
    public boolean isLoading = false;
    /**
     * The running page load, kept so loadData and onDestroyView can cancel it.
     */
    public BackgroundTask pageTask;
    /** The details screen waiting for the adult lock to be passed. */
    public Intent pendingIntent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_series, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        prefs = new PrefsManager(requireContext());
        dataHelper = new CatalogCache(requireContext());

        loadingBar = view.findViewById(R.id.pb);
        emptyView = view.findViewById(R.id.fl_empty);
        recyclerView = view.findViewById(R.id.rv);

        // Six columns on TV devices and five elsewhere; the span lookup lets the footer fill a
        // whole row.
        GridLayoutManager grid = new GridLayoutManager(requireContext(), DeviceUtils.isTvDevice(requireContext()) ? 6 : 5);
        grid.setSpanSizeLookup(new FooterSpanLookup(this, grid));
        recyclerView.setLayoutManager(grid);

        loadMoreController = new LoadMoreController(requireActivity(), this);
        emptyView.setOnClickListener(new FilterFragment.DownloadClick(this, "date_series", loadingBar, emptyView, this::loadData));

        // An empty date_series preference means the series were never downloaded, so the empty
        // view waits for a click instead of loading.
        if (prefs.getStringPref("date_series").isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            loadData();
        }
    }

    /** Starts the list over: clears the grid and loads page 1. */
    public final void loadData() {
        // A load still running is cancelled first, so its page is not appended to the new list.
        if (pageTask != null) {
            pageTask.cancel();
        }
        items.clear();
        // Dropping the adapter makes onPageLoaded build a new one for page 1.
        seriesAdapter = null;
        recyclerView.setAdapter(null);
        page = 1;
        totalCount = 0;
        emptyView.setVisibility(View.GONE);
        loadPage();
    }

    /** Loads page `page`; the footer is disabled meanwhile. */
    public final void loadPage() {
        isLoading = true;
        updateLoadMore();
        pageTask = new PageTask(this, page);
        pageTask.execute();
    }

    /** The load-more footer was clicked (LoadMoreController, through ActionClickListener 16). */
    @Override
    public void onClick(View view) {
        // Loads only when idle and when more series exist: with 70 of 80 loaded the next page
        // loads, and with 80 of 80 nothing happens.
        if (!isLoading && items.size() < totalCount) {
            loadPage();
        }
    }

    public final void onPageLoaded(String success, int total, ArrayList<FavouriteItem> pageItems) {
        // The fragment may be detached by the time the task returns, and then the result is
        // dropped.
        if (getActivity() == null) {
            return;
        }
        loadingBar.setVisibility(View.GONE);
        isLoading = false;
        // Any other result leaves items, page and totalCount as they were; the footer and the
        // empty view are still refreshed below.
        if ("1".equals(success)) {
            totalCount = total;
            int start = items.size();
            items.addAll(pageItems);
            // An empty page leaves the counter as it is, so the next request asks for the same
            // page again.
            if (!pageItems.isEmpty()) {
                page++;
            }
            // The first page creates the adapter and places the footer after it in a
            // ConcatAdapter; later pages only announce the new range, e.g. start 35 and size 35
            // insert positions 35 to 69 ahead of the footer.
            if (seriesAdapter == null) {
                seriesAdapter = new SearchResultAdapter(requireContext(), items, (ItemLongClickListener) this);
                recyclerView.setAdapter(new ConcatAdapter(seriesAdapter, loadMoreController));
            } else {
                seriesAdapter.notifyItemRangeInserted(start, pageItems.size());
            }
        }
        updateLoadMore();
        // With nothing loaded, also after a failed first page, the empty view shows again and a
        // click on it downloads the series.
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    /** The footer shows while more series than loaded exist. */
    public final void updateLoadMore() {
        boolean show = !items.isEmpty() && totalCount > items.size();
        loadMoreController.update(items.size(), totalCount, show, isLoading);
    }

    /** A series card was picked: its details screen opens (adult ones after the lock). */
    @Override
    public void onItemSelected(int position) {
        // Positions outside items, such as the footer's, open nothing.
        if (position < 0 || position >= items.size()) {
            return;
        }
        FavouriteItem item = items.get(position);
        Intent intent = new Intent(requireContext(), DetailsSeriesActivity.class);
        intent.putExtra("series_id", item.id);
        intent.putExtra("series_name", item.name);
        intent.putExtra("series_rating", item.rating);
        intent.putExtra("series_cover", item.cover);
        // Names that AppUtils marks as adult wait in pendingIntent until the lock dialog calls
        // onUnlocked.
        if (Boolean.TRUE.equals(app.text.AppUtils.isAdultContent(item.name))) {
            pendingIntent = intent;
            AppDialogs.showAdultLockDialog(requireContext(), 0, this);
        } else {
            startActivity(intent);
        }
    }

    @Override
    public void onUnlocked() {
        // Cleared after starting, so a second unlock call opens nothing.
        if (pendingIntent != null && getActivity() != null) {
            startActivity(pendingIntent);
            pendingIntent = null;
        }
    }

    @Override
    public void onDestroyView() {
        // Stops a page load before the views it updates are destroyed.
        if (pageTask != null) {
            pageTask.cancel();
        }
        super.onDestroyView();
    }

    /** The footer row takes the full width of the grid. */
    public static final class FooterSpanLookup extends GridLayoutManager.SpanSizeLookup {

        public final SeriesFragment fragment;
        public final GridLayoutManager grid;

        public FooterSpanLookup(SeriesFragment fragment, GridLayoutManager grid) {
            this.fragment = fragment;
            this.grid = grid;
        }

        @Override
        public int getSpanSize(int position) {
            // ConcatAdapter puts the series first, so any position past them is the footer, which
            // spans all columns; each series card takes one column.
            return position >= fragment.items.size() ? grid.getSpanCount() : 1;
        }
    }

    /** One page of the series catalogue and the catalogue's size. */
    public static final class PageTask extends BackgroundTask {

        public final SeriesFragment fragment;
        public final CatalogCache dataHelper;
        public final int page;
        public final ArrayList<FavouriteItem> items = new ArrayList<>();
        public int total;

        public PageTask(SeriesFragment fragment, int page) {
            this.fragment = fragment;
            this.dataHelper = fragment.dataHelper;
            this.page = page;
        }

        @Override
        public void onPreExecute() {
            // Only the first page shows the full loading bar; later pages rely on the footer,
            // which gets isLoading through updateLoadMore.
            if (page == 1) {
                fragment.loadingBar.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public Object doInBackground() {
            try {
                // Each page reads the whole sorted list and copies its slice, and total is taken
                // from the same read.
                ArrayList<FavouriteItem> all = dataHelper.getSortedSeries();
                total = all.size();
                // Page 3 gives start 70 and end min(105, 80) = 80; a start past the end copies
                // nothing and yields an empty page.
                int start = Math.max(0, (page - 1) * PAGE_SIZE);
                int end = Math.min(start + PAGE_SIZE, all.size());
                for (int i = start; i < end; i++) {
                    items.add(all.get(i));
                }
                return "1";
            } catch (Exception e) {
                return "0";
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // Hands the status, the catalogue size and the slice to the fragment.
            fragment.onPageLoaded((String) result, total, items);
        }
    }
}
