/*
 * Shows a two-column grid for one category named in the launching intent, reusing the same layout
 * as CatchUpActivity. onCreate reads the cat_id and cat_name extras, titles the page with a fixed
 * prefix string and the name, and builds the loading dialog, the cache helper, an AdManager
 * holding a CatchUpChannelClickListener, and an empty list. It then starts CatchUpLiveLoadTask
 * with this activity once every field has been set. updateEmptyState swaps the grid for an empty
 * message when items is empty, and onDestroy dismisses a loading dialog that is still showing.
 */
package lantevik.streambox.activity;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.CatchUpChannelClickListener;
import app.handlers.CatchUpLiveLoadTask;
import app.handlers.WindowInsetsApplier;

import app.ui.StreamAdapter;

import screen.ActivityUtils;

import device.DeviceUtils;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;

import ui.LoadingDialog;

import base.BaseActivity;

public class CatchUpLiveActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        View themeBg = findViewById(R.id.theme_bg);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier(5);
        ViewCompat.setOnApplyWindowInsetsListener(themeBg, insetsApplier);

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applyTvMode(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 2));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        // getStringExtra returns null when the extra is absent, and that null replaces the field's
        // "0" initial value, which only holds before onCreate.
        categoryId = getIntent().getStringExtra("cat_id");
        String categoryName = getIntent().getStringExtra("cat_name");

        TextView tvPageTitle = findViewById(R.id.tv_page_title);
        // String concatenation turns a missing name into the text "null". With cat_name Sports,
        // the title is the catch_up_home string followed by " | Sports".
        tvPageTitle.setText(getString(R.string.catch_up_home) + " | " + categoryName);

        progressDialog = new LoadingDialog(this, false);
        appHelper = new CatalogCache(this);
        // The grid setup matches the category list, but item clicks go to
        // CatchUpChannelClickListener.
        catchUpAdapter = new AdManager(this, new CatchUpChannelClickListener(this));
        items = new ArrayList<>();

        RecyclerView recyclerView = findViewById(R.id.rv);
        emptyContainer = findViewById(R.id.fl_empty);

        GridLayoutManager mLayoutManager = new GridLayoutManager(this, 2);
        mLayoutManager.setSpanCount(2);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        this.recyclerView = recyclerView;

        // Runs only after items, recyclerView, emptyContainer and categoryId are assigned, since
        // the task is handed this activity.
        new CatchUpLiveLoadTask(this).execute();
    }

    @Override
    public final void onDestroy() {
        // A loading dialog still open at destruction is closed so its window does not outlive the
        // activity. The null check allows for teardown before onCreate set it.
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
            // Clearing first keeps exactly one empty view in the container, however many times the
            // list is found empty.
            emptyContainer.removeAllViews();

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With no parent passed, the row's root layout_ attributes are ignored and
            // FrameLayout's defaults apply when it is added.
            View emptyView = inflater.inflate(R.layout.row_empty, null);
            emptyView.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyContainer.addView(emptyView);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);

            // Focus is pulled into the grid on TV so remote navigation begins on the entries.
            if (DeviceUtils.isTvDevice(this)) {
                recyclerView.requestFocus();
            }
        }
    }

    public AdManager catchUpAdapter;
    public CatalogCache appHelper;
    public String categoryId = "0";

    public FrameLayout emptyContainer;
    public StreamAdapter dataLoader;
    public RecyclerView recyclerView;

    public ArrayList items;
    public LoadingDialog progressDialog;
}
