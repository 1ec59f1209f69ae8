/*
 * Fetches the pictures of the movie whose id arrives in the "tmdb_id" extra and shows them in a
 * grid. The progress view stays visible until updateEmptyState runs, which reads items and
 * message, so both must be set before it is called.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.DispatchListener;
import app.handlers.WindowInsetsApplier;
import app.tasks.MovieImagesTask;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import model.ImageItem;

/**
 * The TMDb pictures of one movie (extra tmdb_id, from DetailsClickListener 5), loaded by
 * MovieImagesTask into a grid.
 */
public class GalleryActivity extends BaseActivity {

    /**
     * Read by updateEmptyState; an empty list switches the screen to the message view.
     */
    public final ArrayList<ImageItem> items = new ArrayList<>();
    public RecyclerView recyclerView;
    public View emptyView;
    public View progressView;
    /**
     * Starts empty, so an empty result with no message set shows a blank text.
     */
    public String message = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_gallery;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 7));
        // On TV the remote's back key, handled in onKeyDown, replaces the on-screen back arrow.
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new GridLayoutManager(this, DeviceUtils.isTvDevice(this) ? 4 : 3));
        emptyView = findViewById(R.id.tv_message);
        progressView = findViewById(R.id.pb);
        // The fetch starts on every creation; no result is kept in saved state.
        new MovieImagesTask(this, getIntent().getStringExtra("tmdb_id"), new DispatchListener(this, 0)).execute();
    }

    /** Shows the grid, or the message when there is nothing to show. */
    public final void updateEmptyState() {
        // Hidden in both branches, so the spinner never outlives a finished load.
        progressView.setVisibility(View.GONE);
        if (items.isEmpty()) {
            recyclerView.setVisibility(View.GONE);
            ((TextView) emptyView).setText(message);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes on ACTION_DOWN only; any other key goes to BaseActivity.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
