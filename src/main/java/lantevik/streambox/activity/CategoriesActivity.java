/*
 * Shows a two-column grid of categories, or an empty-state row when there are none. onCreate
 * builds the helpers, starts with an empty categories list and launches CategoriesLoadTask.
 * updateEmptyState reads that shared list to choose whether the RecyclerView or the FrameLayout is
 * visible. On TV boxes the on-screen back arrow is hidden and focus goes to the grid.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import app.handlers.CategoriesListener;
import app.handlers.CategoriesLoadTask;
import app.handlers.WindowInsetsApplier;

import app.ui.CatchUpFolderAdapter;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

import ui.LoadingDialog;

import device.DeviceUtils;

import screen.ActivityUtils;

import base.BaseActivity;

public class CategoriesActivity extends BaseActivity{

    public LoadingDialog progressDialog;
    public CatalogCache cache;
    public PrefsManager prefs;
    public AdManager categoryLoader;
    public ArrayList categories;
    public CatchUpFolderAdapter adapter;
    public FrameLayout emptyContainer;
    public RecyclerView categoriesList;

    /**
     * Passed to setRequestedOrientation, where 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE.
     */
    public static final int ORIENTATION_LANDSCAPE = 0;

    /**
     * Touches views, so it runs on the UI thread once categories is set. A non-empty list shows
     * the grid; an empty one swaps in a fresh row_empty view with its subtitle line hidden.
     */
    public final void updateEmptyState() {
        if (!categories.isEmpty()) {
            categoriesList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            if (DeviceUtils.isTvBox(this)) categoriesList.requestFocus();
        } else {
            categoriesList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Cleared first so that calling this more than once leaves a single empty view instead
            // of stacking copies.
            emptyContainer.removeAllViews();
            View emptyView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.row_empty, null);
            emptyView.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyContainer.addView(emptyView);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_categories;
    }

    @SuppressLint("SourceLockedOrientationActivity")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, so the screen is locked to landscape before the layout
        // is built.
        setRequestedOrientation(ORIENTATION_LANDSCAPE);

        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        final View root = findViewById(R.id.theme_bg);
        ViewCompat.setOnApplyWindowInsetsListener(root, new WindowInsetsApplier(6));

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applySystemUi(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 3));

        // TV boxes go back with the remote's back key, which onKeyDown handles, so the touch back
        // arrow is hidden.
        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(this,false);
        cache = new CatalogCache(this);
        prefs = new PrefsManager(this);
        categoryLoader = new AdManager(this, new CategoriesListener(this));
        // Starts empty; updateEmptyState decides what to show from this list alone.
        categories = new ArrayList<>();
        emptyContainer  = findViewById(R.id.fl_empty);
        categoriesList  = findViewById(R.id.rv);
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        layoutManager.setSpanCount(2);
        categoriesList.setLayoutManager(layoutManager);
        categoriesList.setItemAnimator(new DefaultItemAnimator());
        // Started last, once categoriesList and all helpers exist.
        new CategoriesLoadTask(this).execute();
    }

    @Override
    public final void onDestroy() {
        // Dismissed here so the dialog does not outlive the activity window.
        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this screen and home goes through AppUtils.navigateToHome; other keys fall
        // through to the default handling.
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
}
