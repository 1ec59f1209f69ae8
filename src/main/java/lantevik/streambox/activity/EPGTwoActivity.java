package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;

import app.handlers.EpgCallback;
import app.handlers.EpgLoadTask2;
import app.handlers.EpgPlayClickListener;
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
 * The second EPG style: the channels of one category, a muted-size preview of the selected channel
 * with its current programme, and its programme guide. A click on the preview opens the full live
 * player.
 */
public class EPGTwoActivity extends BaseActivity {

    /**
     * Process-wide cookie store, the same policy as the live player's.
     */
    public static final CookieManager cookieManager = new CookieManager();

    public ProgressBar progressBar, progressView;
    public RecyclerView recyclerView, epgRecyclerView;
    public TextView titleText, timeText, emptyEpgText;
    public ContentAdapter adapter;
    /**
     * The category's channels (EpgLoadTask2 fills it); liveList is the same list, handed to the
     * live player.
     */
    public final ArrayList epgList = new ArrayList<>();
    /**
     * This is the same list object, not a copy, so anything EpgLoadTask2 adds to epgList is also
     * seen through liveList.
     */
    public ArrayList liveList = epgList;
    public CatalogCache dbHelper;
    public PrefsManager prefsHelper;
    /**
     * The category id from the "cat_id" extra; EpgLoadTask2 loads its channels.
     */
    public String streamId = "";
    public int selectedPosition = 0;
    /**
     * The channel in the preview, -1 before the first one plays.
     */
    public int playingPosition = -1;
    public ExoPlayer previewPlayer;
    public PlayerView playerView;
    public app.tasks.EpgLoadTask guideLoader, nowLoader;

