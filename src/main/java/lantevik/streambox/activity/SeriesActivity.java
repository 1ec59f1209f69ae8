/*
 * Shows the series of one category in a grid beside a vertical category list, in landscape.
 * onCreate wires views, adapters and listeners, then posts a start runnable so loading begins
 * after onCreate returns. selectCategory resets the grid, cancels the running SeriesLoadTask,
 * derives a sort type from the category id and posts another runnable. fetchSeries starts a task
 * from the current page, categoryId and sortType. updateEmptyState and updateLoadMore keep the
 * empty view and the load-more control in step with seriesItems, loadingFlag and totalCount.
 * Shared state lives in public fields, and each handler object built here receives this activity.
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

import app.ui.CategoryAdapter2;
import app.ui.LoadMoreController;
import app.ui.SearchResultAdapter;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.dialogs.AppDialogs;

import app.handlers.InsetsPaddingListener;
import app.handlers.SeriesCallbacks;
import app.handlers.SeriesClickListener;
import app.handlers.SeriesDataCallback;
import app.handlers.SeriesStartRunnable;

import model.Category;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

import app.tasks.SeriesLoadTask;

import tracking.ScreenTracker;

import ui.LoadingDialog;

import java.util.ArrayList;

public class SeriesActivity extends BaseActivity {

    public static final int DEFAULT_MODE;

    public ConcatAdapter loadMoreHelper;
    public CategoryAdapter2 categoryAdapter;
    public SearchResultAdapter seriesAdapter;
    public ArrayList<Category> categories;
    public ArrayList seriesItems;
    public SeriesLoadTask loader;
    public AdManager seriesLoader;
    public LoadingDialog loadingDialog;
    public LoadMoreController paginationHelper;

    public ProgressBar progressBar, categoryProgressBar;
    public FrameLayout emptyView;
    public RecyclerView seriesList, categoryList;

    /**
     * 0 means plain paged listing. Values 1 to 4 come from the category ids "01" to "04" in
     * selectCategory, and only 0 allows load-more.
     */
    public int sortType=0;
    /**
     * The default "0" is replaced by the cat_id intent extra when present, and by the chosen
     * category's id in selectCategory.
     */
    public String categoryId = "0";
    public boolean searching=false;
    /**
     * page is passed to each SeriesLoadTask. totalCount is compared with seriesItems.size() to
     * decide whether more remain. selectedCategory must be a valid index into categories when
     * checkAndOpen runs.
     */
    public int page = 1, totalCount=0, selectedCategory=1;
    public Boolean loadingFlag = false, errorFlag = false, endFlag = false;
    /**
     * Registered as a field initializer so the launcher exists before the activity is started,
     * which registerForActivityResult requires.
     */
    public final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            new SeriesCallbacks(this, 0)
    );

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_list;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(7));

        Intent intent = getIntent();
        if (intent.hasExtra("cat_id")){
            categoryId = intent.getStringExtra("cat_id");
        }

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        TextView tv_page_title = findViewById(R.id.tv_page_title);
        tv_page_title.setText(getString(R.string.series_home));

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new SeriesClickListener(this, 0));

        if (DeviceUtils.isTv(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.pb);
        categoryProgressBar = findViewById(R.id.pb_cat);
        emptyView = findViewById(R.id.fl_empty);
        seriesList = findViewById(R.id.rv);
        categoryList = findViewById(R.id.rv_cat);

        loadingDialog = new LoadingDialog(this, false);
        seriesLoader = new AdManager(this, new SeriesCallbacks(this, 4));

        seriesItems = new ArrayList<>();
        categories = new ArrayList<>();

        paginationHelper = new LoadMoreController(this, new SeriesClickListener(this, 1));

        GridLayoutManager grid = new GridLayoutManager(this, 1);
        // Six columns on TV, five on other devices.
        grid.setSpanCount(DeviceUtils.isTv(this) ? 6 : 5);
        seriesList.setLayoutManager(grid);
        seriesList.setItemAnimator(new DefaultItemAnimator());
        seriesList.setNestedScrollingEnabled(true);

        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        categoryList.setLayoutManager(layoutManager2);
        categoryList.setItemAnimator(new DefaultItemAnimator());

        findViewById(R.id.btn_filter).setOnClickListener(new SeriesClickListener(this, 2));
        findViewById(R.id.iv_search).setOnClickListener(new SeriesClickListener(this, 3));
        findViewById(R.id.btn_cat_filter).setOnClickListener(new SeriesClickListener(this, 4));

        ScreenTracker.track(this, "series");

        // A zero delay still queues the runnable on the main looper, so it runs only after
        // onCreate and the current message have finished.
        new Handler(Looper.getMainLooper()).postDelayed(new SeriesStartRunnable(this, 2), 0);
    }

    @Override
    public final void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed before super.onDestroy.
        if (loadingDialog != null && loadingDialog.dialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if(keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            if(i == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    /**
     * Reads page, categoryId and sortType at call time, so callers set those first; the task is
     * kept in loader so selectCategory can cancel it when the category changes.
     */
    public final void fetchSeries() {
        loader = new SeriesLoadTask(this, page, categoryId, sortType,
                new SeriesDataCallback(this, 1));
        loader.execute();
    }

    public final void checkAndOpen() {
        // selectedCategory is used without a bounds check, so it must already index categories.
        // Adult categories go through the lock dialog with a callback; others go straight to the
        // start runnable, posted after the current message.
        boolean locked = app.text.AppUtils.isAdultContent(categories.get(selectedCategory).name);

        if (locked){
            AppDialogs.showAdultLockDialog(this, selectedCategory,
                    new SeriesCallbacks(this, 3));
        } else {
            new Handler(Looper.getMainLooper()).postDelayed(new SeriesStartRunnable(this, 1), 0);
        }
    }

    public final void selectCategory(int categoryIndex) {
        // An out-of-range index, including any index while categories is empty, is ignored with no
        // state change.
        if (categoryIndex < 0 || categoryIndex >= categories.size()) return;

        selectedCategory = categoryIndex;
        categoryId = categories.get(categoryIndex).id;

        categoryAdapter.setSelected(categoryIndex);

        // The previous load is cancelled before the items are cleared, so loader only ever refers
        // to the task started for the current category.
        if (loader != null) { loader.cancel(); }

        // loadingFlag is set before updateLoadMore so the load-more item is hidden during the
        // switch; it decides the result even though sortType still holds the old value at this
        // point.
        loadingFlag = Boolean.TRUE;
        updateLoadMore(false);

        if (!seriesItems.isEmpty()) { seriesItems.clear(); }
        if (seriesAdapter != null) { seriesAdapter.notifyDataSetChanged(); }

        progressBar.setVisibility(View.VISIBLE);
        seriesList.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);

        // Ids "01" to "04" pick sort types 1 to 4, and every other id gives 0. For example, id
        // "03" sets sortType 3, and updateLoadMore then never offers more pages for that category.
        switch (categories.get(categoryIndex).id){
            case "01":
                sortType=1;
                break;
            case "02":
                sortType=2;
                break;
            case "03":
                sortType=3;
                break;
            case "04":
                sortType=4;
                break;
            default:
                sortType=0;
                break;
        }

        new Handler(Looper.getMainLooper()).postDelayed(new SeriesStartRunnable(this, 0), 0);
    }

    public final void updateEmptyState() {
        if (!seriesItems.isEmpty()) {
            seriesList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            seriesList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Old content is removed before a fresh row_empty is inflated, so repeated calls leave
            // exactly one empty row; inflating with a null parent is why InflateParams is
            // suppressed.
            emptyView.removeAllViews();
            @SuppressLint("InflateParams")
            View empty = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_empty, null);
            emptyView.addView(empty);
        }
        // Called on both branches so the load-more control follows the new item count.
        updateLoadMore(false);
    }

    public final void updateLoadMore(boolean addMessageItemIfEnabled) {
        // Example: sortType 0, not loading and 40 of 100 items loaded gives true; 100 of 100, an
        // active load or sortType 3 gives false. The null check lets this run before
        // paginationHelper exists.
        boolean isItem = sortType==0 && Boolean.FALSE.equals(loadingFlag)
                && !seriesItems.isEmpty()
                && totalCount > seriesItems.size();
        if (paginationHelper != null) paginationHelper.update(
                seriesItems.size(), totalCount, isItem, addMessageItemIfEnabled);
    }
}
