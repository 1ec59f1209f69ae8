/*
 * Plays one live channel full screen in landscape, taking the channel from the shared
 * AppState.channels list at AppState.currentIndex. onCreate builds a single ExoPlayer with a
 * bandwidth meter, an HTTP data source factory, a track selector and a media session, then wires
 * every control button to a PlayerControlClickListener2 with its own numeric action code.
 * playChannel turns the current channel into a stream URL, picks a MediaSource type from the URL,
 * and starts playback; previous and next only move AppState.currentIndex and call recreate(), so
 * the whole activity and its player are torn down and built again for each channel change. With
 * paging enabled, moving past the last loaded channel first asks loadLivePage for another page.
 * The channel list, info panel, lock overlay and picture-in-picture each switch the controller on
 * or off, and the lifecycle callbacks pause or resume playback and start or stop the repeating
 * update task on the main-thread handler.
 */
package lantevik.streambox.activity;

import android.app.AppOpsManager;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Pair;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AlertDialog;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.Tracks;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.DefaultLoadControl;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.media3.session.MediaSession;
import androidx.media3.ui.PlayerView;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import app.ui.ContentAdapter;

import app.player.events.PlayerEventHandler;

import app.handlers.ExoPlayerLiveUpdateTask;

import base.BaseActivity;

import cache.AppState;

import controls.AudioTrackClickListener;
import controls.BrightnessControl;

import device.DeviceUtils;

import app.account.DialogClickListener;

import app.handlers.BackPressCallback;
import handlers.BatteryReceiver;
import app.handlers.DispatchListener;
import app.handlers.ExoPlayerLiveCountTask;
import app.handlers.ExoPlayerLiveRunnable;
import app.handlers.ExoPlayerLiveTrackListener;
import app.handlers.LiveStreamScrollListener;
import app.handlers.PlayerControlClickListener2;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import app.handlers.LivePageCallback;

import errors.ServerErrorHandler;

import model.CatchUpChannel;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import lantevik.streambox.utils.player.CustomPlayerView;

import network.NetworkUtils;

import player.PlayerUtils;

import app.tasks.ChannelListTask;
import tasks.LivePagingTask;
import app.tasks.EpgLoadTask;

import screen.ActivityUtils;

import com.google.common.collect.UnmodifiableListIterator;

/**
 * Nearly all state is held in public fields, so the helper objects built with this activity as an
 * argument (listeners, runnables, tasks and callbacks) can read and change it directly.
 */
public class ExoPlayerLiveActivity extends BaseActivity {

    /**
     * One cookie store kept for the whole process, with its policy set in the static block below;
     * onCreate makes it the JVM-wide default CookieHandler, which the HTTP data sources read
     * cookies from.
     */
    public static final CookieManager cookieManager = new CookieManager();

    public LinearLayout epgLayout;
    public ImageView nextButton, previousButton, playButton, resetButton, favoriteButton;
    public ExoPlayer player;
    public CustomPlayerView playerView;

    public TextView epgTitleText, epgTimeText, titleText;
    public ProgressBar progressBar;
    public int aspectMode = 1;
    public boolean isTv;
    public DefaultDataSource.Factory dataSourceFactory;
    /**
     * playChannel only requests the short EPG when this is 0 or 1.
     */
    public int streamType = 0;
    public boolean screenLocked = false;
    public View lockOverlay;
    public View lockOverlayContent;
    public ImageView lockButton;
    public ImageView unlockButton;
    /**
     * Posted on lockOverlay with a 3000 ms delay by showLockOverlay and removed again by
     * hideLockOverlay and by setScreenLocked(false), so at most one pending hide is queued.
     */
    public final ExoPlayerLiveRunnable hideOverlayTask = new ExoPlayerLiveRunnable(this, 3);
    public PrefsManager userSession;
    public boolean inPipMode = false, infoPanelVisible = false, channelListVisible = false;
    public StreamDatabaseHelper dbHelper;
    public PlayerEventHandler playerListener;
    public LoudnessEnhancer loudnessEnhancer;
    public AudioManager audioManager;
    /**
     * Main-looper handler that runs updateTask; onStart posts the task and onStop removes it, so
     * it runs only while the activity is started.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ExoPlayerLiveUpdateTask updateTask = new ExoPlayerLiveUpdateTask(this, 6);
    public AdManager prefsHelper;
    public BatteryReceiver batteryReceiver;
    public DefaultBandwidthMeter bandwidthMeter;
    /**
     * Cancelled in onDestroy when set; nothing shown here creates it.
     */
    public CountDownTimer hideTimer;
    // Usage-time limit flags read by PlayerEventHandler before it starts the PlayerTimeoutTimer.
    public boolean isTimerSuppressed, isTimerDisabled, isTimerDone;
    /**
     * controllerTakesCenterKey makes onKeyDown swallow the center and enter keys without toggling
     * playback; controlsShown is read and cleared by the TV back-key path.
     */
    public boolean controllerTakesCenterKey, controlsShown;
    public long overlayTimeoutMs;
    public ContentAdapter channelListAdapter;
    public ImageView videoTracksButton;
    public ImageView audioTracksButton;
    public ImageView subtitleButton;
    public MediaSession playerHolder;
    /**
     * Paging is on only when the intent asked for it and the activity opens on page 0 of a
     * non-empty category; onCreate turns it off in every other case.
     */
    public boolean livePaging = false;
    public String pageType = "online", categoryId = "";
    public int pageNumber = 0, totalPages = 1;
    /**
     * Channels per page of the list tasks: LivePagingTask pages server logins by 20 and
     * ChannelListTask pages playlists by 35.
     */
    public int channelsPerPage = 20;
    /**
     * loadingPage blocks a second page request while one is running; allPagesLoaded stops
     * loadLivePage, hides nothing by itself, and makes the next button depend only on the loaded
     * list.
     */
    public boolean loadingPage = false, allPagesLoaded = false;
    public int pageCounter = 0;
    /**
     * Channel count of the category in the local cache, set by ExoPlayerLiveCountTask.
     */
    public int lastState = 0;
    public TextView clockText;
    public TextView resolutionText;

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_player_live;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        ActivityUtils.configureWindow(this);
        ActivityUtils.applyTheme(this);
        // Any exception from the full-screen call is ignored, so the activity keeps going with the
        // normal window.
        try {
            ActivityUtils.setFullscreen(getWindow());
        } catch (Exception ignored) {}
        ActivityUtils.setupLocale(this);

        isTv = DeviceUtils.isTvDevice(this);
        // Minutes converted to milliseconds: a refresh interval of 5 gives 5 × 60000 = 300000 ms.
        overlayTimeoutMs = AppState.refreshIntervalMinutes * 60000L;

