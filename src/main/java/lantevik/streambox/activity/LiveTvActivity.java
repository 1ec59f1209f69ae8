package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ConcatAdapter;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.dialogs.AppDialogs;
import app.handlers.EditorActionListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.LiveTvChannelListener;
import app.handlers.LiveTvClickListener;
import app.handlers.LiveTvListener;
import app.handlers.LiveTvLoadListener;
import app.handlers.LiveTvReloadRunnable;
import app.handlers.LiveTvSearchWatcher;
import app.handlers.LiveTvSpanSizeLookup;
import app.tasks.LiveStreamTask;
import app.ui.CategoryAdapter2;
import app.ui.LiveRadioAdapter;
import app.ui.LoadMoreController;
import base.BaseActivity;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import model.Category;
import screen.ActivityUtils;
import ui.LoadingDialog;

/**
 * Live TV browser: a category column (favourites and recents first for server logins, then the
 * categories kept by the filter_live table) and a paged grid of channels. A channel click starts
 * ExoPlayerLiveActivity with the loaded channels.
 */
public class LiveTvActivity extends BaseActivity {

    /**
     * isPage values: 0 a paged category, 1 favourites, 2 recently watched. Only 0 pages, and the
     * live player pages on only when it gets 0.
     */
    public static final int PAGED = 0;
    public static final int FAVOURITES = 1;
    public static final int RECENTS = 2;

    public RecyclerView recyclerView, categoryList;
    public ProgressBar progressBar, categoryProgressBar;
    public FrameLayout emptyView;
    public CategoryAdapter2 categoryAdapter;
    public LiveRadioAdapter streamAdapter;
    public LoadMoreController loadMoreHelper;
    public ArrayList<Category> categories;
    public ArrayList streamList;
    public LiveStreamTask loader;
    public AdManager adManager;
    public LoadingDialog loadingDialog;
    public PrefsManager prefs;

    /**
     * pageType is the "pageType" extra the home screens send ("online"); loginType comes from the
     * saved login and decides between server and playlist sources.
     */
    public String pageType = "online";
    public String loginType = "";
    /**
     * "0" means no requested category; setCategories then falls back to the first loaded one.
     */
    public String catId = "0";
    /**
     * selectedCategory starts at -1 so the first loadCategory call always loads.
     */
    public int selectedCategory = -1;
    /**
     * Pages count from 1; page is advanced only after a non-empty successful page.
     */
    public int page = 1;
    public int isPage = PAGED;
    public int totalCount = 0;
    /**
     * Boxed Booleans; setLoadingVisible reads isOver through Boolean.TRUE.equals, so a null counts
     * as not over.
     */
    public Boolean isOver = false, isLoading = false;
    public boolean isScroll = false, isLoadMoreClicked = false;

