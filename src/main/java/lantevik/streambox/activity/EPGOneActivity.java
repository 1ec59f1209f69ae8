/*
 * Shows the channels of one category in one vertical list and, in a second list, the programme
 * guide of the channel at selectedPosition. onCreate reads the category id and name from the
 * intent and builds both lists before it starts EpgLoadTask on this activity. scrollToCurrent and
 * loadSelectedEpg both check selectedPosition against epgList. Each guide request is kept in
 * guideLoader, which is cancelled before the next request and in onDestroy. setEpgList is static
 * and takes the activity, so any caller holding the activity can fill or clear the guide side.
 */
package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.handlers.ActionClickListener;
import app.handlers.DispatchListener;
import app.handlers.EpgLoadTask;
import app.handlers.InsetsPaddingListener;
import app.ui.ContentAdapter;
import app.ui.HomeAdapter;
import base.BaseActivity;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import model.CatchUpChannel;
import network.NetworkUtils;
import screen.ActivityUtils;

/**
 * The first EPG style: the channels of one category on the left and, for the selected channel, its
 * programme guide on the right.
 */
public class EPGOneActivity extends BaseActivity {

    public ProgressBar progressBar;
    public RecyclerView recyclerView, epgRecyclerView;
    public TextView emptyEpgText;
    public ContentAdapter adapter;
    /**
     * The category's channels (EpgLoadTask fills it); the guide rows are not kept.
     */
    public final ArrayList epgList = new ArrayList<>();
    public CatalogCache epgHelper;
    public PrefsManager prefsHelper;
    /**
     * The category id from the "cat_id" extra; EpgLoadTask loads its channels.
     */
    public String streamId = "";
    /**
     * Index into epgList; every use checks it against 0..size-1 first, so a value left over from a
     * longer list does nothing.
     */
    public int selectedPosition = 0;
    /**
     * The one guide request in flight, kept so the next selection or onDestroy can cancel it.
     */
    public app.tasks.EpgLoadTask guideLoader;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_epg_one;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(11));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        Intent intent = getIntent();
        String catName = "";
        // Each extra is copied only when present, so a missing "cat_id" leaves streamId as "" and
        // EpgLoadTask still starts with it.
        if (intent != null) {
            if (intent.getStringExtra("cat_id") != null) streamId = intent.getStringExtra("cat_id");
            if (intent.getStringExtra("cat_name") != null) catName = intent.getStringExtra("cat_name");
        }

        epgHelper = new CatalogCache(this);
        prefsHelper = new PrefsManager(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        TextView title = findViewById(R.id.tv_page_title);
        title.setText(catName);

        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 5));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.pb);
        emptyEpgText = findViewById(R.id.tv_epg_none);
        recyclerView = findViewById(R.id.rv);
        // Only the channel list gets an item animator; the guide list never animates because
        // setEpgList replaces its adapter on each load.
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        epgRecyclerView = findViewById(R.id.rv_epg);
        epgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        // Started after every view field is assigned, because the task is handed this activity.
        new EpgLoadTask(this).execute();
    }

    @Override
    public final void onDestroy() {
        // Cancelling here keeps a late guide reply from reaching the views of a destroyed
        // activity.
        if (guideLoader != null) {
            guideLoader.cancel();
        }
        super.onDestroy();
    }

    /**
     * Brings the selected channel into view and loads its guide; runs once the channels are shown.
     */
    public final void scrollToCurrent() {
        // With an empty epgList no position passes, so nothing scrolls and no guide load starts.
        if (selectedPosition >= 0 && selectedPosition < epgList.size()) {
            recyclerView.scrollToPosition(selectedPosition);
            loadSelectedEpg();
        }
    }

    /**
     * Loads the programme guide of the selected channel; an earlier guide load is cancelled so a
     * slow reply cannot replace the newer one. Playlists have no guide.
     */
    public final void loadSelectedEpg() {
        // The same bounds check guards direct callers, so a call before any channel is loaded
        // returns at once.
        if (selectedPosition < 0 || selectedPosition >= epgList.size()) return;
        if (guideLoader != null) {
            guideLoader.cancel();
        }
        // A playlist login or no network shows the "no guide" text at once and sends no request,
        // after the old request is already cancelled.
        if (prefsHelper.getLoginType().equals("playlist") || !NetworkUtils.isNetworkAvailable(this)) {
            setEpgList(this, null);
            return;
        }
        // The raw list is cast entry by entry, so each entry must be a CatchUpChannel; for
        // example, selectedPosition 2 sends the third channel's streamId as stream_id.
        String channelId = ((CatchUpChannel) epgList.get(selectedPosition)).streamId;
        guideLoader = new app.tasks.EpgLoadTask(this, new DispatchListener(this, 1),
                app.text.AppUtils.buildActionFormWithExtra("get_simple_data_table", "stream_id", channelId,
                        prefsHelper.getUsername(), prefsHelper.getPassword()));
        guideLoader.execute();
    }

    /**
     * Shows the guide rows, or the "no guide" text when list is null.
     */
    public static void setEpgList(EPGOneActivity activity, ArrayList list) {
        // On null the adapter is also removed, so rows from the previous channel cannot show
        // again.
        if (list == null) {
            activity.epgRecyclerView.setAdapter(null);
            activity.epgRecyclerView.setVisibility(View.GONE);
            activity.emptyEpgText.setVisibility(View.VISIBLE);
            return;
        }
        activity.emptyEpgText.setVisibility(View.GONE);
        activity.epgRecyclerView.setVisibility(View.VISIBLE);
        // A new HomeAdapter is built on each call with the current time-format preference, so a
        // changed preference shows on the next guide load.
        activity.epgRecyclerView.setAdapter(new HomeAdapter(activity.prefsHelper.isTimeFormat(), list));
    }
}