    static {
        // Only cookies set by the host that sent the response are stored.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_epg_two;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(12));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        // CookieHandler.setDefault is process-wide. It is set only when another handler is
        // installed, so reopening the screen keeps the same store.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        Intent intent = getIntent();
        String catName = "";
        if (intent != null) {
            if (intent.getStringExtra("cat_id") != null) streamId = intent.getStringExtra("cat_id");
            if (intent.getStringExtra("cat_name") != null) catName = intent.getStringExtra("cat_name");
        }

        dbHelper = new CatalogCache(this);
        prefsHelper = new PrefsManager(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        TextView title = findViewById(R.id.tv_page_title);
        title.setText(catName);

        findViewById(R.id.iv_back_page).setOnClickListener(new EpgPlayClickListener(this, 0));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressBar = findViewById(R.id.pb);
        progressView = findViewById(R.id.pb_epg);
        titleText = findViewById(R.id.tv_epg_title);
        timeText = findViewById(R.id.tv_epg_time);
        emptyEpgText = findViewById(R.id.tv_epg_none);
        recyclerView = findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        epgRecyclerView = findViewById(R.id.rv_epg);
        epgRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        playerView = findViewById(R.id.player_view);
        // The preview has no controls. A click on vw_player opens the full player.
        playerView.setUseController(false);
        // The player lives from onCreate to onDestroy, where it is released and nulled. Every
        // later use checks for null.
        previewPlayer = new ExoPlayer.Builder(this).build();
        playerView.setPlayer(previewPlayer);

        new EpgLoadTask2(this).execute();
    }

    @Override
    public final void onPause() {
        // The preview stops while the screen is hidden, so it never plays next to the full player.
        if (previewPlayer != null) {
            previewPlayer.stop();
        }
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The channel stopped in onPause is prepared again. The range check also covers -1 and a
        // list that has shrunk.
        if (previewPlayer != null && playingPosition >= 0 && playingPosition < epgList.size()) {
            playPreview(playingPosition);
        }
    }

    @Override
    public final void onDestroy() {
        // Both loads are cancelled so no reply reaches the destroyed screen.
        if (guideLoader != null) guideLoader.cancel();
        if (nowLoader != null) nowLoader.cancel();
        if (previewPlayer != null) {
            previewPlayer.release();
            previewPlayer = null;
        }
        super.onDestroy();
    }

    /**
     * A click on a channel: the channel already in the preview opens the full player, any other
     * channel is selected.
     */
    public final void loadSelectedEpg(int position) {
        // playingPosition starts at -1 and never equals a valid position, so the first click on a
        // channel always selects it.
        if (position == playingPosition) {
            findViewById(R.id.vw_player).performClick();
            return;
        }
        selectEpg(position);
    }

    /**
     * Plays the channel at position in the preview and loads its current programme and its guide.
     * Playlists have no guide.
     */
    public final void selectEpg(int position) {
        // An out-of-range position changes nothing, not even the preview.
        if (position < 0 || position >= epgList.size()) return;
        recyclerView.scrollToPosition(position);
        // The preview plays even when no guide can be loaded, for example for playlists or when
        // offline.
        playPreview(position);

        // Both earlier loads are cancelled so a slow reply for the previous channel cannot
        // overwrite this one.
        if (guideLoader != null) guideLoader.cancel();
        if (nowLoader != null) nowLoader.cancel();
        if (prefsHelper.getLoginType().equals("playlist") || !NetworkUtils.isNetworkAvailable(this)) {
            titleText.setText(R.string.err_no_data_found);
            timeText.setText("-");
            setEpgData(this, null);
            return;
        }
        String channelId = ((CatchUpChannel) epgList.get(position)).streamId;
        nowLoader = new app.tasks.EpgLoadTask(this, new EpgCallback(this, 1),
                app.text.AppUtils.buildActionFormWithExtra("get_short_epg", "stream_id", channelId,
                        prefsHelper.getUsername(), prefsHelper.getPassword()));
        nowLoader.execute();
        guideLoader = new app.tasks.EpgLoadTask(this, new EpgCallback(this, 0),
                app.text.AppUtils.buildActionFormWithExtra("get_simple_data_table", "stream_id", channelId,
                        prefsHelper.getUsername(), prefsHelper.getPassword()));
        guideLoader.execute();
    }

    /**
     * Playlist channels keep their full URL as stream id; server channels are played from
     * server/live/user/pass/id.ext like the live player does.
     */
    public final void playPreview(int position) {
        if (previewPlayer == null) return;
        playingPosition = position;
        CatchUpChannel channel = (CatchUpChannel) epgList.get(position);
        String streamUrl;
        if (prefsHelper.getLoginType().equals("playlist")) {
            streamUrl = channel.streamId;
        } else {
            // A live_format of 1 gives "ts". Any other value, including the default 0, gives
            // "m3u8".
            String format = prefsHelper.prefs.getInt("live_format", 0) == 1 ? "ts" : "m3u8";
            // is_xui defaults to true, which gives "/". For example, with is_xui false, user u,
            // pass p and stream 42, the URL is the server plus "/live/u/p/42." plus the m3u8
            // extension.
            String livePath = prefsHelper.prefs.getBoolean("is_xui", true) ? "/" : "/live/";
            streamUrl = ActivityUtils.formatServerUrl(prefsHelper.getBaseUrl()) + livePath
                    + prefsHelper.getUsername() + "/" + prefsHelper.getPassword() + "/"
                    + channel.streamId + "." + ActivityUtils.formatExtension(format);
        }
        // playingPosition is already updated when the URL is empty, but nothing is played.
        if (streamUrl == null || streamUrl.isEmpty()) return;
        // setMediaItem replaces the previous channel, and prepare is needed again after a stop in
        // onPause.
        previewPlayer.setMediaItem(MediaItem.fromUri(Uri.parse(streamUrl)));
        previewPlayer.prepare();
        previewPlayer.setPlayWhenReady(true);
    }

    /**
     * Shows the guide rows, or the "no guide" text when list is null.
     */
    public static void setEpgData(EPGTwoActivity activity, ArrayList list) {
        if (list == null) {
            // The adapter is cleared so rows of the previous channel are not kept.
            activity.epgRecyclerView.setAdapter(null);
            activity.epgRecyclerView.setVisibility(View.GONE);
            activity.emptyEpgText.setVisibility(View.VISIBLE);
            return;
        }
        activity.emptyEpgText.setVisibility(View.GONE);
        activity.epgRecyclerView.setVisibility(View.VISIBLE);
        activity.epgRecyclerView.setAdapter(new HomeAdapter(activity.prefsHelper.isTimeFormat(), list));
    }
}