    /**
     * Registered in a field initializer, so it exists before the activity reaches STARTED, as
     * registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> filterLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new LiveTvListener(this, 4)
    );

    @Override
    protected int getLayoutId() {
        return R.layout.activity_live_tv;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The orientation is set before super.onCreate so the layout is created in landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(10));

        Intent intent = getIntent();
        if (intent != null) {
            String extra = intent.getStringExtra("pageType");
            // A missing extra keeps the default rather than writing null.
            if (extra != null) pageType = extra;
            String extraCat = intent.getStringExtra("cat_id");
            if (extraCat != null) catId = extraCat;
        }

        prefs = new PrefsManager(this);
        loginType = prefs.getLoginType();

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        TextView pageTitle = findViewById(R.id.tv_page_title);
        pageTitle.setText(getString(loginType.equals("playlist") ? R.string.playlist_live_home : R.string.live_tv_home));

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new LiveTvClickListener(this, 0));
        // On TV devices the back icon is hidden, and onKeyDown handles the back key instead.
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.pb);
        categoryProgressBar = findViewById(R.id.pb_cat);
        emptyView = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        categoryList = findViewById(R.id.rv_cat);
        loadingDialog = new LoadingDialog(this, false);
        // A channel click goes through the ad helper, which then calls LiveTvListener.onItemClick.
        adManager = new AdManager(this, new LiveTvListener(this, 2));

        streamList = new ArrayList<>();
        categories = new ArrayList<>();

        loadMoreHelper = new LoadMoreController(this, new LiveTvClickListener(this, 1));

        GridLayoutManager grid = new GridLayoutManager(this, 1);
        // TV shows 6 columns and other devices 5; the cache holds two rows of views.
        grid.setSpanCount(DeviceUtils.isTvDevice(this) ? 6 : 5);
        grid.setSpanSizeLookup(new LiveTvSpanSizeLookup(this, grid));
        recyclerView.setLayoutManager(grid);
        // Two rows of views: 6 × 2 = 12 on TV, 5 × 2 = 10 elsewhere.
        recyclerView.setItemViewCacheSize(grid.getSpanCount() * 2);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setNestedScrollingEnabled(true);

        categoryList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        categoryList.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.btn_filter).setOnClickListener(new LiveTvClickListener(this, 2));
        findViewById(R.id.iv_search).setOnClickListener(new LiveTvClickListener(this, 3));
        // The category filter edits the filter_live table of server logins; playlists have none.
        if (loginType.equals("playlist")) {
            findViewById(R.id.btn_cat_filter).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_cat_filter).setOnClickListener(new LiveTvClickListener(this, 4));
        }

        EditText searchView = findViewById(R.id.edt_search);
        searchView.setOnEditorActionListener(new EditorActionListener(this, 5));
        searchView.addTextChangedListener(new LiveTvSearchWatcher(this));

        // The category load is posted so it runs after onCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(new LiveTvReloadRunnable(this, 2), 0);
    }

    @Override
    public final void onDestroy() {
        if (loader != null) {
            // Cancelled so a page result cannot reach views of a destroyed activity.
            loader.cancel();
        }
        // A dialog still showing is dismissed so its window is not leaked.
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Fills the category column after the category load. Server logins get favourites and recents
     * first; playlists key their categories by name and server logins by id.
     */
    public final void setCategories(ArrayList list) {
        // Cleared first so a repeated category load does not duplicate the fixed entries or
        // categories.
        if (!categories.isEmpty()) categories.clear();
        if (!loginType.equals("playlist")) {
            categories.add(new Category("01", getString(R.string.favourite)));
            categories.add(new Category("02", getString(R.string.recently)));
        }
        categories.addAll(list);
        categoryAdapter = new CategoryAdapter2(this, categories, new LiveTvListener(this, 1));
        categoryList.setAdapter(categoryAdapter);

        // A cat_id extra picks the starting category; otherwise the first loaded one is shown.
        int index = loginType.equals("playlist") ? 0 : 2;
        if (!catId.equals("0")) {
            for (int i = 0; i < categories.size(); i++) {
                // Matched against the category id, and the first match wins.
                if (categories.get(i).id.equals(catId)) {
                    index = i;
                    break;
                }
            }
        }
        // With favourites and recents only (no category loaded) the favourites are shown.
        if (index >= categories.size()) index = 0;
        loadCategory(index);
    }

    /**
     * Selects the category at index and loads its first page. An index outside the list is
     * ignored.
     */
    public final void loadCategory(int index) {
        // Also guards selectedCategory, which loadFirstPage later uses to index categories.
        if (index < 0 || index >= categories.size()) return;
        selectedCategory = index;
        Category category = categories.get(index);
        // Playlists key their channels by category name and server logins by id, so catId must
        // follow loginType.
        catId = loginType.equals("playlist") ? category.name : category.id;
        categoryAdapter.setSelected(index);

        // The running load is cancelled so its late result cannot land in the new category.
        if (loader != null) {
            loader.cancel();
        }

        // Only server logins add the "01" and "02" entries; on a playlist a category with such an
        // id still pages.
        switch (category.id) {
            case "01" -> isPage = loginType.equals("playlist") ? PAGED : FAVOURITES;
            case "02" -> isPage = loginType.equals("playlist") ? PAGED : RECENTS;
            default -> isPage = PAGED;
        }

        // Flags, page and list are reset by the runnable, after which the first page is loaded.
        new Handler(Looper.getMainLooper()).postDelayed(new LiveTvReloadRunnable(this, 0), 0);
    }

