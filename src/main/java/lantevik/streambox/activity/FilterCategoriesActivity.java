/*
 * Lists the categories of one section so the user can pin them; the "cat_type" extra picks the
 * section. onCreate sets up the list and then starts CategoryLoadTask on this activity, and
 * checkEmpty switches between the list and an inflated empty row. filtersChanged carries state
 * across the visit: handleBack reads it to decide whether to set RESULT_OK before finishing. The
 * back key always goes through handleBack, so the result is set before the activity closes.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.CategoryLoadTask;
import app.handlers.WindowInsetsApplier;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.Category;
import ui.LoadingDialog;

/**
 * Pins categories of one section (extra cat_type "live", "movie" or "series") in
 * filter_live / filter_movie / filter_series: a tap toggles a row (ItemClickListener). On the way
 * back the screen returns RESULT_OK when something changed, so the section screen recreates.
 */
public class FilterCategoriesActivity extends BaseActivity {

    /**
     * Stays "live" unless the intent carries a non-null "cat_type".
     */
    public String categoryType = "live";
    public final ArrayList<Category> categories = new ArrayList<>();
    public CatalogCache jsHelper;
    public StreamDatabaseHelper dbHelper;
    public String filterValue = "";
    public LoadingDialog loadingDialog;
    public RecyclerView recyclerView;
    public FrameLayout emptyView;
    /**
     * While false, handleBack sets no result, so the caller gets Android's default
     * RESULT_CANCELED.
     */
    public boolean filtersChanged = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_categories;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 6));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        String type = getIntent().getStringExtra("cat_type");
        if (type != null) categoryType = type;

        jsHelper = new CatalogCache(this);
        dbHelper = new StreamDatabaseHelper(this);
        loadingDialog = new LoadingDialog(this, false);
        emptyView = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Started after recyclerView and emptyView are assigned, because the task is handed this
        // activity.
        new CategoryLoadTask(this).execute();
    }

    /** The list, or row_empty when there are no categories. */
    public final void checkEmpty() {
        if (!categories.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // On TV the list takes focus at once so the D-pad can move through it.
            if (DeviceUtils.isTvDevice(this)) recyclerView.requestFocus();
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Cleared first so repeated calls leave only one empty row in the frame.
            emptyView.removeAllViews();
            // Inflated with a null parent, which drops the row's layout params; the annotation
            // only silences the lint warning about it.
            @SuppressLint("InflateParams")
            View empty = LayoutInflater.from(this).inflate(R.layout.row_empty, null);
            // Only the main empty message shows; the sub-message is hidden.
            empty.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyView.addView(empty);
        }
    }

    /** Back (button or key): RESULT_OK with an Intent when a pin changed, then finish. */
    public final void handleBack() {
        if (filtersChanged) {
            setResult(RESULT_OK, new Intent());
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the ACTION_DOWN of back is handled, and returning true stops the default back
        // handling from finishing without setting the result.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // A dialog still showing is dismissed so it does not outlive its activity's window.
        if (loadingDialog != null && loadingDialog.dialog != null && loadingDialog.dialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }
}
