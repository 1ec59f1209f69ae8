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

import app.handlers.FilterClickListener;
import app.handlers.FilterPlaylistCallback;
import app.handlers.FilterPlaylistRunnable;
import app.handlers.PaginationScrollListener;
import app.handlers.WindowInsetsApplier;
import app.tasks.CategoryLoadTask;
import app.tasks.ChannelListTask;
import app.ui.CategoryAdapter2;
import app.ui.LiveRadioAdapter;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import model.CatchUpChannel;
import model.Category;
import ui.LoadingDialog;

/**
 * Live channel picker of a playlist login, started for a result by MultipleScreenActivity: the
 * playlist's groups on the side (FilterPlaylistCallback 0; adult groups open through the adult
 * lock), the group's channels in a paged grid (ChannelListTask, 35 per page, FilterPlaylistCallback
 * 1; PaginationScrollListener 1 asks for the next page). A channel tap (FilterPlaylistCallbacks 4)
 * returns RESULT_OK with its "stream_id" (the stream URL for playlist channels).
 */
public class FilterPlaylistActivity extends BaseActivity {

    public final ArrayList<Category> categories = new ArrayList<>();
    public final ArrayList<CatchUpChannel> channels = new ArrayList<>();
    public String categoryName = "";
    public int selectedPosition = 0;
    public CategoryAdapter2 adapterCategory;
    public LiveRadioAdapter adapter;
    public RecyclerView rvCategory;
    public RecyclerView recyclerView;
    public GridLayoutManager gridLayoutManager;
    public LoadingDialog progressDialog;
    public View progressBar;
    public View emptyLayout;
    /** The next page to load, 1-based. */
    public int page = 1;
    /**
     * loading turns TRUE when each page request starts (loadChannels). These are boxed Booleans,
     * so compare them with equals or against Boolean.TRUE, not with ==.
     */
    public Boolean endReached = Boolean.FALSE;
    public Boolean loading = Boolean.FALSE;
    /** TRUE once the grid's adapter exists, so later pages only notify the inserted range. */
    public Boolean isScroll = Boolean.FALSE;
    public ChannelListTask pageTask;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_playlist;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new FilterClickListener(this, 0));
        findViewById(R.id.iv_filter).setOnClickListener(new FilterClickListener(this, 1));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(this, false);
        progressBar = findViewById(R.id.pb);
        emptyLayout = findViewById(R.id.fl_empty);
        rvCategory = findViewById(R.id.rv_category);
        rvCategory.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView = findViewById(R.id.rv);
        // 5 columns on a TV, 4 elsewhere.
        gridLayoutManager = new GridLayoutManager(this, DeviceUtils.isTvDevice(this) ? 5 : 4);
        recyclerView.setLayoutManager(gridLayoutManager);
        // The listener gets the same grid manager the RecyclerView uses, so the positions it reads
        // match the visible grid.
        recyclerView.addOnScrollListener(new PaginationScrollListener(this, gridLayoutManager, 1));

        // Type 4: the playlist's stream groups.
        new CategoryLoadTask(this, 4, new FilterPlaylistCallback(this, 0)).execute();
    }

    /** Loads page `page` of the selected group. */
    public final void loadChannels() {
        // Raised before the task is created, so the flag is already up by the time the request
        // runs.
        loading = Boolean.TRUE;
        // The task receives the current page and categoryName; changing these fields later does
        // not alter a request already made.
        pageTask = new ChannelListTask(this, page, categoryName, new FilterPlaylistCallback(this, 1));
        pageTask.execute();
    }

    /** The next page, asked for by the scroll listener (which sets isScroll first). */
    public final void applyFilter() {
        loadChannels();
    }

    /**
     * Opens the group at position (a tap in the side list): it becomes the selection and its
     * channels load from page 1 (FilterPlaylistRunnable 0 also passes the adult lock).
     */
    public final void openChannel(int position) {
        // Positions out of range are ignored. A tap on the selected group is ignored only while it
        // has channels, so an empty group can be opened again.
        if (position < 0 || position >= categories.size() || position == selectedPosition && !channels.isEmpty()) {
            return;
        }
        // The previous group's page request is cancelled before the selection changes.
        if (pageTask != null) {
            pageTask.cancel();
        }
        selectedPosition = position;
        categoryName = categories.get(position).name;
        adapterCategory.setSelected(position);
        // The adapter is null until the grid has been built for the first time; after that the
        // list is cleared in place and the adapter is told about it.
        if (adapter != null) {
            channels.clear();
            adapter.notifyDataSetChanged();
        }
        new FilterPlaylistRunnable(this, position, 0).run();
    }

    /** The grid, or the empty view when there is nothing to show. */
    public final void setEmpty() {
        // The progress bar is hidden in both outcomes.
        progressBar.setVisibility(View.GONE);
        if (channels.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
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
        // The running page request is cancelled along with the screen.
        if (pageTask != null) {
            pageTask.cancel();
        }
        if (progressDialog != null && progressDialog.dialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
