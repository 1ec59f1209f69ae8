/*
 * Shows a two-column grid of items filled by CatchUpLoadTask, with an empty-state panel in its
 * place when the list has nothing. onCreate does the shared window and theme setup and builds the
 * loading dialog, the cache helper, an AdManager holding a CatchUpListener, and an empty item
 * list. It then configures the RecyclerView and only then starts the task with this activity.
 * updateEmptyState picks between the grid and an inflated empty message based on items, and
 * onDestroy dismisses the loading dialog if it is still showing.
 */
package lantevik.streambox.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.CatchUpListener;
import app.handlers.CatchUpLoadTask;
import app.handlers.WindowInsetsApplier;

import app.ui.CatchUpFolderAdapter;

import screen.ActivityUtils;

import device.DeviceUtils;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;

import ui.LoadingDialog;

import base.BaseActivity;

public class CatchUpActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        View themeBg = findViewById(R.id.theme_bg);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier(3);
        ViewCompat.setOnApplyWindowInsetsListener(themeBg, insetsApplier);

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applyTvMode(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 0));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(this, false);
        appHelper = new CatalogCache(this);
        catchUpAdapter = new AdManager(this, new CatchUpListener(this));
        items = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.rv);
        emptyContainer = findViewById(R.id.fl_empty);

        // The constructor already sets two columns; setSpanCount repeats the same value.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanCount(2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Stored before the task starts, because updateEmptyState reads recyclerView and the task
        // is given this activity.
        this.recyclerView = recyclerView;

        // Started last, after items, the adapter holder, recyclerView and emptyContainer are all
        // assigned.
        new CatchUpLoadTask(this).execute();
    }

    @Override
    public final void onDestroy() {
        // The dialog is dismissed here so it does not outlive the destroyed activity's window. The
        // null check covers an activity torn down before onCreate assigned it.
        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() ==  KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        else if (event.getAction() == KeyEvent.ACTION_DOWN &&  keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.navigateToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int defaultValue = R.layout.activity_catch_up;
    @Override
    public final int getLayoutId() {
        return defaultValue;
    }

    public final void updateEmptyState() {
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Old children are removed first, so repeated calls with an empty list leave a single
            // empty view instead of stacking copies.
            emptyContainer.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent drops the layout_ attributes on the row's root, so
            // FrameLayout's default parameters apply once it is added.
            View emptyView = inflater.inflate(R.layout.row_empty, null);
            // The secondary message is hidden, leaving only the main empty text.
            emptyView.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyContainer.addView(emptyView);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);

            // On TV, focus moves into the grid so D-pad navigation starts on the items.
            if (DeviceUtils.isTvDevice(this)) {
                recyclerView.requestFocus();
            }
        }
    }

    public AdManager catchUpAdapter;

    public CatalogCache appHelper;

    public RecyclerView recyclerView;

    public ArrayList items;
    public FrameLayout emptyContainer;
    public LoadingDialog progressDialog;
    public CatchUpFolderAdapter dataLoader;
}
