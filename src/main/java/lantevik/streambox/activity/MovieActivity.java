/*
 * Shows a landscape grid of movies from either an online source or a playlist, chosen by the
 * "pageType" intent extra, next to a vertical category list. Each page is fetched by MovieListTask
 * or CategoryMoviesTask using the current pageNumber and categoryId, and the static onPageLoaded
 * takes the result, appends it to the shared items list, builds the grid adapter on the first
 * non-empty page and reports inserted ranges after that. selectCategory cancels any running task,
 * clears items and shows the loading bar before posting a MovieRunnable to the main looper.
 * updatePagination works out whether the load-more footer is shown from items, totalCount,
 * lastPageReached and categoryCode.
 */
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

import app.handlers.MovieActivityListener;
import app.handlers.MovieCallback;
import app.handlers.MovieClickListener;
import app.handlers.MovieFocusRunnable;
import app.handlers.MovieRunnable;
import app.handlers.GridSpanSizeLookup;
import app.handlers.WindowInsetsApplier;

import app.ui.CategoryAdapter2;
import app.ui.LoadMoreController;
import app.ui.SearchResultAdapter;

import app.dialogs.AppDialogs;

import app.tasks.CategoryMoviesTask;
import app.tasks.MovieListTask;

import screen.ActivityUtils;

import model.Category;

import tracking.ScreenTracker;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;

import ui.LoadingDialog;

import device.DeviceUtils;

import java.util.ArrayList;

import base.BaseActivity;

public class MovieActivity extends BaseActivity {

    /**
     * Used as the categoryCode of any category whose id is not "01" to "04"; updatePagination
     * shows the load-more footer only while categoryCode is 0, which is this value.
     */
    public static final int NONE = 0;