        prefsHelper = new AdManager(this);
        userSession = new PrefsManager(this);
        dbHelper = new StreamDatabaseHelper(this);

        // Live paging intent detection
        Intent intent = getIntent();
        // A null intent or a missing extra leaves paging off, so next at the end of the list wraps
        // back to the first channel.
        livePaging = intent != null && intent.getBooleanExtra("enable_live_paging", false);
        if (livePaging) {
            String pt = intent.getStringExtra("pageType");
            if (pt != null) pageType = pt;
            String ci = intent.getStringExtra("cat_id");
            if (ci != null) categoryId = ci;
            pageNumber = intent.getIntExtra("isPage", 0);
            // For a playlist login the page size becomes 35, so 70 cached channels give an
            // estimate of 70 / 35 + 1 = 3 pages.
            if (pageNumber == 0 && !categoryId.isEmpty()) {
                if ("playlist".equals(pageType)) channelsPerPage = 35;
                int currentCount = AppState.channels.size();
                // Initial page estimate from channels already loaded, 20 per page for a server
                // login: 45 channels gives 45 / 20 + 1 = 3, and 0 channels gives 1. The count task
                // started next may replace it.
                totalPages = Math.max(1, (currentCount / channelsPerPage) + 1);
                // The count task is handed the page number, page type and category; loadLivePage
                // later asks for the page numbered totalPages.
                if (livePaging) {
                    new ExoPlayerLiveCountTask(this, pageNumber, pageType, categoryId).execute();
                }
            } else {
                // Paging is dropped when the activity opens on a page other than 0 or without a
                // category, leaving the list to wrap at its end.
                livePaging = false;
            }
        }

        titleText = findViewById(R.id.tv_player_title);
        resolutionText = findViewById(R.id.tv_live_resolution);
        clockText = findViewById(R.id.tv_live_clock);
        // Runs before the player exists, so the label shows "--" and the clock is filled in once
        // at start.
        updateResolutionLabel();
        progressBar = findViewById(R.id.pb_player);
        resetButton = findViewById(R.id.iv_reset);
        playButton = findViewById(R.id.iv_play);
        favoriteButton = findViewById(R.id.iv_player_fav);
        subtitleButton = findViewById(R.id.exo_subtitle);
        videoTracksButton = findViewById(R.id.exo_video_tracks);
        audioTracksButton = findViewById(R.id.exo_audio_tracks);
        epgLayout = findViewById(R.id.ll_player_epg);
        epgTitleText = findViewById(R.id.tv_epg_title);
        epgTimeText = findViewById(R.id.tv_epg_time);
        previousButton = findViewById(R.id.iv_previous);
        nextButton = findViewById(R.id.iv_next);

        // Long.MIN_VALUE + 1, the value Media3 exposes as C.TIME_UNSET, given to every key except
        // 0.
        Long unset = -9223372036854775807L;
        Context applicationContext = getApplicationContext();
        // Keys are Media3 network-type constants; key 0 starts at 1,000,000 bits per second (1
        // Mbps) and the other listed types get the unset marker.
        HashMap<Integer, Long> initialBitrates = new HashMap<>(8);
        initialBitrates.put(0, 1000000L);
        initialBitrates.put(2, unset);
        initialBitrates.put(3, unset);
        initialBitrates.put(4, unset);
        initialBitrates.put(5, unset);
        initialBitrates.put(10, unset);
        initialBitrates.put(9, unset);
        initialBitrates.put(7, unset);
        DefaultBandwidthMeter.Builder bandwidthMeterBuilder = new DefaultBandwidthMeter.Builder(applicationContext);
        for (java.util.Map.Entry<Integer, Long> estimate : initialBitrates.entrySet()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(estimate.getKey(), estimate.getValue());
        }
        bandwidthMeter = bandwidthMeterBuilder.build();
        // Must come after the bandwidth meter is built, because buildDataSourceFactory reads the
        // bandwidthMeter field and would otherwise register a null transfer listener.
        dataSourceFactory = buildDataSourceFactory(true);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // buildDataSourceFactory just above installs a fresh CookieManager of its own as the
        // default, so this check finds a different handler and puts the shared static one back;
        // later calls of buildDataSourceFactory from playChannel replace the default again.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }
        // Hides the subtitle, video-track and audio-track buttons until track information says
        // which ones apply.
        updateSubtitleIcons(false, false, false);

        DefaultExtractorsFactory extractorsFactory = PlayerUtils.createExtractorsFactory();
        // Hardware decoding stays on unless the "hardware_decoding" preference is set to false.
        boolean isHardwareDecoding = userSession.prefs.getBoolean("hardware_decoding", true);
        DefaultRenderersFactory renderersFactory = PlayerUtils.createRenderersFactory(this, isHardwareDecoding);
        DefaultTrackSelector trackSelector = PlayerUtils.createTrackSelector(this);
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
        DefaultLoadControl loadControl = loadControlBuilder.build();
        // playChannel builds its own MediaSource and passes it through setMediaSource, which does
        // not go through this factory.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);
        ExoPlayer.Builder playerBuilder = new ExoPlayer.Builder(this, renderersFactory);
        playerBuilder.setTrackSelector(trackSelector);
        // The load control must be set before playerBuilder.build() builds the player.
        playerBuilder.setLoadControl(loadControl);
        playerBuilder.setMediaSourceFactory(mediaSourceFactory);
        player = playerBuilder.build();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // The second argument lets the player handle audio focus itself, pausing and resuming on
        // focus changes.
        player.setAudioAttributes(audioAttributes, true);
        // Pausing when headphones are unplugged is turned on only for devices that are not TVs.
        player.setHandleAudioBecomingNoisy(!isTv);
        // Building the session can throw; the error is swallowed and playerHolder stays null,
        // which onDestroy checks before releasing it.
        if (playerHolder != null) playerHolder.release();
        try {
            playerHolder = new MediaSession.Builder(this, player).build();
        } catch (Exception ignored) {}

        playerView = findViewById(R.id.nSoftsPlayerView);
        playerView.setPlayer(player);
        playerView.setUseController(true);
        playerView.requestFocus();
        // Taps do not hide the controller, and it appears on its own when playback state changes.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);
        playerView.setBrightnessControl(new BrightnessControl(this));

        playerView.setControllerVisibilityListener(new ExoPlayerLiveTrackListener(this));

        PlayerUtils.setupPlayerView(this, playerView);

        // The listener is kept in a field so onDestroy can detach it from the player before
        // release.
        playerListener = new PlayerEventHandler(this, 2);
        player.addListener(playerListener);

        resetButton.setOnClickListener(new PlayerControlClickListener2(this, 3));

        playButton.setOnClickListener(new PlayerControlClickListener2(this, 5));
        if (isTv) playButton.requestFocus();