    /**
     * Adult categories go through the lock dialog first, which calls getData once unlocked.
     */
    public final void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        // Favourites and recents skip the adult check, which looks only at the name of a paged
        // category.
        if (isPage == PAGED && app.text.AppUtils.isAdultContent(categories.get(selectedCategory).name)) {
            AppDialogs.showAdultLockDialog(this, selectedCategory, new LiveTvListener(this, 3));
            return;
        }
        getData();
    }

    public final void loadNextPage() {
        getData();
    }

    /**
     * Loads the current page of the selected category.
     */
    public final void getData() {
        // Set before the task starts, so a load already in progress is visible to other callers
        // until onPageLoaded clears it.
        isLoading = true;
        // Kept in a field so loadCategory and onDestroy can cancel it.
        loader = new LiveStreamTask(this, page, catId, isPage, new LiveTvLoadListener(this, 1));
        loader.execute();
    }

    public final void clearList() {
        if (!streamList.isEmpty()) {
            streamList.clear();
        }
        if (streamAdapter != null) {
            streamAdapter.notifyDataSetChanged();
        }
        // With totalCount 0 the footer condition totalCount > size fails, so the footer stays
        // hidden until the next page reports a count.
        totalCount = 0;
    }

    /**
     * Shows the load-more footer while the category pages and has more channels; loading disables
     * its button and shows its progress bar.
     */
    public final void setLoadingVisible(boolean loading) {
        // With totalCount 120 and 50 channels loaded, the footer shows; at 120 loaded, or with an
        // empty list, it hides.
        boolean show = isPage == PAGED && !Boolean.TRUE.equals(isOver)
                && !streamList.isEmpty() && totalCount > streamList.size();
        if (loadMoreHelper != null) {
            loadMoreHelper.update(streamList.size(), totalCount, show, loading);
        }
    }

    /**
     * Handles one page result; a page that arrives for a cleared list after a category change is
     * still added, since the loader of the old category was cancelled.
     */
    public final void onPageLoaded(String status, ArrayList list) {
        progressBar.setVisibility(View.GONE);
        // A failed status or an empty page ends paging through the else branch, so no further page
        // is requested.
        if (status.equals("1") && !list.isEmpty()) {
            int previousSize = streamList.size();
            streamList.addAll(list);
            page++;
            // Favourites, recents and the last page end the list.
            if (isPage != PAGED || streamList.size() >= totalCount) {
                isOver = true;
            }
            // The adapter is built on the first page only; later pages insert just their range, so
            // the rows already shown keep their views and focus.
            if (streamAdapter == null || recyclerView.getAdapter() == null) {
                streamAdapter = new LiveRadioAdapter(this, streamList, new LiveTvChannelListener(this));
                ConcatAdapter adapter = new ConcatAdapter(
                        new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                        streamAdapter, loadMoreHelper);
                recyclerView.setAdapter(adapter);
            } else {
                // With 40 channels shown and 40 new ones, this inserts positions 40 to 79.
                streamAdapter.notifyItemRangeInserted(previousSize, list.size());
            }
            // After a load-more click, focus moves to the first new channel once it is laid out.
            if (isScroll) {
                isScroll = false;
                // previousSize is the position of the first channel of the new page.
                recyclerView.post(new app.handlers.ScrollToItemRunnable(this, previousSize, 0));
            }
        } else {
            isOver = true;
        }
        // Cleared on both branches so a later load-more click or page load can start.
        isLoadMoreClicked = false;
        isLoading = false;
        showResults();
    }

    /**
     * Rebuilds the empty placeholder each time, so repeated empty results do not stack rows.
     */
    public final void showResults() {
        if (!streamList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            emptyView.removeAllViews();
            @SuppressLint("InflateParams") View empty = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_empty, null);
            emptyView.addView(empty);
        }
        // The footer is recomputed with loading off after every result.
        setLoadingVisible(false);
    }
}
