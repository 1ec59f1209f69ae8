package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Random;

import app.handlers.FilterCallback;
import app.handlers.FilterClickListener2;
import app.handlers.PaginationScrollListener;
import app.handlers.WindowInsetsApplier;
import app.tasks.CategoryLoadTask;
import app.text.BackgroundTask;
import app.ui.CategoryAdapter2;
import app.ui.LiveRadioAdapter;
import callbacks.ListLoadCallback;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.CatchUpChannel;
import model.Category;
import ui.LoadingDialog;

/**
 * Live channel picker of a server login, started for a result by MultipleScreenActivity for an
 * empty screen slot: categories on the side (favourites "01", recently watched "02", recently
 * added "03", then the live categories; FilterCallback 0), the channels of the chosen category in
 * a paged grid (FilterCallback 1, 20 per page; PaginationScrollListener 0 asks for the next page).
 * A channel tap (FilterCallbacks 1) returns RESULT_OK with its "stream_id".
 */
public class FilterActivity extends BaseActivity {

    /** The filter dialog's section (1 = live), as AppDialogs.showFilterDialog takes it. */
    public static int filterType = 1;

    public static final int PAGE_SIZE = 20;

    public final ArrayList<Category> categories = new ArrayList<>();
    public final ArrayList<CatchUpChannel> liveItems = new ArrayList<>();
    public String selectedCategoryId = "";
    public int selectedCategory = 0;
    public CategoryAdapter2 categoryAdapter;
    public LiveRadioAdapter liveAdapter;
    public RecyclerView categoryView;
    public RecyclerView liveView;
    public GridLayoutManager gridLayoutManager;
    public LoadingDialog progressTask;
    public View loadingBar;
    public View emptyView;
    /** The next page to load, 1-based. */
    public int page = 1;
    /** 0 while the category is paged; 1 for favourites and recently watched, loaded whole. */
    public int state = 0;
    public Boolean endReached = Boolean.FALSE;
    public Boolean loading = Boolean.FALSE;
    /** FALSE until the first page has built the grid's adapter; later pages only notify. */
    public Boolean adapterCreated = Boolean.FALSE;
    public BackgroundTask pageTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new FilterClickListener2(this, 0));
        findViewById(R.id.iv_filter).setOnClickListener(new FilterClickListener2(this, 1));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressTask = new LoadingDialog(this, false);
        loadingBar = findViewById(R.id.pb);
        emptyView = findViewById(R.id.fl_empty);
        categoryView = findViewById(R.id.rv_category);
        categoryView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        liveView = findViewById(R.id.rv);
        // The grid has 5 columns on a TV and 4 on other devices.
        gridLayoutManager = new GridLayoutManager(this, DeviceUtils.isTvDevice(this) ? 5 : 4);
        liveView.setLayoutManager(gridLayoutManager);
        liveView.addOnScrollListener(new PaginationScrollListener(this, gridLayoutManager, 0));

        // CategoryLoadTask type 1 loads the live categories, and FilterCallback 0 receives them.
        new CategoryLoadTask(this, 1, new FilterCallback(this, 0)).execute();
    }

    /** Switches to the category at position and loads its first page. */
    public final void selectCategory(int position) {
        // An out-of-range position keeps the current category.
        if (position < 0 || position >= categories.size()) {
            return;
        }
        selectedCategory = position;
        selectedCategoryId = categories.get(position).id;
        if (categoryAdapter != null) {
            categoryAdapter.setSelected(position);
        }
        updateState();
    }

    /** Starts the selected category over: clears the grid and loads page 1. */
    public final void updateState() {
        // The running page is cancelled so its late result is not appended to the new category.
        if (pageTask != null) {
            pageTask.cancel();
        }
        // The list is cleared and the adapter notified together, so the grid never shows positions
        // that no longer exist.
        liveItems.clear();
        if (liveAdapter != null) {
            liveAdapter.notifyDataSetChanged();
        }
        page = 1;
        endReached = Boolean.FALSE;
        // Resetting this makes the first page of the new category build a fresh adapter.
        adapterCreated = Boolean.FALSE;
        loading = Boolean.TRUE;
        // Favourites "01" and recently watched "02" come whole. Every other id is paged.
        state = ("01".equals(selectedCategoryId) || "02".equals(selectedCategoryId)) ? 1 : 0;
        applyFilter();
    }

    /** Loads page `page` of the selected category (also the next page, from the scroll listener). */
    public final void applyFilter() {
        // The task reads page and state as they are now. pageTask always holds the latest task, so
        // only that one is cancelled.
        pageTask = new ChannelPageTask(this, selectedCategoryId, page, state == 1, new FilterCallback(this, 1));
        pageTask.execute();
    }

    /** The grid, or the empty view when the category has no channels. */
    public final void refreshView() {
        loadingBar.setVisibility(View.GONE);
        // An empty category shows fl_empty in place of the grid.
        if (liveItems.isEmpty()) {
            liveView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            liveView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        if (pageTask != null) {
            pageTask.cancel();
        }
        if (progressTask != null && progressTask.dialog != null && progressTask.dialog.isShowing()) {
            progressTask.dismiss();
        }
        super.onDestroy();
    }

    /**
     * One page of live channels: "01" favourites (fav_live) and "02" recently watched
     * (recent_live) whole on page 1, "03" the newest channels of the catalogue, any other id the
     * channels of that category; reversed when live_order is set.
     */
    public static final class ChannelPageTask extends BackgroundTask {

        public final ListLoadCallback callback;
        public final String categoryId;
        public final int page;
        public final boolean whole;
        public final CatalogCache dataHelper;
        public final StreamDatabaseHelper dbHelper;
        public final ArrayList<CatchUpChannel> items = new ArrayList<>();

        public ChannelPageTask(FilterActivity activity, String categoryId, int page, boolean whole, ListLoadCallback callback) {
            this.callback = callback;
            this.categoryId = categoryId;
            this.page = page;
            this.whole = whole;
            this.dataHelper = new CatalogCache(activity);
            this.dbHelper = new StreamDatabaseHelper(activity);
        }

        @Override
        public void onPreExecute() {
            callback.onStart();
        }

        @Override
        public Object doInBackground() {
            try {
                // When live_order is set, the lists are reversed. The database lists get the flag
                // and the other categories are reversed here.
                boolean reverse = Boolean.TRUE.equals(dataHelper.getBoolean("live_order"));
                ArrayList<CatchUpChannel> all = new ArrayList<>();
                // A null categoryId throws here, and that ends as "0".
                switch (categoryId) {
                    case "01":
                        all.addAll(dbHelper.getLiveStreams("fav_live", reverse));
                        break;
                    case "02":
                        all.addAll(dbHelper.getLiveStreams("recent_live", reverse));
                        break;
                    case "03":
                        // The catalogue lists channels in the order they were added, so the
                        // newest come last.
                        all.addAll(dataHelper.getLiveStreams());
                        // "03" is reversed whatever live_order says.
                        Collections.reverse(all);
                        break;
                    default:
                        all.addAll(dataHelper.getLiveStreamsByCategory(categoryId));
                        if (reverse) {
                            Collections.reverse(all);
                        }
                        break;
                }
                // Favourites and recently watched fill page 1 only. Any later page is empty, which
                // marks the end.
                if (whole) {
                    // A whole list comes as page 1; the next request gets an empty page, the end.
                    if (page == 1) {
                        items.addAll(all);
                    }
                    return "1";
                }
                // Page 3 starts at 40 and ends at min(60, size). A page past the end gives start
                // >= size and an empty page. Pages below 1 start at 0.
                int start = Math.max(0, (page - 1) * PAGE_SIZE);
                int end = Math.min(start + PAGE_SIZE, all.size());
                for (int i = start; i < end; i++) {
                    items.add(all.get(i));
                }
                return "1";
            } catch (Exception e) {
                Random random = app.text.AppUtils.random;
                return "0";
            }
        }

        @Override
        public void onPostExecute(Object result) {
            // The result is "1" or "0", and items is this page's channels.
            callback.onResult((String) result, items);
        }
    }
}