        // Playlist logins have no favorites, so the button is removed for them; favorites are read
        // from dbHelper only for "one_ui" and "stream" logins.
        if (userSession.getLoginType().equals("playlist")) favoriteButton.setVisibility(View.GONE);
        favoriteButton.setOnClickListener(new PlayerControlClickListener2(this, 6));
        previousButton.setOnClickListener(new PlayerControlClickListener2(this, 7));
        nextButton.setOnClickListener(new PlayerControlClickListener2(this, 8));
        findViewById(R.id.ll_multiple_screen).setOnClickListener(new PlayerControlClickListener2(this, 9));

        ImageView batteryImageView = findViewById(R.id.exo_battery_info);
        // The battery icon is driven by the sticky ACTION_BATTERY_CHANGED broadcast only on non-TV
        // devices; onDestroy unregisters the receiver only when this branch created it.
        if (!isTv) {
            batteryReceiver = new BatteryReceiver(batteryImageView, 1);
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, ifilter);
        } else {
            batteryImageView.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.ll_aspect_ratio).setOnClickListener(new PlayerControlClickListener2(this, 10));
        findViewById(R.id.exo_media_info).setOnClickListener(new PlayerControlClickListener2(this, 11));
        findViewById(R.id.iv_back_player).setOnClickListener(new PlayerControlClickListener2(this, 12));

        ImageView pipButton = findViewById(R.id.exo_pip);
        // The PiP button gets a click action only when isPipSupported passes; otherwise it takes
        // no layout space.
        if (isPipSupported()) {
            pipButton.setVisibility(View.VISIBLE);
            pipButton.setOnClickListener(new PlayerControlClickListener2(this, 13));
        } else {
            pipButton.setVisibility(View.GONE);
        }

        ImageView controllerClose = findViewById(R.id.exo_controller_close);
        if (!isTv) {
            // On TV the close button is removed instead, since the controller is driven by the
            // remote.
            controllerClose.setOnClickListener(new PlayerControlClickListener2(this, 4));
        } else {
            if (controllerClose.getVisibility() != View.GONE) controllerClose.setVisibility(View.GONE);

        }

        subtitleButton.setOnClickListener(new PlayerControlClickListener2(this, 14));
        videoTracksButton.setOnClickListener(new PlayerControlClickListener2(this, 15));
        audioTracksButton.setOnClickListener(new PlayerControlClickListener2(this, 16));

        ImageView streamFormatButton = findViewById(R.id.exo_stream_format);
        // Only "stream" and "one_ui" logins get the stream-format button; other login types hide
        // it.
        if (userSession.getLoginType().equals("stream") || userSession.getLoginType().equals("one_ui")) {
            streamFormatButton.setOnClickListener(new PlayerControlClickListener2(this, 17));
        } else {
            streamFormatButton.setVisibility(View.GONE);
        }

        lockOverlay = findViewById(R.id.player_lock_overlay);
        lockOverlayContent = findViewById(R.id.player_lock_overlay_content);
        lockButton = findViewById(R.id.exo_lock);
        unlockButton = findViewById(R.id.btn_unlock_player);

        // On TV the lock feature is removed; on other devices all three lock views get listeners
        // and the screen starts unlocked, which also turns the controller on and hides the overlay
        // content.
        if (isTv) {
            if (lockButton != null) lockButton.setVisibility(View.GONE);
            if (lockOverlay != null) lockOverlay.setVisibility(View.GONE);
        } else {
            if (lockOverlay != null) {
                lockOverlay.setOnClickListener(new PlayerControlClickListener2(this, 21));
            }
            if (lockButton != null) {
                lockButton.setOnClickListener(new PlayerControlClickListener2(this, 0));
            }
            if (unlockButton != null) {
                unlockButton.setOnClickListener(new PlayerControlClickListener2(this, 1));
            }
            setScreenLocked(false);
        }

        // onCreate runs on the UI thread, so runOnUiThread executes this runnable at once rather
        // than queuing it.
        runOnUiThread(new ExoPlayerLiveRunnable(this, 0));

        if (isTv) {
            findViewById(R.id.iv_back_player).setVisibility(View.GONE);
        }
        // Registered against this activity's lifecycle, so the callback is dropped automatically
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 5));
    }

    /**
     * Rebuilds the loudness enhancer for the given audio session, releasing the old one first so
     * two enhancers are never attached; an id of 0 or below returns without change, and a failure
     * leaves loudnessEnhancer null, which adjustVolume reads as "no boost available".
     */
    public final void setLoudnessGain(int audioSessionId) {
        try {
            if (audioSessionId <= 0) return;
            AudioEffect previous = loudnessEnhancer;
            if (previous != null) {
                previous.release();
            }
            loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
            // Announces the session so system equalizer apps can attach their effects to it.
            setAudioEffectSession(true);
        } catch (Exception ignored) {
            loudnessEnhancer = null;
        }
    }

    /**
     * Broadcasts the open or close audio-effect control action for the player's current audio
     * session, adding the movie content type only when opening; the player must still be non-null,
     * which is why onDestroy calls this before releasing it.
     */
    public final void setAudioEffectSession(boolean open) {
        Intent intent = new Intent(
                open ? AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION
                        : AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION
        );
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        if (open) intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MOVIE);
        try {
            sendBroadcast(intent);
        } catch (Exception ignored) {}
    }

    /**
     * Builds the data source factory used for all HTTP stream loads; when enableBandwidthMeter is
     * false no transfer listener is set, so those loads do not feed the bandwidth estimate.
     */
    public final DefaultDataSource.Factory buildDataSourceFactory(boolean enableBandwidthMeter) {
        DefaultBandwidthMeter metter = enableBandwidthMeter ? bandwidthMeter : null;
        // Each call installs a new CookieManager as the JVM-wide default CookieHandler, replacing
        // whatever handler was set before.
        CookieManager manager = new CookieManager();
        manager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(manager);

        DefaultHttpDataSource.Factory config = new DefaultHttpDataSource.Factory();

        // A non-empty user-agent preference wins; an empty one falls back to Media3's generated
        // agent built from the app name.
        config.setUserAgent(userSession.getAgentName().isEmpty() ? Util.getUserAgent(this, getString(R.string.app_name)) : userSession.getAgentName());
        config.setTransferListener(metter);
        // Redirects between http and https are followed, and a POST stays a POST across a 302
        // redirect.
        config.setAllowCrossProtocolRedirects(true);
        config.setKeepPostFor302Redirects(true);
        return new DefaultDataSource.Factory(this, config);
    }

    // ── Live paging helpers ────────────────────────────────────────────────

    public final void loadLivePage(ExoPlayerLiveRunnable onLoaded) {
        if (livePaging && !loadingPage && !allPagesLoaded) {
            loadingPage = true;
            LivePageCallback paging = new LivePageCallback(this, onLoaded);
            if ("playlist".equals(pageType)) {
                new ChannelListTask(this, totalPages, categoryId, paging).execute();
                return;
            }
            new LivePagingTask(this, totalPages, categoryId, pageNumber, paging).execute();
            return;
        }
        if (onLoaded != null) {
            onLoaded.run();
        }
    }

    // ── Navigation ──────────────────────────────────────────────────────────

    public final void playPreviousChannel() {
        if (checkPlaybackAvailable()) return;
        if (AppState.currentIndex > 0) {
            AppState.currentIndex--;
        } else {
            AppState.currentIndex = AppState.channels.size() - 1;
        }
        recreate();
    }

    /**
     * Three cases: a next channel is already loaded, so step forward; the list ended but paging
     * has pages left, so load one and let the runnable continue; or the list is fully loaded, so
     * wrap to index 0. With 10 channels at index 9 and paging finished, the index becomes 0.
     */
    public final void playNextChannel() {
        if (checkPlaybackAvailable()) return;
        if (AppState.currentIndex < AppState.channels.size() - 1) {
            AppState.currentIndex++;
            recreate();
        } else if (livePaging && !allPagesLoaded) {
            loadLivePage(new ExoPlayerLiveRunnable(this, 2));
        } else {
            AppState.currentIndex = 0;
            recreate();
        }
    }

    /**
     * Starts the channel at AppState.currentIndex. It returns early, with nothing played, when the
     * availability check fails, the player is gone, the list is empty or the index is outside the
     * list.
     */
    public final void playChannel() {
        if (checkPlaybackAvailable()) return;
        if (player == null) return;
        ArrayList<CatchUpChannel> channels = AppState.channels;
        if (channels.isEmpty()) return;
        int index = AppState.currentIndex;
        if (index < 0 || index >= channels.size()) return;

        // The channel-list button is wired here instead of in onCreate, so it only works after a
        // valid channel has been reached.
        findViewById(R.id.ll_channels_list).setOnClickListener(new PlayerControlClickListener2(this, 2));
        // A visible reset button means the previous and next buttons were swapped out; starting a
        // channel restores them.
        if (resetButton.getVisibility() == View.VISIBLE) {
            resetButton.setVisibility(View.GONE);
            previousButton.setVisibility(View.VISIBLE);
            nextButton.setVisibility(View.VISIBLE);
        }
        titleText.setText(channels.get(AppState.currentIndex).name);
        if (userSession.getLoginType().equals("one_ui") || userSession.getLoginType().equals("stream")) {
            favoriteButton.setImageResource(dbHelper.hasRecentLive("fav_live", channels.get(AppState.currentIndex).streamId)
                    ? R.drawable.ic_favorite
                    : R.drawable.ic_favorite_border);
        }

        String streamUrl;
        // For a playlist login the stored streamId is already the full stream URL, and there is no
        // EPG panel.
        if (userSession.getLoginType().equals("playlist")) {
            streamUrl = channels.get(AppState.currentIndex).streamId;
            epgLayout.setVisibility(View.GONE);
        } else {
            // live_format 1 selects "ts" and any other value selects "m3u8"; is_xui defaults to
            // true, which drops the "/live" path segment. The URL is the formatted server URL, the
            // path, then username, password and streamId separated by "/", then "." and the
            // formatted extension.
            String format = userSession.prefs.getInt("live_format", 0) == 1 ? "ts" : "m3u8";
            boolean isXui = userSession.prefs.getBoolean("is_xui", true);
            String serverUrl = userSession.getBaseUrl();
            String userName = userSession.getUsername();
            String password = userSession.getPassword();
            String streamId = channels.get(AppState.currentIndex).streamId;
            String livePath = isXui ? "/" : "/live/";
            StringBuilder builder = new StringBuilder();
            builder.append(ActivityUtils.formatServerUrl(serverUrl));
            builder.append(livePath);
            builder.append(userName);
            builder.append("/");
            builder.append(password);
            builder.append("/");
            builder.append(streamId);
            builder.append(".");
            streamUrl = builder.append(ActivityUtils.formatExtension(format)).toString();
            // The short EPG for this stream is fetched only for stream types 0 and 1 and only
            // while a network is available; DispatchListener receives the result.
            if ((streamType == 0 || streamType == 1) && NetworkUtils.isNetworkAvailable(this)) {
                new EpgLoadTask(this, new DispatchListener(this, 3),
                        app.text.AppUtils.buildActionFormWithExtra("get_short_epg", "stream_id",
                                channels.get(AppState.currentIndex).streamId,
                                userSession.getUsername(), userSession.getPassword())).execute();
            }
        }
        // A playlist channel with a null streamId stops here, before any media source is built.
        if (streamUrl == null) return;

        Uri uri = Uri.parse(streamUrl);
        // Media3 content-type constants: 0 is DASH, 1 is SmoothStreaming, 2 is HLS, 3 is RTSP and
        // 4 is any other (progressive) URL.
        int contentType = Util.inferContentType(uri);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        MediaItem.LocalConfiguration localConfig = mediaItem.localConfiguration;
        MediaSource mediaSource;
        if (contentType == 0) {
            // Segment loads use the shared factory with the bandwidth meter, while the manifest
            // uses a separate factory without it, so manifest fetches do not sway the bitrate
            // estimate.
            DefaultDashChunkSource.Factory chunkSourceFactory = new DefaultDashChunkSource.Factory(dataSourceFactory);
            DefaultDataSource.Factory manifestDataSourceFactory = buildDataSourceFactory(false);
            mediaSource = new DashMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory).createMediaSource(mediaItem);
        } else if (contentType == 1) {
            DefaultSsChunkSource.Factory chunkSourceFactory = new DefaultSsChunkSource.Factory(dataSourceFactory);
            DefaultDataSource.Factory manifestDataSourceFactory = buildDataSourceFactory(false);
            mediaSource = new SsMediaSource.Factory(chunkSourceFactory, manifestDataSourceFactory).createMediaSource(mediaItem);
        } else if (contentType == 2) {
            mediaSource = new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);
        } else if (contentType == 3) {
            // RTSP uses its own transport and never goes through dataSourceFactory or its user
            // agent and cookies.
            mediaSource = new RtspMediaSource.Factory().createMediaSource(mediaItem);
        } else if (contentType == 4) {
            DefaultExtractorsFactory extractorsFactory = PlayerUtils.createExtractorsFactory();
            DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
            DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
            // getClass() throws NullPointerException when the item has no local configuration, so
            // a media item without a URI fails here instead of later.
            localConfig.getClass();
            DrmSessionManager drmSessionManager = drmProvider.get(mediaItem);
            // The same DRM session manager is returned for every item, and loading is re-checked
            // after each 1048576 bytes (1 MiB) read.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setDrmSessionManagerProvider(unused -> drmSessionManager)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy)
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem);
        } else {
            DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
            Object lock = new Object();
            DefaultLoadErrorHandlingPolicy loadErrorPolicy = new DefaultLoadErrorHandlingPolicy();
            localConfig.getClass();
            mediaItem.localConfiguration.getClass();
            MediaItem.DrmConfiguration drmConfig = mediaItem.localConfiguration.drmConfiguration;
            DrmSessionManager drmSessionManager;
            // Without a DRM configuration the source is told DRM is unsupported, so only clear
            // content can play.
            if (drmConfig == null) {
                drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
            } else {
                synchronized (lock) {
                    DrmSessionManager manager;
                    if (!drmConfig.equals(null)) {
                        manager = new DefaultDrmSessionManagerProvider().get(mediaItem);
                    } else {
                        manager = null;
                    }
                    manager.getClass();
                    drmSessionManager = manager;
                }
            }
            DrmSessionManager finalDrmSessionManager = drmSessionManager;
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory)
                    .setDrmSessionManagerProvider(unused -> finalDrmSessionManager)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy)
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem);
        }

        // Order matters: the source is attached, the loudness enhancer is rebuilt for the player's
        // audio session, then prepare starts loading and playWhenReady starts playback as soon as
        // enough is buffered.
        player.setMediaSource(mediaSource);
        setLoudnessGain(player.getAudioSessionId());
        player.prepare();
        player.setPlayWhenReady(true);
        playButton.setImageResource(R.drawable.ic_pause);
        playButton.setVisibility(View.VISIBLE);

        int current = AppState.currentIndex;
        int lastIndex = channels.size() - 1;
        // The previous button is hidden on the first channel, although the media-previous key
        // still wraps to the last one.
        previousButton.setVisibility(current > 0 ? View.VISIBLE : View.INVISIBLE);
        // More channels may still come from the next page
        boolean hasNext = current < lastIndex || (livePaging && !allPagesLoaded);
        nextButton.setVisibility(hasNext ? View.VISIBLE : View.INVISIBLE);

        // Adds the channel to the recent list kept to the "live_limit" preference (20 by default);
        // a database error is ignored so playback is not affected.
        if (userSession.getLoginType().equals("one_ui") || userSession.getLoginType().equals("stream")) {
            try {
                dbHelper.addRecentLive("recent_live", channels.get(AppState.currentIndex),
                        userSession.prefs.getInt("live_limit", 20));
            } catch (Exception ignored) {}
        }
    }

    // ── Audio / Volume ──────────────────────────────────────────────────────

    public final void adjustVolume(boolean isVolumeUp, boolean isShortPress) {
        playerView.removeCallbacks(playerView.hideRunnable);

        int currentVolume = AppUtils.getVolumeLevel(this, false, audioManager);
        int maxVolume = AppUtils.getVolumeLevel(this, true, audioManager);
        boolean isVolumeNotMute = currentVolume != 0;
        boolean canBoost = isShortPress && loudnessEnhancer != null;

        if (currentVolume != maxVolume || !isVolumeUp) {
            AppUtils.adjustVolume(this, audioManager, playerView, isVolumeUp, currentVolume);
        } else {
            AppUtils.applyVolumeBoost(playerView, loudnessEnhancer, isVolumeUp, canBoost, maxVolume);
        }

        playerView.setIconVolume(isVolumeNotMute);
        playerView.setHighlight(false);
        playerView.postDelayed(playerView.hideRunnable, 800);
    }

    // ── Playback actions ────────────────────────────────────────────────────

    public final void updateSubtitleIcons(boolean show, boolean hasVideo, boolean hasAudio) {
        if (isFinishing()) return;
        if (show) subtitleButton.setImageResource(R.drawable.ic_closed_captioning);
        subtitleButton.setVisibility(show ? View.VISIBLE : View.GONE);
        videoTracksButton.setVisibility(hasVideo ? View.VISIBLE : View.GONE);
        audioTracksButton.setVisibility(hasAudio ? View.VISIBLE : View.GONE);
    }

    /**
     * Lists the current tracks in a single-choice dialog: audio builds its own labels, video adds
     * an "auto" entry first. A null player does nothing.
     */
    public final void showTrackSelector(boolean isAudio) {
        ExoPlayer localPlayer = player;
        if (localPlayer == null) return;
        if (isAudio) {
            ExoPlayerLiveTrackListener trackListener = new ExoPlayerLiveTrackListener(this);
            Tracks tracks = localPlayer.getCurrentTracks();
            ArrayList<Tracks.Group> audioGroups = new ArrayList<>();
            UnmodifiableListIterator<Tracks.Group> iterator = tracks.getGroups().listIterator(0);
            while (iterator.hasNext()) {
                Tracks.Group group = iterator.next();
                // Type 1 is Media3's audio track type.
                if (group.getMediaTrackGroup().type == 1) {
                    audioGroups.add(group);
                }
            }
            // With no audio groups the user gets a toast and no dialog is shown.
            if (audioGroups.isEmpty()) {
                Toast.makeText(this, getString(R.string.no_audio_tracks_available), Toast.LENGTH_SHORT).show();
                return;
            }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            dialogBuilder.setTitle("Select Audio Track");
            ArrayList<String> labels = new ArrayList<>();
            // Each entry pairs the group's position within audioGroups (the audio-only list, not
            // all of the player's groups) with the track's position in that group, in the same
            // order as labels.
            ArrayList<Pair<Integer, Integer>> trackIndexes = new ArrayList<>();
            // Stays -1 when no audio track is selected, so the dialog opens with nothing checked.
            int selected = -1;
            for (int groupIndex = 0; groupIndex < audioGroups.size(); groupIndex++) {
                Tracks.Group group = audioGroups.get(groupIndex);
                for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                    Format format = group.getTrackFormat(trackIndex);
                    String label;
                    if (format == null) {
                        label = getString(R.string.track_unknown);
                    } else {
                        StringBuilder builder = new StringBuilder();
                        String name = format.label;
                        int sampleRate = format.sampleRate;
                        int channelCount = format.channelCount;
                        String language = format.language;
                        // Label order: the track's own label, else the language's display name in
                        // the device locale, then channel count and sample rate. A track with
                        // language "en", 2 channels and 48000 Hz gives "English (2ch) 48kHz" on an
                        // English device.
                        if (name != null) {
                            builder.append(name);
                        } else if (language != null) {
                            try {
                                // Locale.Builder rejects ill-formed language codes with
                                // IllformedLocaleException, a subclass of
                                // IllegalArgumentException, and the raw code is shown in that
                                // case.
                                String displayLanguage = new Locale.Builder().setLanguage(language.trim()).build()
                                        .getDisplayLanguage();
                                if (!displayLanguage.isEmpty()) {
                                    builder.append(displayLanguage);
                                }
                            } catch (IllegalArgumentException e) {
                                builder.append(language);
                            }
                        }
                        if (channelCount != -1) {
                            builder.append(" (");
                            builder.append(channelCount);
                            builder.append("ch)");
                        }
                        if (sampleRate != -1) {
                            builder.append(" ");
                            // Integer division drops the fraction: 44100 Hz shows as "44kHz".
                            builder.append(sampleRate / 1000);
                            builder.append("kHz");
                        }
                        label = app.text.AppUtils.builderOrDefault(builder, getString(R.string.track_unknown));
                    }
                    labels.add(label);
                    trackIndexes.add(new Pair<>(groupIndex, trackIndex));
                    if (group.isTrackSelected(trackIndex)) {
                        // Dialog positions run across all audio groups, so the checked item is the
                        // position of the selected track in the flattened list.
                        selected = trackIndexes.size() - 1;
                    }
                }
            }
            CharSequence[] items = labels.toArray(new String[0]);
            AudioTrackClickListener clickListener = new AudioTrackClickListener(trackIndexes, trackListener);
            dialogBuilder.setSingleChoiceItems(items, selected, clickListener);
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            dialogBuilder.show();
            return;
        }

        ExoPlayerLiveTrackListener trackListener = new ExoPlayerLiveTrackListener(this);
        Tracks tracks = localPlayer.getCurrentTracks();
        ArrayList<String> labels = new ArrayList<>();
        labels.add(getString(R.string.track_auto));
        UnmodifiableListIterator<Tracks.Group> iterator = tracks.getGroups().listIterator(0);
        int selected = 0;
        int trackCount = 0;
        while (iterator.hasNext()) {
            Tracks.Group group = iterator.next();
            // Type 2 is Media3's video track type; all other groups are skipped.
            if (group.getMediaTrackGroup().type != 2) {
                continue;
            }
            for (int trackIndex = 0; trackIndex < group.length; trackIndex++) {
                Format format = group.getTrackFormat(trackIndex);
                String label;
                if (format == null) {
                    label = getString(R.string.track_unknown_quality);
                } else {
                    int bitrate = format.bitrate;
                    float frameRate = format.frameRate;
                    StringBuilder builder = new StringBuilder();
                    int height = format.height;
                    // A 1080-pixel, 29.97 fps, 2500000 bps track reads "1080p @ 29fps - 2.50
                    // Mbps"; the frame rate is truncated, and unknown values (-1) are left out.
                    if (height != -1) {
                        builder.append(height);
                        builder.append("p");
                    }
                    if (frameRate != -1.0F) {
                        builder.append(" @ ");
                        builder.append((int) frameRate);
                        builder.append("fps");
                    }
                    if (bitrate != -1) {
                        builder.append(" - ");
                        builder.append(String.format(Locale.US, "%.2f Mbps", Float.valueOf(bitrate / 1E06F)));
                    }
                    label = app.text.AppUtils.builderOrDefault(builder, getString(R.string.track_unknown_quality));
                }
                labels.add(label);
                // Index 0 is the "auto" entry
                if (group.isTrackSelected(trackIndex)) {
                    // Shifted by one for the leading "auto" entry; when several tracks report
                    // selected, the last one checked wins, and with none selected "auto" stays
                    // checked.
                    selected = trackCount + 1;
                }
                trackCount++;
            }
        }
        Pair<List<String>, Integer> pair = new Pair<>(labels, selected);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle(getString(R.string.select_video_track));
        CharSequence[] items = pair.first.toArray(new CharSequence[0]);
        int selectedIndex = pair.second;
        DialogClickListener clickListener = new DialogClickListener(trackListener, 2);
        dialogBuilder.setSingleChoiceItems(items, selectedIndex, clickListener);
        dialogBuilder.setNegativeButton(android.R.string.cancel, null).show();
    }

    // ── Network & Playback ──────────────────────────────────────────────────

    public final void playPause() {
        if (player.isPlaying()) {
            player.setPlayWhenReady(false);
        } else {
            player.setPlayWhenReady(true);
        }
    }



    /**
     * Returns true when playback must not proceed, after showing an error: first for an empty
     * channel list, then for no network connection.
     */
    public final boolean checkPlaybackAvailable() {
        if (AppState.channels.isEmpty()) {
            ServerErrorHandler.showMessage(this, getString(R.string.err_no_data_found), true);
            return true;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ServerErrorHandler.showMessage(
                    this,
                    getString(R.string.err_internet_not_connected),
                    true);
            return true;
        }
        return false;
    }

    /**
     * Null-safe wrapper used by the lifecycle callbacks, which can run after onDestroy has cleared
     * the player; any exception from the player is ignored.
     */
    public final void setPlayWhenReady(boolean playWhenReady) {
        try {
            if (player == null) {
                return;
            }
            player.setPlayWhenReady(playWhenReady);
        } catch (Exception ignored) {
        }
    }

    // ── Status labels ───────────────────────────────────────────────────────

    public final void updateResolutionLabel() {
        if (resolutionText != null) {
            String label = "--";
            ExoPlayer localPlayer = player;
            if (localPlayer != null) {
                if (localPlayer.getVideoFormat() != null) {
                    int height = player.getVideoFormat().height;
                    if (height >= 2160) label = "4K";
                    else if (height >= 1440) label = "2K";
                    else if (height >= 1080) label = "FHD";
                    else if (height >= 720) label = "HD";
                    else if (height > 0) label = height + "p";
                }
            }
            resolutionText.setText(label);
        }
        updateClock();
    }

    public final void updateClock() {
        if (clockText == null) return;
        // isTimeFormat selects the 12-hour pattern with AM/PM; a null session falls back to the
        // 24-hour pattern.
        String pattern = userSession != null && userSession.isTimeFormat() ? "hh:mm a" : "HH:mm";
        DateFormat dateFormat = new SimpleDateFormat(pattern, Locale.getDefault());
        clockText.setText(dateFormat.format(new Date()));
    }

    /**
     * Opening needs a player set to play with a known video format; otherwise the user is told to
     * wait and nothing changes. Opening turns the controller off, insets the video by 100 pixels
     * on each side and fills the video and audio text from the player; closing restores the
     * controller and padding and hides the panel.
     */
    public final void setPlayerInfoMode(boolean show) {
        if (show) {
            if (player == null) return;
            boolean playbackReady = player.getPlayWhenReady();
            boolean videoFormatAvailable = player.getVideoFormat() != null;
            if (!playbackReady || !videoFormatAvailable) {
                ServerErrorHandler.showMessage(
                        this,
                        getString(R.string.please_wait_a_minute),
                        true);
                return;
            }
            playerView.setUseController(false);
            playerView.setControllerAutoShow(false);
            playerView.hideController();
            playerView.setPadding(100, 100, 100, 100);
            infoPanelVisible = true;

            View videoInfoView = findViewById(R.id.ll_media);
            videoInfoView.setVisibility(View.VISIBLE);
            findViewById(R.id.vw_close).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_close).setOnClickListener(new PlayerControlClickListener2(this, 19));
            findViewById(R.id.back_player_info).setOnClickListener(new PlayerControlClickListener2(this, 20));

            if (isTv) {
                findViewById(R.id.back_player_info).requestFocus();
            }

            String videoDetails = app.text.AppUtils.videoInfo(player, true);
            ((TextView) findViewById(R.id.text_info_video)).setText(videoDetails);
            String audioDetails = app.text.AppUtils.audioInfo(player);
            ((TextView) findViewById(R.id.text_info_audio)).setText(audioDetails);

        } else {
            playerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.showController();
            playerView.setPadding(0, 0, 0, 0);
            infoPanelVisible = false;

            findViewById(R.id.vw_close).setVisibility(View.GONE);
            View videoInfoView = findViewById(R.id.ll_media);
            videoInfoView.setVisibility(View.GONE);
        }
    }

    /**
     * Opening builds a new adapter over AppState.channels each time, scrolls to and marks the
     * current channel, and keeps the adapter in channelListAdapter for the helper listeners;
     * closing restores the controller and hides the list.
     */
    public final void setChannelListVisible(boolean show) {
        if (show) {
            playerView.setUseController(false);
            playerView.setControllerAutoShow(false);
            playerView.hideController();
            playerView.setPadding(100, 100, 100, 100);
            channelListVisible = true;

            findViewById(R.id.vw_close).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_close).setOnClickListener(new PlayerControlClickListener2(this, 18));

            RecyclerView recordsView = findViewById(R.id.rv_dialog);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recordsView.setLayoutManager(layoutManager);
            recordsView.setItemAnimator(new DefaultItemAnimator());

            ContentAdapter channelList = new ContentAdapter(this, AppState.channels, new ExoPlayerLiveTrackListener(this));
            recordsView.setAdapter(channelList);
            // Each opening adds a new scroll listener, so the old ones are removed first to keep a
            // single paging listener on the list.
            recordsView.clearOnScrollListeners(); // Clear any existing listeners before re-attaching
            recordsView.addOnScrollListener(new LiveStreamScrollListener(this, layoutManager, channelList));

            recordsView.scrollToPosition(AppState.currentIndex);
            channelList.selectedPosition = AppState.currentIndex;
            channelList.notifyDataSetChanged();

            channelListAdapter = channelList;
            recordsView.setVisibility(View.VISIBLE);

            if (isTv) {
                recordsView.requestFocus();
            }
        } else {
            playerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.showController();
            playerView.setPadding(0, 0, 0, 0);
            channelListVisible = false;

            View channelDialogView = findViewById(R.id.rv_dialog);
            findViewById(R.id.vw_close).setVisibility(View.GONE);
            channelDialogView.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps screenLocked, the lock icon, the overlay, the controller and the overlay content in
     * step. While locked the controller is off, so all input goes through the overlay; the content
     * description names the action a tap will take, so a locked player reads "unlock".
     */
    public final void setScreenLocked(boolean locked) {
        screenLocked = locked;

        if (lockButton != null) {
            lockButton.setImageResource(locked ? R.drawable.ic_lock : R.drawable.ic_unlock);
            lockButton.setContentDescription(getString(locked ? R.string.unlock : R.string.lock_player));
        }

        if (lockOverlay != null) {
            if (locked) {
                lockOverlay.setVisibility(View.VISIBLE);
            } else {
                lockOverlay.setVisibility(View.GONE);
                lockOverlay.removeCallbacks(hideOverlayTask);
            }
        }

        if (playerView != null) {
            playerView.setUseController(!locked);
            playerView.setControllerAutoShow(!locked);
            if (locked) {
                playerView.hideController();
            } else {
                playerView.showController();
            }
        }

        if (locked) {
            showLockOverlay();
        } else {
            hideLockOverlay();
        }
    }

    /**
     * Resets any running animation and shows the unlock content at full size and opacity, focuses
     * the unlock button, and restarts the 3000 ms auto-hide; removing the earlier post first means
     * repeated taps restart the timer instead of queuing several hides.
     */
    public final void showLockOverlay() {
        if (lockOverlay == null || lockOverlayContent == null) return;

        lockOverlayContent.animate().cancel();
        lockOverlayContent.setAlpha(1f);
        lockOverlayContent.setScaleX(1f);
        lockOverlayContent.setScaleY(1f);
        lockOverlayContent.setVisibility(View.VISIBLE);
        if (unlockButton != null) {
            unlockButton.requestFocus();
        }

        lockOverlay.removeCallbacks(hideOverlayTask);
        lockOverlay.postDelayed(hideOverlayTask, 3000);
    }

    /**
     * Hides only the content, leaving lockOverlay's own visibility alone, so while locked its
     * click listener keeps receiving taps that bring the content back; INVISIBLE keeps the
     * content's layout space.
     */
    public final void hideLockOverlay() {
        if (lockOverlay == null || lockOverlayContent == null) return;

        lockOverlay.removeCallbacks(hideOverlayTask);
        lockOverlayContent.animate().cancel();
        lockOverlayContent.setScaleX(1f);
        lockOverlayContent.setScaleY(1f);
        lockOverlayContent.setAlpha(0f);
        lockOverlayContent.setVisibility(View.INVISIBLE);
        if (unlockButton != null) {
            unlockButton.clearFocus();
        }
    }

    // ── PiP ─────────────────────────────────────────────────────────────────

    public final boolean isPipSupported() {
        // PiP was introduced in API 26, but requires PackageManager support
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    /**
     * Enters picture-in-picture after four checks in turn: device support, the app-ops permission,
     * a live player and view, and not already being in PiP. A locked screen is unlocked first so
     * the controller state is restored.
     */
    public final void enterPip() {
        if (!isPipSupported()) {
            ServerErrorHandler.showMessage(
                    this,
                    "PiP not supported or Player not ready",
                    true);
            return;
        }

        // Check if PiP is allowed by AppOps
        boolean allow;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                mode = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getPackageName());
            } else {
                mode = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, Process.myUid(), getPackageName());
            }
            // Only MODE_ALLOWED counts; denied, ignored or default modes all open the settings
            // screen instead.
            allow = (mode == AppOpsManager.MODE_ALLOWED);
        } else {
            allow = false;
        }

        if (!allow) {
            // Opens this package's PiP settings page when some activity can handle it, then
            // returns without entering PiP either way.
            Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", getPackageName(), null));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return ;
        }

        // Player must be valid
        if (player == null || playerView == null) {
            ServerErrorHandler.showMessage(
                    this,
                    "Player not ready",
                    true);
            return;
        }


        if (screenLocked) {
            setScreenLocked(false);
        }

        // Already in PiP? ignore
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || isInPictureInPictureMode()) {
            return;
        }

        playerView.setControllerAutoShow(false);
        playerView.hideController();

        // Determine aspect ratio from video format
        ExoPlayer localPlayer = player;
        Format videoFormat = localPlayer.getVideoFormat();
        if (videoFormat != null) {
            int height = videoFormat.height;
            int width = videoFormat.width;
            View surfaceView = playerView.getVideoSurfaceView();
            // The surface is fixed to the video's own size when both dimensions are known, so the
            // small window renders the real frame size.
            if (surfaceView instanceof SurfaceView) {
                if (width > 0 && height > 0)
                    ((SurfaceView) surfaceView).getHolder().setFixedSize(width, height);
            }
        }

        // Android rejects PiP aspect ratios outside 2.39:1 and 1:2.39, so the ratio is clamped: a
        // 3840 × 1080 video (about 3.56) becomes 239/100.
        Rational maxRatio = new Rational(239, 100);
        Rational minRatio = new Rational(100, 239);

        Rational ratio = app.text.AppUtils.aspectRatio(videoFormat);

        if (ratio.floatValue() > maxRatio.floatValue()) {
            ratio = maxRatio;
        } else if (ratio.floatValue() < minRatio.floatValue()) {
            ratio = minRatio;
        }

        PictureInPictureParams params =
                new PictureInPictureParams.Builder()
                        .setAspectRatio(ratio).build();

        // A failure to enter leaves the activity as it was, with the controller already hidden.
        try {
            enterPictureInPictureMode(params);
        } catch (IllegalStateException | SecurityException ignored) {
            // PiP failures are ignored
        }
    }

    /**
     * Pressing home while a channel is playing enters PiP instead of leaving the video behind.
     */
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isPipSupported()) {
            if (player != null && player.isPlaying()) {
                enterPip();
            }
        }
    }

    /**
     * Mirrors the PiP state into inPipMode and hides the controller while in the small window,
     * restoring and showing it on return.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean inPipMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPipMode, newConfig);
        this.inPipMode = inPipMode;
        PlayerView localPlayerView = playerView;
        if (localPlayerView == null) return;
        if (inPipMode) {
            localPlayerView.setUseController(false);
            playerView.setControllerAutoShow(false);
            playerView.hideController();
        } else {
            localPlayerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.showController();
        }
    }

    /**
     * Closes the channel list first when it is open, otherwise the info panel; with neither open
     * it does nothing.
     */
    public final void dismissPlayerOverlay() {
        if (channelListVisible) {
            setChannelListVisible(false);
        } else if (infoPanelVisible) {
            setPlayerInfoMode(false);
        }
    }

    // ── Key events ──────────────────────────────────────────────────────────

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        CustomPlayerView localPlayerView = playerView;
        if (localPlayerView == null) return super.onKeyUp(keyCode, event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                localPlayerView.postDelayed(localPlayerView.hideRunnable, 800);
                break;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        ExoPlayer localPlayer = player;
        if (localPlayer == null) return super.onKeyDown(keyCode, event);

        if (screenLocked) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setScreenLocked(false);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, event.getRepeatCount() == 0);
                return true;
            }
            return true;
        }

        switch (keyCode) {
            case KeyEvent.KEYCODE_UNKNOWN:
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, event.getRepeatCount() == 0);
                return true;
            case KeyEvent.KEYCODE_BACK:
                if (screenLocked) {
                    setScreenLocked(false);
                    return true;
                }
                // An open overlay is closed before back is allowed to leave the player; on phones
                // and tablets back otherwise finishes at once.
                if (infoPanelVisible || channelListVisible) {
                    dismissPlayerOverlay();
                } else {
                    // On TV, a back press while the controls are shown hides them, and the next
                    // one exits.
                    if (!DeviceUtils.isTvDevice(this)) {
                        finish();
                        return true;
                    }
                    if (player != null && player.isPlaying()) {
                        if (controlsShown) {
                            playerView.hideController();
                            controlsShown = false;
                        } else {
                            finish();
                        }
                    } else {
                        finish();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_NEXT:
                // The media next and previous keys change channel and are then also passed to the
                // default handling.
                playNextChannel();
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                playPreviousChannel();
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_BUTTON_START:
                // While the controller takes the center key, the center and enter keys are
                // consumed without toggling.
                if (controllerTakesCenterKey)
                    return true;
                playPause();
                return true;
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                playPause();
                return true;
            case KeyEvent.KEYCODE_MEDIA_PLAY:
                localPlayer.setPlayWhenReady(true);
                return true;
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                localPlayer.setPlayWhenReady(false);
                return true;

            default:
                return super.onKeyDown(keyCode, event);
        }
    }



    // ── Lifecycle ───────────────────────────────────────────────────────────

    @Override
    public final void onDestroy() {
        // Also runs for every recreate() from a channel change. The audio-effect session is closed
        // while the player still exists, because setAudioEffectSession reads its session id; the
        // listener is detached before release, and the media session, enhancer and database
        // follow.
        super.onDestroy();
        if (hideTimer != null) {
            hideTimer.cancel();
        }
        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }
        if (player != null) {
            setAudioEffectSession(false);
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        if (playerHolder != null) {
            playerHolder.release();
            playerHolder = null;
        }
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // In multi-window mode only an active player is paused, and not in PiP; otherwise
        // setPlayWhenReady handles a null player.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if (isInMultiWindowMode()) {
                if (player != null && player.isPlaying() && !isInPictureInPictureMode()) {
                    player.setPlayWhenReady(false);
                }
            } else {
                setPlayWhenReady(false);
            }
        } else {
            setPlayWhenReady(false);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Restarting from the stopped state resumes playback; onResume sets the same flag again.
        setPlayWhenReady(true);
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The earlier post is removed first so that returning to the foreground never runs two
        // copies of the update loop.
        handler.removeCallbacks(updateTask);
        handler.post(updateTask);
    }

    @Override
    public final void onResume() {
        super.onResume();
        setPlayWhenReady(true);
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Playback and the update loop stop while the activity is not visible; in PiP the activity
        // is only paused, so both keep running there.
        setPlayWhenReady(false);
        handler.removeCallbacks(updateTask);
    }
}
