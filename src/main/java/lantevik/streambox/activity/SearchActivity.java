/*
 * Lets the user type a query and search one content section, chosen by the "page" string extra, in
 * a grid of results. onCreate sets up the window, back button, search icon, keyboard action and a
 * five-column grid; the search icon and editor listeners call performSearch, which starts the
 * background task matching the section with the typed text and a result callback. setEmptyState
 * switches between the result grid and an empty-message view.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import app.handlers.EditorActionListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.SearchClickListener;
import app.handlers.SearchResultsCallback;

import app.tasks.SearchLiveStreamsTask;
import app.tasks.SearchStreamsTask;
import app.tasks.SearchTask;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;

import device.DeviceUtils;

import base.BaseActivity;

@SuppressWarnings("FieldCanBeLocal")
public class SearchActivity extends BaseActivity {

    public static final int initialValue = 0;
    /**
     * Holds the "page" extra read in onCreate; performSearch matches it against five fixed section
     * names.
     */
    public String sectionType;
    public ProgressBar progressBar;
    public FrameLayout emptyContainer;
    public RecyclerView resultList;
    public EditText searchInput;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(5));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        // The listener's second argument selects the action: 0 for the back arrow, 1 for the
        // search icon below.
        findViewById(R.id.iv_back_page).setOnClickListener(new SearchClickListener(this, 0));
        if(DeviceUtils.isTvBox(this)){
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        sectionType = getIntent().getStringExtra("page");
        progressBar = findViewById(R.id.pb);

        emptyContainer = findViewById(R.id.fl_empty);

        findViewById(R.id.iv_search).setOnClickListener(new SearchClickListener(this, 1));

        resultList = findViewById(R.id.rv);
        // Both the constructor and the setSpanCount call set the span count: 1 first, then 5, so the grid
        // shows 5 columns on every device.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        // the span count is the same on every device
        layoutManager.setSpanCount(5);
        resultList.setLayoutManager(layoutManager);
        // With no item animator, new result sets appear without change animations.
        resultList.setItemAnimator(null);

        searchInput = findViewById(R.id.edt_search);
        // Pressing the keyboard action key is handled by this listener instead of the search icon.
        searchInput.setOnEditorActionListener(new EditorActionListener(this, 7));

        if (DeviceUtils.isTvBox(this)) {
            // On a TV box focus starts in the search field so a remote can type right away.
            searchInput.requestFocus();
        }
    }

    /**
     * Reads the current input text each time it runs; Live and LivePlaylist share one task class
     * and differ only in its boolean flag, as do Movie and MoviePlaylist. Callback index 2 goes
     * with live tasks, 1 with movie tasks and 0 with series. Any other section starts no search.
     */
    public final void performSearch() {
        switch (sectionType) {
            case "Live":
                new SearchLiveStreamsTask(this, false, searchInput.getText().toString(), new SearchResultsCallback(this, 2)).execute();
                break;
            case "Movie":
                new SearchStreamsTask(this, false, searchInput.getText().toString(), new SearchResultsCallback(this, 1)).execute();
                break;
            case "Series":
                new SearchTask(this, searchInput.getText().toString(), new SearchResultsCallback(this, 0)).execute();
                break;
            case "LivePlaylist":
                new SearchLiveStreamsTask(this, true, searchInput.getText().toString(), new SearchResultsCallback(this, 2)).execute();
                break;
            case "MoviePlaylist":
                new SearchStreamsTask(this, true, searchInput.getText().toString(), new SearchResultsCallback(this, 1)).execute();
                break;
        }
    }

    /**
     * False shows the result grid; true or null hides it and shows a freshly inflated empty
     * message with its subtitle hidden.
     */
    public final void setEmptyState(Boolean empty) {
        if (Boolean.FALSE.equals(empty)) {
            resultList.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            resultList.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Clearing before adding keeps a single empty-message view across repeated calls.
            emptyContainer.removeAllViews();

            @SuppressLint("InflateParams") View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_empty, null);
            view.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyContainer.addView(view);
        }
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back and Home are handled only on key-down; every other key goes to the default
        // handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.navigateToHome(SearchActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