    public FrameLayout emptyView;
    public RecyclerView moviesList, catList;
    public ProgressBar loadingBar, catLoadingBar;
    /**
     * Passed to SearchResultAdapter when that adapter is created; later pages are appended to and
     * cleared from this same list object, with the adapter notified after each change.
     */
    public ArrayList items;
    public ArrayList<Category> categories;
    public SearchResultAdapter movieAdapter;
    public CategoryAdapter2 categoryAdapter;
    public MovieListTask onlineLoader;
    public CategoryMoviesTask playlistLoader;
    /**
     * Starts at 1 and is incremented only in onPageLoaded, after a successful page that holds at
     * least one item.
     */
    public int pageNumber = 1;
    public int categoryCode = MovieActivity.NONE;
    /**
     * openCategory reads categories at this index without a bounds check, while selectCategory
     * assigns it only after checking the range.
     */
    public int selectedCategoryIndex = 1;
    /**
     * Compared with items.size() to decide whether more pages exist; while it stays 0 the footer
     * is never revealed.
     */
    public int totalCount = 0;
    /**
     * When set, the next appended page posts a MovieFocusRunnable for the position of the first
     * new item, then clears the flag.
     */
    public boolean pendingScroll = false;
    public String pageType = "online";
    public String categoryId = "0";
    /**
     * While true, onPageLoaded discards every result, including a late one from a task that
     * selectCategory cancelled.
     */
    public Boolean lastPageReached = false;
    public Boolean adapterInitialized = false;
    /**
     * onPageLoaded sets this back to false after it handles a result, but not when it returns
     * early because lastPageReached is true.
     */
    public Boolean isLoading = false;
    public LoadMoreController loadMoreHelper;
    public AdManager filterHelper;
    public LoadingDialog progressDialog;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list;
    }

    // register activityResultLauncher
    public final ActivityResultLauncher<Intent> activityResultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(), new MovieActivityListener(this, 0)
    );

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // This method never calls setContentView, so the views looked up below must already exist
        // once super.onCreate returns; getLayoutId names R.layout.activity_list.
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        View rootContainer = findViewById(R.id.theme_bg);
        WindowInsetsApplier rootContainerApplier = new WindowInsetsApplier(23);
        ViewCompat.setOnApplyWindowInsetsListener(rootContainer, rootContainerApplier);

        Intent intent = getIntent();
        // Any value other than the exact string "playlist" is treated as the online source
        // everywhere in this class; categoryId stays "0" unless a "cat_id" extra is supplied.
        pageType = "online";
        if (intent != null) {
            String extra = intent.getStringExtra("pageType");
            if (extra != null) pageType = extra;
            String catId = intent.getStringExtra("cat_id");
            if (catId != null) categoryId =catId;
        }

        ActivityUtils.hideNavigationBar(this);
        ActivityUtils.requestNotificationPermission(this);

        TextView pageTitle = findViewById(R.id.tv_page_title);
        pageTitle.setText(getString(pageType.equals("playlist") ? R.string.playlist_vod_home : R.string.movies_home));

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        // back button
        findViewById(R.id.iv_back_page).setOnClickListener(new MovieClickListener(this, 3));
        // On TV devices the back icon is hidden, and the remote's back key goes through onKeyDown
        // instead.
        if (DeviceUtils.isTvDevice(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        loadingBar = findViewById(R.id.pb);
        catLoadingBar = findViewById(R.id.pb_cat);
        emptyView = findViewById(R.id.fl_empty);
        moviesList = findViewById(R.id.rv);
        catList = findViewById(R.id.rv_cat);
        progressDialog = new LoadingDialog(this, false);
        filterHelper = new AdManager(this, new MovieActivityListener(this, 4));

        items = new ArrayList<>();
        categories = new ArrayList<>();

        loadMoreHelper = new LoadMoreController(this, new MovieClickListener(this, 4));

        GridLayoutManager manager = new GridLayoutManager(this, 1);
        // Six columns on TV and five elsewhere; the view cache holds two rows, for example 12
        // views on TV.
        manager.setSpanCount(DeviceUtils.isTvDevice(this)?6:5);
        moviesList.setLayoutManager(manager);
        moviesList.setItemViewCacheSize(manager.getSpanCount() * 2);
        moviesList.setItemAnimator(new DefaultItemAnimator());
        moviesList.setNestedScrollingEnabled(true);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        catList.setLayoutManager(layoutManager);
        catList.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.btn_filter).setOnClickListener(new MovieClickListener(this, 0));
        findViewById(R.id.iv_search).setOnClickListener(new MovieClickListener(this, 1));

        // Playlist pages hide the category filter button entirely, so no listener is attached to
        // it.
        if (pageType.equals("playlist")) {
            findViewById(R.id.btn_cat_filter).setVisibility(View.GONE);
        } else {
            findViewById(R.id.btn_cat_filter).setOnClickListener(new MovieClickListener(this, 2));
        }

        ScreenTracker.track(this, "movies");

        // Even with a zero delay, the runnable runs on a later pass of the main loop, after
        // onCreate has returned.
        new Handler(Looper.getMainLooper()).postDelayed(
                new MovieRunnable(this, 2), 0
        );
    }

    @Override
    public final void onDestroy() {
        // A dialog that is still showing when its activity is destroyed leaks its window, so it is
        // dismissed first.
        if(progressDialog != null && progressDialog.dialog.isShowing()){
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is handled on ACTION_DOWN and consumed here, and Home goes to
        // AppUtils.navigateToHome; any other key falls through to the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.navigateToHome(this);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Hides both the grid and the empty view; showResults later chooses which of them becomes
     * visible.
     */
    public final void showLoading(){
        loadingBar.setVisibility(View.VISIBLE);
        moviesList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * The task reference is kept so that selectCategory can cancel it. The playlist task receives
     * no categoryCode.
     */
    public final void loadMovies() {
        if (pageType.equals("playlist")) {
            playlistLoader = new CategoryMoviesTask(this, pageNumber, categoryId, new MovieCallback(this, 2));
            playlistLoader.execute();
        } else {
            onlineLoader = new MovieListTask(this, pageNumber, categoryId, categoryCode, new MovieCallback(this, 1));
            onlineLoader.execute();
        }
    }

    public final void openCategory() {
        // Restricted categories go through a dialog before loading
        if (app.text.AppUtils.isAdultContent(categories.get(selectedCategoryIndex).name)) {
            AppDialogs.showAdultLockDialog(this, selectedCategoryIndex, new MovieActivityListener(this, 3));
            return;
        }
        new Handler(Looper.getMainLooper()).postDelayed(
                new MovieRunnable(this, 1), 0
        );
    }

    public final void selectCategory(int index) {
        // An index outside the list is ignored and leaves all state unchanged.
        if (index < 0 || index >= categories.size()) return;
        selectedCategoryIndex = index;

        // Playlist categories are identified by their name and online ones by their id.
        if (pageType.equals("playlist")) {
            categoryId = categories.get(index).name;
        } else {
            categoryId = categories.get(index).id;
        }

        categoryAdapter.setSelected(index);

        // Either task may still be running, so both are cancelled.
        if (playlistLoader != null) {
            playlistLoader.cancel();
        }
        if (onlineLoader != null) {
            onlineLoader.cancel();
        }

        // Setting this before clearing makes onPageLoaded drop any pending result, and
        // updatePagination then hides the footer.
        lastPageReached = true;
        updatePagination(false);

        if (!items.isEmpty()) {
            items.clear();
        }

        // movieAdapter stays null until the first non-empty page has arrived.
        if (movieAdapter != null) {
            movieAdapter.notifyDataSetChanged();
        }

        showLoading();

        if (!pageType.equals("playlist")) {
            // Maps ids to codes, for example "03" to 3 and "15" to NONE; any nonzero code keeps
            // the footer hidden. On playlist pages categoryCode is left unchanged.
            categoryCode = switch (categories.get(index).id) {
                case "01" -> 1;
                case "02" -> 2;
                case "03" -> 3;
                case "04" -> 4;
                default -> MovieActivity.NONE;
            };
        }

        new Handler(Looper.getMainLooper()).postDelayed(
                new MovieRunnable(this, 0), 0
        );
    }

    public final void showResults(){
        if (!items.isEmpty()) {
            moviesList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            moviesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            // Old children are removed first so that repeated empty results do not stack several
            // row_empty layouts.
            emptyView.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View emptyListLayout = inflater.inflate(R.layout.row_empty, null);
            emptyView.addView(emptyListLayout);
        }

        updatePagination(false);
    }

    public final void updatePagination(boolean animate) {
        // Example: with categoryCode 0, lastPageReached false, 40 items and totalCount 100 the
        // footer is revealed; with totalCount 40 it stays hidden.
        boolean shouldReveal = (categoryCode == 0) && Boolean.FALSE.equals(lastPageReached)
                && !items.isEmpty() && (totalCount > items.size());

        if (loadMoreHelper != null) {
            loadMoreHelper.update(items.size(), totalCount, shouldReveal, animate);
        }
    }

    /**
     * Static, so the activity is passed in explicitly. A status of "1" means success; any other
     * status only refreshes the visible views.
     */
    public static void onPageLoaded(MovieActivity movieActivity, String status, ArrayList moviesList) {
        if (Boolean.TRUE.equals(movieActivity.lastPageReached)) {
            return;
        }

        if (status.equals("1")) {
            // A successful but empty page marks the end of the data.
            if (moviesList.isEmpty()) {
                movieActivity.lastPageReached = true;
                movieActivity.showResults();
            } else {
                movieActivity.pageNumber++;
                int addedCount = moviesList.size();

                movieActivity.items.addAll(moviesList);

                if (Boolean.FALSE.equals(movieActivity.adapterInitialized)) {
                    // Create the movie adapter followed by the load-more footer
                    movieActivity.movieAdapter = new SearchResultAdapter(movieActivity, movieActivity.items, new MovieActivityListener(movieActivity, 2));
                    // With isolateViewTypes false, the movie adapter and the footer share one
                    // view-type space in the grid, whose span sizes come from GridSpanSizeLookup.
                    ConcatAdapter mainAdapter = new ConcatAdapter(
                            new ConcatAdapter.Config.Builder().setIsolateViewTypes(false).build(),
                            movieActivity.movieAdapter,
                            movieActivity.loadMoreHelper
                    );
                    movieActivity.moviesList.setAdapter(mainAdapter);
                    movieActivity.adapterInitialized = true;

                    GridLayoutManager manager = (GridLayoutManager) movieActivity.moviesList.getLayoutManager();
                    if (manager != null) {
                        manager.setSpanSizeLookup(new GridSpanSizeLookup(movieActivity, manager, 1));
                    }

                    // Moves focus into the grid so that D-pad navigation starts on the first
                    // results.
                    movieActivity.moviesList.requestFocus();
                    movieActivity.showResults();
                } else if (movieActivity.movieAdapter != null) {
                    // Example: 60 items after adding 20 gives an inserted range that starts at
                    // position 40 and holds 20 items.
                    int previousSize = movieActivity.items.size() - addedCount;
                    if (addedCount > 0) {
                        movieActivity.movieAdapter.notifyItemRangeInserted(
                                Math.max(0, previousSize), addedCount
                        );
                    }
                }

                if (movieActivity.pendingScroll) {
                    movieActivity.pendingScroll = false;
                    int previousSize = movieActivity.items.size() - addedCount;
                    int target = Math.max(0, previousSize);
                    if (movieActivity.moviesList != null) {
                        // Posting defers the focus change until the inserted items have been laid
                        // out; the target is the first new position, for example 40.
                        movieActivity.moviesList.post(new MovieFocusRunnable(movieActivity, target, 0));
                    }
                }
            }
        } else {
            movieActivity.showResults();
        }
        // Reset on every path that reaches this point, including failures and empty pages.
        movieActivity.isLoading = false;
    }
}
