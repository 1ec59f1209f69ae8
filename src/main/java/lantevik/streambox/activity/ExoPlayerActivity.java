/*
 * Full-screen Media3 player screen that plays a movie, a series episode, a single or local URL, or
 * an AES/CTR-encrypted downloaded file, depending on the "player_type" intent extra. onCreate
 * builds the bandwidth meter, data source factory, ExoPlayer, MediaSession and the control click
 * handlers once. startPlayback then builds a stream URL or takes the given one, picks a
 * MediaSource by content type, restores a saved position and starts playing. The lock,
 * episode-list and media-info overlays each turn off the player controller while shown, and the
 * key handlers follow the isLocked and seekLocked flags they share. Lifecycle callbacks pause and
 * resume playback, add and remove the Cast listener, and on destroy save the resume position
 * before releasing the player, session, enhancer and database.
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
import android.text.TextUtils;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.Format;
import androidx.media3.common.MediaItem;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DataSource;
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
import androidx.media3.ui.PlayerControlView;
import androidx.mediarouter.app.MediaRouteButton;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ContentAdapter;

import base.BaseActivity;

import cache.AppState;

import com.google.android.gms.cast.MediaInfo;
import com.google.android.gms.cast.MediaLoadOptions;
import com.google.android.gms.cast.MediaMetadata;
import com.google.android.gms.cast.framework.CastButtonFactory;
import com.google.android.gms.cast.framework.CastContext;
import com.google.android.gms.cast.framework.CastSession;
import com.google.android.gms.cast.framework.SessionManager;
import com.nexasystems.iptvplayer.R;

import controls.BrightnessControl;
import controls.CustomTrackNameProvider;

import crypto.EncryptedDataSourceFactory;

import device.DeviceUtils;

import app.player.events.PlayerEventHandler;

import app.handlers.BackPressCallback;
import handlers.BatteryReceiver;
import app.handlers.DispatchListener;
import app.handlers.EpisodeViewHolder;
import app.handlers.PlayerControlClickListener;
import app.handlers.PlayerRunnable;

import screen.ActivityUtils;

import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.HashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import errors.ServerErrorHandler;

import model.EpisodeItem;
import model.MovieStream;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import lantevik.streambox.utils.player.CustomPlayerView;

import network.NetworkUtils;

import player.PlayerUtils;

public class ExoPlayerActivity extends BaseActivity {

    /**
     * Process-wide cookie store. onCreate installs it as the default CookieHandler so HTTP stream
     * requests share cookies. The static block below limits it to accepting cookies only from the
     * server that set them.
     */
    public static final CookieManager cookieManager = new CookieManager();

    static {
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    /**
     * Media3 session bound to the player. It is rebuilt in onCreate and released in onDestroy, and
     * stays null if building it throws.
     */
    public MediaSession playbackMonitor;
    public BatteryReceiver batteryReceiver;
    /**
     * Playback mode: "movie", "episodes", "local", "single" or "download". An empty extra falls
     * back to "single". Any other value reaches the default branch of startPlayback, which only
     * sets the title and plays nothing.
     */
    public String playerType = "";
    /**
     * Filled from intent extras in onCreate. title is also overwritten with the episode title when
     * an episode starts or is cast. movieContainer keeps ".mp4" only until a movie intent replaces
     * it with its own extra.
     */
    public String title = "", movieId = "", movieContainer = ".mp4", movieRating = "", moviePoster = "";
    public ProgressBar progressBar;
    public CustomPlayerView playerView;
    /**
     * isLocked gates onKeyDown and the controller. seekLocked sends the seek and play/pause keys
     * to default handling instead. controlsVisible decides whether the toolbar and the skip-next
     * button come back on unlock.
     */
    public boolean isTv, controlsVisible, isLocked = false, seekLocked,
            episodeListVisible = false;
    public View
            toolbar,
            lockOverlay,
            lockOverlayContent;
    public ImageView
            lockButton,
            unlockButton;
    public ExoPlayer player;
    /**
     * Chosen once in onCreate: the decrypting factory in download mode, an HTTP-backed factory
     * otherwise. Every MediaSource built in startPlayback reads its media through it, apart from
     * RTSP.
     */
    public DataSource.Factory dataSourceFactory;
    public AdManager helper;
    public PlayerEventHandler playerListener;
    public LinearLayout skipNextButton;
    public PrefsManager appConfig;
    public AudioManager audioManager;
    public LoudnessEnhancer loudnessEnhancer;
    public StreamDatabaseHelper database;
    public String videoUrl = "";
    /**
     * DefaultBandwidthMeter built in onCreate from the initial estimates. It is attached as
     * transfer listener to the media data sources, so it sees their downloaded bytes.
     */
    public DefaultBandwidthMeter trackSelector;
    public long timeLimitMillis;
    /**
     * Cancelled in onDestroy so it cannot fire after the activity is gone.
     */
    public CountDownTimer hideTimer;
    // Usage-time limit flags read by PlayerEventHandler before it starts the PlayerTimeoutTimer.
    public boolean isTimerSuppressed, isTimerDisabled, isTimerDone;
    /**
     * Key spec and AES/CTR cipher for download mode. The cipher is created once per activity
     * instance in onCreate and remains null if initialisation throws.
     */
    public SecretKeySpec secretKey;
    public Cipher cipher = null;
    // Key and IV of the downloads (MediaFileHelper.downloadAndEncrypt encrypts with these), so
    // downloaded files decrypt.
    public final byte[] cipherKey = "YOUR_AES_KEY_16B".getBytes();
    public final byte[] cipherIv = "YOUR_AES_IV_16B!".getBytes();

    /**
     * These Cast handles stay null on TV, for local and download playback, or when no shared
     * CastContext can be obtained. onPause and onResume then skip listener registration.
     */
    public CastContext castContext;
    public SessionManager sessionManager;
    public CastSession castSession;

    public int retryCount = 0;
    public int maxRetries = 1;
    /**
     * inPictureInPicture mirrors the last onPictureInPictureModeChanged call. mediaInfoVisible and
     * episodeListVisible tell closeOverlays and the back key which overlay is open.
     */
    public boolean inPictureInPicture = false, mediaInfoVisible = false;

    /**
     * Posted on lockOverlay 3000 ms after the lock overlay content is shown. It is removed
     * whenever the overlay is shown again or unlocked, so at most one copy is pending.
     */
    public final PlayerRunnable hideControlsRunnable = new PlayerRunnable(this, 3);
    /**
     * Added in onResume and removed in onPause, and only when a Cast session manager exists.
     */
    public final DispatchListener castSessionListener = new DispatchListener(this, 2);

    @Override
    public final int getLayoutId() {
        return R.layout.activity_player_exoplayer;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Force landscape
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ActivityUtils.configureWindow(this);
        ActivityUtils.setupOrientation(this);
        // Window flag setup runs after super.onCreate. A failure in applyWindowFlags is swallowed
        // so the screen still opens.
        try {
            ActivityUtils.applyWindowFlags(getWindow());
        } catch (Exception e) {
        }
        ActivityUtils.hideSystemUi(this);

        helper = new AdManager(this);
        database = new StreamDatabaseHelper(this);
        appConfig = new PrefsManager(this);
        isTv = DeviceUtils.isTvDevice(this);

        playerType = getIntent().getStringExtra("player_type");

        // A missing or empty extra means "single", the mode that plays video_url directly.
        if (TextUtils.isEmpty(playerType)) {
            playerType = "single";
        }

        Intent intent = getIntent();
        // Movie mode only stores the id and metadata here; startPlayback later builds the URL from
        // the stored server settings. "episodes" reads nothing from the intent and takes its list
        // and index from AppState.
        if ("movie".equals(playerType)) {
            movieId = intent.getStringExtra("movie_id");
            title = intent.getStringExtra("movie_title");
            movieContainer = intent.getStringExtra("movie_container");
            movieRating = intent.getStringExtra("movie_rating");
            moviePoster = intent.getStringExtra("movie_poster");
        } else if ("local".equals(playerType) || "single".equals(playerType) || "download".equals(playerType)) {
            title = intent.getStringExtra("video_name");
            videoUrl = intent.getStringExtra("video_url");
        }
        progressBar = findViewById(R.id.exo_pb_player);
        skipNextButton = findViewById(R.id.exo_skip_next);
        // Hidden at start. In episodes mode it reappears on unlock when controls are visible;
        // playNextEpisode hides it again at the last episode.
        skipNextButton.setVisibility(View.GONE);

        // Converts minutes to milliseconds: 45 minutes gives 45 * 60000 = 2,700,000 ms. The long
        // literal keeps the product in long arithmetic.
        timeLimitMillis = AppState.timeLimitMinutes * 60000L;

        // Installs the shared cookie store only when it is not already the default, so later
        // launches of this activity reuse it.
        if (CookieHandler.getDefault() != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        Long u = -9223372036854775807L;
        // Initial bitrate estimates, keyed by the int network type that setInitialBitrateEstimate
        // takes. Key 0 gets 1,000,000 bits per second; seven other keys get u.
        HashMap<Integer, Long> assetLoaderMap = new HashMap<>(8);
        assetLoaderMap.put(0, 1000000L);
        assetLoaderMap.put(2, u);
        assetLoaderMap.put(3, u);
        assetLoaderMap.put(4, u);
        assetLoaderMap.put(5, u);
        assetLoaderMap.put(10, u);
        assetLoaderMap.put(9, u);
        assetLoaderMap.put(7, u);
        DefaultBandwidthMeter.Builder bandwidthMeterBuilder = new DefaultBandwidthMeter.Builder(getApplicationContext());
        // Each entry overrides the meter's built-in estimate for that network type before build().
        for (java.util.Map.Entry<Integer, Long> estimate : assetLoaderMap.entrySet()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(estimate.getKey(), estimate.getValue());
        }
        trackSelector = bandwidthMeterBuilder.build();

        // Downloaded files are read through a decrypting factory that uses the cipherKey and
        // cipherIv fields. Every other mode reads plain HTTP, file or content URIs.
        if ("download".equals(playerType)) {
            // cipher starts null on each new activity instance, so the cipher is set up once per
            // instance.
            if (cipher == null) {
                secretKey = new SecretKeySpec(cipherKey, "AES");
                try {
                    cipher = Cipher.getInstance("AES/CTR/NoPadding");
                    cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(cipherIv));
                } catch (Exception e) {
                    // Only a log entry is written. Construction goes on, and the factory below
                    // receives whatever value cipher holds.
                    Log.e("ExoPlayerActivity", "Error onCreate mCipher: ", e);
                }
            }
            dataSourceFactory = new EncryptedDataSourceFactory(
                    cipher, secretKey, new IvParameterSpec(cipherIv), trackSelector);

        } else {
            // true attaches the bandwidth meter as transfer listener, so media downloads feed its
            // bitrate estimate.
            dataSourceFactory = createDataSourceFactory(true);
        }

        DefaultExtractorsFactory extractorsFactory = PlayerUtils.createExtractorsFactory();
        DefaultRenderersFactory renderersFactory = PlayerUtils.createRenderersFactory(this,
                appConfig.prefs.getBoolean("hardware_decoding", true));
        DefaultTrackSelector videoTrackSelector = PlayerUtils.createTrackSelector(this);

        // The default media source factory wraps the same data source factory. startPlayback still
        // builds its own MediaSource and passes it to setMediaSource.
        DefaultMediaSourceFactory mediaSourceFactory = new DefaultMediaSourceFactory(dataSourceFactory, extractorsFactory);
        DefaultLoadControl.Builder loadControlBuilder = new DefaultLoadControl.Builder();
        DefaultLoadControl loadControl = loadControlBuilder.build();

        ExoPlayer.Builder builderExo = new ExoPlayer.Builder(this, renderersFactory);
        builderExo.setTrackSelector(videoTrackSelector);
        builderExo.setLoadControl(loadControl);
        builderExo.setMediaSourceFactory(mediaSourceFactory);

        player = builderExo.build();
        AudioAttributes audioAttributes = new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // true makes the player request and follow audio focus itself.
        player.setAudioAttributes(audioAttributes, true);
        // Pausing when audio becomes noisy, such as when headphones are unplugged, is on for
        // phones and off for TV.
        player.setHandleAudioBecomingNoisy(!isTv);

        if (playbackMonitor != null) {
            playbackMonitor.release();
        }

        // Failures while building the session are ignored. playbackMonitor then stays null, and
        // onDestroy skips it.
        try {
            MediaSession.Builder builder = new MediaSession.Builder(this, player);
            playbackMonitor = builder.build();
        } catch (Exception e) {
        }

        playerView = findViewById(R.id.nSoftsPlayerView);
        playerView.setPlayer(player);
        // The VR and subtitle buttons are shown when their preferences are unset.
        playerView.setShowVrButton(appConfig.prefs.getBoolean("ui_player_vr", true));
        playerView.setShowSubtitleButton(appConfig.prefs.getBoolean("ui_player_subtitle", true));
        playerView.setShowFastForwardButton(true);
        playerView.setShowRewindButton(true);
        playerView.setShowNextButton(false);
        playerView.setShowPreviousButton(false);
        // Touch does not hide the controller. Auto-show displays it again when the playback state
        // changes.
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(true);

        playerView.setBrightnessControl(new BrightnessControl(this));

        playerView.setControllerVisibilityListener(new EpisodeViewHolder(this));

        // Replace the controller's private track name provider
        if (playerView != null) {
            // Reflection writes PlayerControlView's private trackNameProvider field, which changes
            // how track names appear in the selection menus. If the field is missing or not
            // accessible, the error is only logged and the controller keeps its own provider.
            try {
                PlayerControlView controlView = (PlayerControlView) playerView.findViewById(R.id.exo_controller);
                CustomTrackNameProvider trackNameProvider = new CustomTrackNameProvider(getResources());
                Field declaredField = PlayerControlView.class.getDeclaredField("trackNameProvider");
                declaredField.setAccessible(true);
                declaredField.set(controlView, trackNameProvider);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                Log.e("PlayerUtils", "Failed to set custom track name provider", e);
            } catch (Exception e) {
                Log.e("PlayerUtils", "Unexpected error setting track name provider", e);
            }
        }

        PlayerUtils.setupPlayerView(this, playerView);

        // One listener handles player events for the whole activity. onDestroy removes it before
        // release.
        playerListener = new PlayerEventHandler(this, 1);
        player.addListener(playerListener);

        ImageView batteryStatus = findViewById(R.id.exo_battery_info);
        // Battery status is tracked only on non-TV devices, and onDestroy unregisters the
        // receiver. On TV the icon is INVISIBLE, so it keeps its space in the toolbar layout.
        if (!isTv) {
            batteryReceiver = new BatteryReceiver(batteryStatus, 0);
            IntentFilter iF = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            registerReceiver(batteryReceiver, iF);
        } else {
            batteryStatus.setVisibility(View.INVISIBLE);
        }

        // Each control gets a PlayerControlClickListener built with its own integer code.
        findViewById(R.id.exo_resize).setOnClickListener(new PlayerControlClickListener(this, 4));

        findViewById(R.id.exo_media_info).setOnClickListener(new PlayerControlClickListener(this, 5));

        findViewById(R.id.back_player).setOnClickListener(new PlayerControlClickListener(this, 6));

        ImageView exoController = findViewById(R.id.exo_controller_close);
        // The close button is shown only on touch devices; TV hides it.
        if (!isTv) {
            exoController.setOnClickListener(new PlayerControlClickListener(this, 7));
        } else {
            if (exoController.getVisibility() != View.GONE) {
                exoController.setVisibility(View.GONE);
            }
        }

        // The episode list button appears only in episodes mode. The skip-next button stays hidden
        // here but already has its click handler.
        if ("episodes".equals(playerType)) {
            skipNextButton.setVisibility(View.GONE);
            skipNextButton.setOnClickListener(new PlayerControlClickListener(this, 8));

            findViewById(R.id.exo_episodes).setVisibility(View.VISIBLE);
            findViewById(R.id.exo_episodes).setOnClickListener(new PlayerControlClickListener(this, 9));
        }

        ImageView pipButton = findViewById(R.id.exo_pip);
        // Shown only on API 26+ devices that declare the picture-in-picture feature.
        if (isPipSupported()) {
            pipButton.setVisibility(View.VISIBLE);
            pipButton.setOnClickListener(new PlayerControlClickListener(this, 10));
        } else {
            pipButton.setVisibility(View.GONE);
        }

        toolbar = findViewById(R.id.player_toolbar);
        lockOverlay = findViewById(R.id.player_lock_overlay);
        lockOverlayContent = findViewById(R.id.player_lock_overlay_content);
        lockButton = findViewById(R.id.exo_lock);
        unlockButton = findViewById(R.id.btn_unlock_player);

        // TV removes the lock feature entirely. On touch devices the lock overlay, lock button and
        // unlock button are wired. setLockState(false) then puts the controller, toolbar and
        // overlay into their unlocked state.
        if (isTv) {
            if (lockButton != null) {
                lockButton.setVisibility(View.GONE);
            }
            if (lockOverlay != null) {
                lockOverlay.setVisibility(View.GONE);
            }
        } else {
            if (lockOverlay != null) {
                lockOverlay.setOnClickListener(new PlayerControlClickListener(this, 1));
            }

            if (lockButton != null) {
                lockButton.setOnClickListener(new PlayerControlClickListener(this, 2));
            }
            if (unlockButton != null) {
                unlockButton.setOnClickListener(new PlayerControlClickListener(this, 3));
            }
            setLockState(false);
        }

        runOnUiThread(new PlayerRunnable(this, 0));

        MediaRouteButton mediaRouteButton = findViewById(R.id.media_route_button);
        // Casting is offered only for network streams on non-TV devices.
        // CastContext.getSharedInstance can throw when Cast services are unavailable. The catch
        // then clears both handles, so lifecycle code skips Cast.
        if (isTv || "local".equals(playerType) || "download".equals(playerType)) {
            mediaRouteButton.setVisibility(View.GONE);
        } else {
            try {
                castContext = CastContext.getSharedInstance(this);
                if (castContext != null) {
                    sessionManager = castContext.getSessionManager();
                    CastButtonFactory.setUpMediaRouteButton(getApplicationContext(), mediaRouteButton);
                    mediaRouteButton.setVisibility(View.VISIBLE);
                } else {
                    mediaRouteButton.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                castContext = null;
                sessionManager = null;
                mediaRouteButton.setVisibility(View.GONE);
            }
        }

        // Register the back press handler
        BackPressCallback onBackPressedCallback = new BackPressCallback(this, 4);
        // Registered with this activity as lifecycle owner, so the dispatcher drops the callback
        // when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, onBackPressedCallback);

        // TV hides the on-screen back button; the remote's back key is handled in onKeyDown.
        if (isTv) {
            findViewById(R.id.back_player).setVisibility(View.GONE);
        }
    }

    /**
     * Closes at most one overlay per call, the episode list before media info. It does nothing
     * when neither is open, so a second back press closes the other overlay.
     */
    public final void closeOverlays() {
        // Priority 1: Close Episode List
        if (episodeListVisible) {
            setEpisodeListVisible(false);
            return;
        }
        // Priority 2: Close Media Info
        if (mediaInfoVisible) {
            setMediaInfoVisible(false);
            return;
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Pauses once the activity is no longer visible. This also pauses playback when a PiP
        // window is closed, because onPause keeps PiP playing.
        setPlayerPlaying(false);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

        // Stops a pending countdown so its callback cannot touch the destroyed activity.
        if (hideTimer != null) {
            hideTimer.cancel();
        }

        if (batteryReceiver != null) {
            unregisterReceiver(batteryReceiver);
            batteryReceiver = null;
        }

        // Saves the resume position, in milliseconds, and the percent from getPlaybackPercent
        // while the player still exists. Any exception, such as an episode index out of range, is
        // swallowed so the release steps below still run.
        try {
            if (player != null && database != null) {
                if ("movie".equals(playerType)) {
                    database.saveSeek("movie_seek", String.valueOf(player.getCurrentPosition()), String.valueOf(getPlaybackPercent()), movieId, title);
                } else if ("episodes".equals(playerType)) {
                    EpisodeItem episodeInfo = AppState.episodeList.get(AppState.episodeIndex);
                    database.saveSeek("epi_seek", String.valueOf(player.getCurrentPosition()), String.valueOf(getPlaybackPercent()), episodeInfo.episodeId, episodeInfo.episodeTitle);
                }
            }
        } catch (Exception e) {
        }
        if (player != null) {
            // The close broadcast reads the player's audio session id, so it has to run before
            // release.
            toggleAudioEffectSession(false);
            player.removeListener(playerListener);
            player.release();
            player = null;
        }
        if (playbackMonitor != null) {
            playbackMonitor.release();
            playbackMonitor = null;
        }
        if (loudnessEnhancer != null) {
            loudnessEnhancer.release();
            loudnessEnhancer = null;
        }
        // The database is closed last, after the resume position has been written.
        if (database != null) {
            database.close();
            database = null;
        }
    }

    @Override
    public final void onPause() {
        super.onPause();

        // Clean up Cast listeners
        if (castContext != null && sessionManager != null) {
            // Paired with addSessionManagerListener in onResume, so the listener is only attached
            // while the activity is in the foreground.
            sessionManager.removeSessionManagerListener(castSessionListener, CastSession.class);
        }

        // Handle Player Pause Logic
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // In PiP the activity is paused but still on screen, so playback continues. Outside
            // PiP it pauses at once.
            if (isInPictureInPictureMode()) {
                // In PiP: keep playing; onStop pauses once the window closes
            } else {
                // Not in PiP: Pause player
                setPlayerPlaying(false);
            }
        } else {
            // Older Android: Always pause
            setPlayerPlaying(false);
        }
    }

    @Override
    public final void onRestart() {
        super.onRestart();
        // Resumes what onStop paused. onResume makes the same call right after.
        setPlayerPlaying(true);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Every resume sets playWhenReady, so coming back to the screen always restarts playback.
        setPlayerPlaying(true);

        // Handle Cast Listeners
        if (castContext != null && sessionManager != null) {
            sessionManager.addSessionManagerListener(castSessionListener, CastSession.class);
        }
    }

    // PictureInPicture
    @Override
    public final void onUserLeaveHint() {
        super.onUserLeaveHint();
        // only attempt if an SDK that supports PiP and the platform/flag are allowed
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && isPipSupported()) {
            // Only auto-enter PiP if the player is set to play
            if (player != null && player.isPlaying()) {
                // Auto-entry happens only while actually playing. A paused video is left full
                // screen when the user leaves.
                enterPictureInPicture();
            }
        }
    }

    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);

        // Stored before the null check so the flag stays correct even without a player view.
        this.inPictureInPicture = isInPictureInPictureMode;

        if (playerView == null) return;

        // Controls cannot be used in the PiP window, so the controller is turned off there.
        // Leaving PiP turns it on and shows it.
        if (isInPictureInPictureMode) {
            playerView.setUseController(false);
            playerView.setControllerAutoShow(false);
            playerView.hideController();
        } else {
            playerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.showController();
        }
    }

    // --- CORE HELPER METHODS ---

    public final boolean isPipSupported() {
        // Requires both API 26+ and the device's PiP feature flag. Every PiP entry point checks
        // this first.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE);
    }

    public final void enterPictureInPicture() {
        if (!isPipSupported()) {
            ServerErrorHandler.showError(this, "PiP not supported or Player not ready", true);
            return;
        }

        boolean isPipModeEnabled = false;

        // Check the PiP app-op permission (API 26+)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AppOpsManager appOpsManager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);

            int result;
            // unsafeCheckOpNoThrow replaces checkOpNoThrow from API 29. Both return the mode for
            // this app's uid and package without throwing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                result = appOpsManager.unsafeCheckOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName());
            } else {
                result = appOpsManager.checkOpNoThrow(AppOpsManager.OPSTR_PICTURE_IN_PICTURE, android.os.Process.myUid(), getPackageName());
            }

            isPipModeEnabled = (result == AppOpsManager.MODE_ALLOWED);
        }

        // If the user has turned PiP off for this app, its PiP settings page is opened when some
        // activity handles that intent. PiP is not entered on this call.
        if (!isPipModeEnabled) {
            Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS", Uri.fromParts("package", getPackageName(), null));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return;
        }

        if ((player == null || playerView == null)) {
            ServerErrorHandler.showError(this, "Player not ready", true);
            return;
        }

        // Unlock the player before entering PiP
        if (isLocked) {
            setLockState(false);
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }

        // When already in PiP, nothing is changed.
        if (!isInPictureInPictureMode()) {
            playerView.setControllerAutoShow(false);
            playerView.hideController();

            // Match the surface size to the video size
            Format format = player.getVideoFormat();
            if (format != null) {
                int height = format.height;
                int width = format.width;
                View playerView = this.playerView.getVideoSurfaceView();
                if (playerView instanceof SurfaceView) {
                    SurfaceView surfaceView = (SurfaceView) playerView;
                    if (width > 0 && height > 0) {
                        // The fixed size makes the surface buffer match the video's pixel size. It
                        // applies only to a SurfaceView and only to positive width and height.
                        surfaceView.getHolder().setFixedSize(width, height);
                    }
                }
            }

            // PiP Aspect Ratio Logic (Max constraints 2.39:1 and 1:2.39)
            Rational maxLimit = new Rational(239, 100);
            Rational minLimit = new Rational(100, 239);
            Rational videoRatio = app.text.AppUtils.aspectRatio(format);

            // Clamps to the range the platform accepts for PiP, 100:239 to 239:100. A 2.76:1 video
            // becomes 239:100, a 16:9 video (about 1.78) is kept, and a 1:3 portrait video becomes
            // 100:239.
            Rational finalRatio;
            if (videoRatio.floatValue() > maxLimit.floatValue()) {
                finalRatio = maxLimit;
            } else if (videoRatio.floatValue() < minLimit.floatValue()) {
                finalRatio = minLimit;
            } else {
                finalRatio = videoRatio;
            }

            // Create PiP Params with NO explicit width/height
            PictureInPictureParams.Builder builder = new PictureInPictureParams.Builder()
                    .setAspectRatio(finalRatio);

            // Entering PiP may fail; the error is ignored
            try {
                enterPictureInPictureMode(builder.build());
            } catch (IllegalStateException | SecurityException e) {
            }
        }
    }

    // --- INPUT METHODS ---

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without a player, every key gets default handling.
        if (player == null) {
            return super.onKeyDown(keyCode, event);
        }

        // While locked, every key is consumed. Back unlocks, the volume keys still change volume,
        // and all other keys are swallowed.
        if (isLocked) {

            if (keyCode == KeyEvent.KEYCODE_BACK) {
                setLockState(false);
                return true;
            }

            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                // A repeat count of 0 marks the first press of a held key. Only that press passes
                // an open session to the boost.
                adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, event.getRepeatCount() == 0);
                return true;
            }

            return true;
        }

        switch (keyCode) {
            // Back closes an open overlay first. Otherwise a phone finishes at once. On TV, a
            // playing video with visible controls only hides them, and the next back press
            // finishes.
            case KeyEvent.KEYCODE_BACK:
                if (isLocked) {
                    setLockState(false);
                    return true;
                }
                if (mediaInfoVisible || episodeListVisible) {
                    closeOverlays();
                } else {
                    if (!DeviceUtils.isTvDevice(this)) {
                        finish();
                        return true;
                    }

                    if (player != null && player.isPlaying()) {
                        if (controlsVisible) {
                            playerView.hideController();
                            controlsVisible = false;
                            return true;
                        }
                        finish();
                        return true;
                    }
                    finish();
                }
                return true;


            case KeyEvent.KEYCODE_MEDIA_PLAY:
                player.setPlayWhenReady(true);
                return true;

            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                player.setPlayWhenReady(false);
                return true;

            // Headset hook and gamepad select toggle play and pause like the media key.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_HEADSETHOOK:
            case KeyEvent.KEYCODE_BUTTON_SELECT:
                togglePlayPause();
                return true;

            // Fast-forward and rewind keys jump 10 seconds. With seekLocked set, the key goes to
            // default handling instead.
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_BUTTON_R2:
                if (!seekLocked) {
                    seekBy(10000);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;
            case KeyEvent.KEYCODE_MEDIA_REWIND:
            case KeyEvent.KEYCODE_BUTTON_L2:
                if (!seekLocked) {
                    seekBy(-10000);
                } else {
                    return super.onKeyDown(keyCode, event);
                }
                return true;

            // Volume keys are always consumed, so only adjustVolume changes the volume.
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                adjustVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP, event.getRepeatCount() == 0);
                return true;

            // D-pad left and right seek 10 seconds only when seekLocked is false. Otherwise they
            // fall through to default handling.
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (!seekLocked) {
                    seekBy(10000);
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (!seekLocked) {
                    seekBy(-10000);
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            // Confirm-type keys toggle play and pause under the same seekLocked rule.
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_BUTTON_START:
                if (!seekLocked) {
                    togglePlayPause();
                    return true;
                } else {
                    return super.onKeyDown(keyCode, event);
                }

            case KeyEvent.KEYCODE_UNKNOWN:
                return super.onKeyDown(keyCode, event);

            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Handles one volume key step. The auto-hide callback is removed first and posted again 800 ms
     * after the change, so the volume UI stays up while a key repeats.
     */
    public final void adjustVolume(boolean isVolumeUp, boolean showVolumeLayout) {
        if (audioManager == null) {
            return;
        }

        // Stop auto-hide timer while interacting
        if (playerView != null) {
            playerView.removeCallbacks(playerView.hideRunnable);
        }

        int currentVolume = AppUtils.getVolumeLevel(this, false, audioManager);
        int maxVolume = AppUtils.getVolumeLevel(this, true, audioManager);
        // Read before the change, so the icon reflects the volume the key started from.
        boolean isVolumeNotZero = currentVolume != 0;

        // Check for boost availability
        boolean enhancerNotEpty = loudnessEnhancer != null;
        // The boost is told a session is open only on a key's first press and only when an
        // enhancer exists.
        boolean enhancerSessionOpened = showVolumeLayout && enhancerNotEpty;

        // Only volume up at maximum goes to the boost. For example, with current and max both 15,
        // up boosts, while down, or up at 10, makes a normal stream step.
        if (currentVolume == maxVolume && isVolumeUp) {
            AppUtils.applyVolumeBoost(playerView, loudnessEnhancer, isVolumeUp, enhancerSessionOpened, maxVolume);
        } else {
            // Standard Volume
            AppUtils.adjustVolume(this, audioManager, playerView, isVolumeUp, currentVolume);
        }

        // Update UI
        if (playerView != null) {
            playerView.setIconVolume(isVolumeNotZero);
            playerView.setHighlight(false);
            playerView.postDelayed(playerView.hideRunnable, 800);
        }
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        // Re-posts the hide callback 800 ms after back or volume-down is released. Other keys get
        // default handling only.
        if (playerView == null) {
            return super.onKeyUp(keyCode, event);
        }

        // Restart the auto-hide timer after back or volume-down
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            playerView.postDelayed(playerView.hideRunnable, 800);
        }
        return super.onKeyUp(keyCode, event);
    }

    // --- INTERACTION LOGIC ---

    public final void togglePlayPause() {
        // Checks isPlaying, so a player that wants to play but is still buffering counts as not
        // playing and gets setPlayWhenReady(true) again. The player must be non-null; onKeyDown
        // checks this before any call.
        if (player.isPlaying()) {
            player.setPlayWhenReady(false);
        } else {
            player.setPlayWhenReady(true);
        }
    }

    public final void seekBy(long ms) {
        // Moves by ms from the current position, clamped to 0..duration. At 115,000 of 120,000 ms,
        // +10,000 gives 120,000; at 5,000, -10,000 gives 0. Exceptions are swallowed.
        try {
            if (player == null) {
                return;
            }

            long position = player.getCurrentPosition();
            long duration = player.getDuration();

            // Media3 reports an unknown duration as C.TIME_UNSET (Long.MIN_VALUE + 1). Clamping
            // against it would always give 0, so the seek is skipped.
            if (duration == -9223372036854775807L) {
                return;
            }

            long newPosition = position + ms;
            long finalPos = Math.max(0, Math.min(newPosition, duration));
            player.seekTo(player.getCurrentMediaItemIndex(), finalPos);

        } catch (Exception e) {
        }
    }

    // --- LOCK LOGIC ---

    public final void setLockState(boolean locked) {
        // The flag is set first, so onKeyDown sees the new state at once. The icon shows the
        // current state, while the content description names the action a tap performs.
        isLocked = locked;

        if (lockButton != null) {
            int iconRes = locked ? R.drawable.ic_lock : R.drawable.ic_unlock;
            lockButton.setImageResource(iconRes);
            int descRes = locked ? R.string.unlock : R.string.lock_player;
            lockButton.setContentDescription(getString(descRes));
        }

        if (lockOverlay != null) {
            if (locked) {
                lockOverlay.setVisibility(View.VISIBLE);
            } else {
                lockOverlay.setVisibility(View.GONE);
                // Unlocking removes any pending hide so it cannot fire on a hidden overlay.
                lockOverlay.removeCallbacks(hideControlsRunnable);
            }
        }

        // Handle Controller Mode
        if (playerView != null) {
            boolean enableControls = !locked; // Logic is same for enable/show
            playerView.setUseController(enableControls);
            playerView.setControllerAutoShow(enableControls);

            // Unlocking shows the controller right away, so the controls are reachable without
            // another tap.
            if (locked) {
                playerView.hideController();
            } else {
                playerView.showController();
            }
        }

        // Locking hides the toolbar and skip-next regardless of controlsVisible. Unlocking
        // restores both to match controlsVisible, and skip-next only in episodes mode.
        if (locked) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
            View exoNext = skipNextButton;
            if (exoNext != null) {
                exoNext.setVisibility(View.GONE);
            }
            showLockOverlay();
        } else {
            if (toolbar != null) {
                toolbar.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
            }
            if ("episodes".equals(playerType)) {
                View exoNext = skipNextButton;
                if (exoNext != null) {
                    exoNext.setVisibility(controlsVisible ? View.VISIBLE : View.GONE);
                }
            }
            hideLockOverlay();
        }
    }

    /**
     * Cancels any running animation and resets alpha and scale, so the content appears fully
     * visible. It focuses the unlock button for D-pad use, and restarts the 3000 ms hide countdown
     * by removing an earlier post first.
     */
    public final void showLockOverlay() {
        if (lockOverlay == null || lockOverlayContent == null) {
            return;
        }
        lockOverlayContent.animate().cancel();
        lockOverlayContent.setAlpha(1f);
        lockOverlayContent.setScaleX(1f);
        lockOverlayContent.setScaleY(1f);
        lockOverlayContent.setVisibility(View.VISIBLE);

        if (unlockButton != null) {
            unlockButton.requestFocus();
        }

        lockOverlay.removeCallbacks(hideControlsRunnable);
        lockOverlay.postDelayed(hideControlsRunnable, 3000);
    }

    /**
     * Uses INVISIBLE with alpha 0, so the content keeps its layout space. The overlay view itself
     * is left as setLockState set it.
     */
    public final void hideLockOverlay() {
        if (lockOverlay == null || lockOverlayContent == null) {
            return;
        }

        lockOverlay.removeCallbacks(hideControlsRunnable);
        lockOverlayContent.animate().cancel();
        lockOverlayContent.setScaleX(1f);
        lockOverlayContent.setScaleY(1f);
        lockOverlayContent.setAlpha(0);
        lockOverlayContent.setVisibility(View.INVISIBLE);

        if (unlockButton != null) {
            unlockButton.clearFocus();
        }
    }

    // --- STATE HELPERS ---

    public final void setPlayerPlaying(boolean isPlaying) {
        // Null-safe wrapper used by the lifecycle callbacks. It only changes playWhenReady, so
        // pausing keeps the current position. Exceptions are swallowed.
        try {
            if (player == null) {
                return;
            }
            player.setPlayWhenReady(isPlaying);
        } catch (Exception e) {
        }
    }

    /**
     * Opening turns off the controller, pads the player 100 px on each side, and fills rv_dialog
     * with AppState.episodeList. Closing undoes the controller and padding changes and hides the
     * list and the close view.
     */
    public final void setEpisodeListVisible(boolean isVisible) {
        if (isVisible) {
            playerView.setUseController(false);
            playerView.setControllerAutoShow(false);
            playerView.hideController();
            playerView.setPadding(100, 100, 100, 100);

            episodeListVisible = true;
            findViewById(R.id.vw_close).setVisibility(View.VISIBLE);
            findViewById(R.id.vw_close).setOnClickListener(new PlayerControlClickListener(this, 0));

            RecyclerView rv = findViewById(R.id.rv_dialog);
            rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            rv.setItemAnimator(new DefaultItemAnimator());

            // A new adapter is built each time the list opens, so it reflects the current list and
            // index.
            ContentAdapter episodesAdapter = new ContentAdapter(this, AppState.episodeList, new EpisodeViewHolder(this));
            rv.setAdapter(episodesAdapter);

            rv.scrollToPosition(AppState.episodeIndex);
            // selectedPosition is set after setAdapter, so notifyDataSetChanged is needed to
            // redraw the highlight at AppState.episodeIndex.
            episodesAdapter.selectedPosition = AppState.episodeIndex;
            episodesAdapter.notifyDataSetChanged();
            rv.setVisibility(View.VISIBLE);

            // On TV, focus moves into the list so the remote can pick an episode.
            if (isTv) {
                rv.requestFocus();
            }
        } else {
            playerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.showController();
            playerView.setPadding(0, 0, 0, 0);

            episodeListVisible = false;
            findViewById(R.id.vw_close).setVisibility(View.GONE);
            findViewById(R.id.rv_dialog).setVisibility(View.GONE);
        }
    }

    /**
     * Broadcasts the standard open or close audio-effect control intent for the player's audio
     * session, so effect apps such as equalizers can attach or detach. Content type is sent only
     * on open. The player must be non-null, and broadcast failures are ignored.
     */
    public final void toggleAudioEffectSession(boolean show) {
        Intent intent = new Intent(show
                ? AudioEffect.ACTION_OPEN_AUDIO_EFFECT_CONTROL_SESSION
                : AudioEffect.ACTION_CLOSE_AUDIO_EFFECT_CONTROL_SESSION);
        intent.putExtra(AudioEffect.EXTRA_AUDIO_SESSION, player.getAudioSessionId());
        intent.putExtra(AudioEffect.EXTRA_PACKAGE_NAME, getPackageName());
        if (show) {
            intent.putExtra(AudioEffect.EXTRA_CONTENT_TYPE, AudioEffect.CONTENT_TYPE_MOVIE);
        }
        try {
            sendBroadcast(intent);
        } catch (Exception e) {
        }
    }

    /**
     * Builds an HTTP source wrapped in DefaultDataSource, which also serves file, content and
     * asset URIs. isHls true attaches the bandwidth meter. DASH and SmoothStreaming pass false for
     * their manifest factories, so manifest loads stay out of the bitrate estimate.
     */
    public final DefaultDataSource.Factory createDataSourceFactory(boolean isHls) {
        DefaultBandwidthMeter mTrackSelector = isHls ? trackSelector : null;
        // Each call installs a new CookieManager with the same policy as the process default,
        // replacing the one set in onCreate.
        CookieManager cookieManager = new CookieManager();
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
        CookieHandler.setDefault(cookieManager);

        DefaultHttpDataSource.Factory dataSourceFactory = new DefaultHttpDataSource.Factory();
        // A user agent set in preferences is used when it is not empty. Otherwise
        // Util.getUserAgent builds one from the app name.
        dataSourceFactory.setUserAgent(appConfig.getAgentName().isEmpty() ? Util.getUserAgent(this, getString(R.string.app_name)) : appConfig.getAgentName());
        dataSourceFactory.setTransferListener(mTrackSelector);
        // Allows redirects between http and https, and keeps POST as the method on 302 redirects.
        dataSourceFactory.setAllowCrossProtocolRedirects(true);
        dataSourceFactory.setKeepPostFor302Redirects(true);
        return new DefaultDataSource.Factory(this, dataSourceFactory);
    }

    /**
     * Resolves the URL and resume position for the current mode, builds a MediaSource for its
     * content type, then starts playback. Each failed check shows an error or toast and returns
     * before the player is touched.
     */
    public final void startPlayback() {
        if (player == null) {
            return;
        }

        if (TextUtils.isEmpty(playerType)) {
            playerType = "single";
        }

        // Local and downloaded files need no network. Every other mode stops here when the device
        // is offline.
        if (!("local".equals(playerType) || "download".equals(playerType)) && !NetworkUtils.isNetworkAvailable(this)) {
            ServerErrorHandler.showError(this, this.getString(R.string.err_internet_not_connected), true);
            return;
        }
        if ("episodes".equals(playerType)) {
            if (AppState.episodeList.isEmpty()) {
                ServerErrorHandler.showError(this, this.getString(R.string.err_no_data_found), true);
                return;
            }
            // The index is checked before the switch below reads AppState.episodeList with it.
            if (AppState.episodeIndex < 0 || AppState.episodeIndex >= AppState.episodeList.size()) {
                ServerErrorHandler.showError(this, this.getString(R.string.err_no_data_found), true);
                return;
            }
        }


        String streamUrl = null;
        // Resume position in milliseconds. It stays 0 for local, single and download, which always
        // start from the beginning.
        int seekTime = 0;
        TextView playerTitle = findViewById(R.id.player_title);

        switch (playerType) {
            case "movie":
                if (TextUtils.isEmpty(movieId)) {
                    Toast.makeText(this, getString(R.string.missing_movie_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The movie URL comes from the stored base URL, username, password, movie id and
                // container extension. The resume position is looked up by id and title.
                streamUrl = ActivityUtils.buildMovieUrl(appConfig.getBaseUrl(), appConfig.getUsername(), appConfig.getPassword(), movieId, movieContainer);
                seekTime = database.getSeek("movie_seek", movieId, title);
                playerTitle.setText(title);
                break;

            case "episodes":
                String episodeId = AppState.episodeList.get(AppState.episodeIndex).episodeId;
                String containerExt = AppState.episodeList.get(AppState.episodeIndex).containerExtension;
                if (TextUtils.isEmpty(episodeId)) {
                    Toast.makeText(this, getString(R.string.missing_episode_data), Toast.LENGTH_SHORT).show();
                    return;
                }
                streamUrl = ActivityUtils.buildEpisodeUrl(appConfig.getBaseUrl(), appConfig.getUsername(), appConfig.getPassword(), episodeId, containerExt);
                EpisodeItem episodeInfo = AppState.episodeList.get(AppState.episodeIndex);
                seekTime = database.getSeek("epi_seek", episodeInfo.episodeId, episodeInfo.episodeTitle);
                // title is updated so that onDestroy's saved entry and casting use the episode's
                // name.
                title = episodeInfo.episodeTitle;
                playerTitle.setText(episodeInfo.episodeTitle);
                break;
            case "local":
            case "single":
            case "download":
                if (TextUtils.isEmpty(videoUrl)) {
                    Toast.makeText(this, getString(R.string.missing_video_url), Toast.LENGTH_SHORT).show();
                    return;
                }
                streamUrl = videoUrl;
                playerTitle.setText(title);
                break;

            default:
                playerTitle.setText(title);
                break;
        }

        // Only the default branch leaves streamUrl null, so unknown modes stop here.
        if (streamUrl == null) {
            return;
        }

        Uri uri = Uri.parse(streamUrl);
        // The inferred type picks the branch below. Download mode ignores it and always reads the
        // file progressively through the decrypting factory.
        int stype = Util.inferContentType(uri);

        MediaItem mediaItem = MediaItem.fromUri(uri);
        MediaSource mediaSource;

        if ("download".equals(playerType)) {
            DefaultExtractorsFactory drmCallback = new DefaultExtractorsFactory();
            // MediaItem.fromUri sets no DRM configuration, so this resolves to DRM_UNSUPPORTED.
            MediaItem.DrmConfiguration drmConfiguration = mediaItem.localConfiguration.drmConfiguration;
            DrmSessionManager drmSessionManager = drmConfiguration == null ? DrmSessionManager.DRM_UNSUPPORTED : new DefaultDrmSessionManagerProvider().get(mediaItem);
            // Between checks on whether to keep loading, 1,048,576 bytes (1 MiB) are read.
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, drmCallback)
                    .setDrmSessionManagerProvider(unused -> drmSessionManager)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem);
        } else if (stype == 0) {
            // DASH
            DashMediaSource.Factory mediaSourceFactory = new DashMediaSource.Factory(
                    new DefaultDashChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false));
            mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        } else if (stype == 1) {
            // SmoothStreaming
            SsMediaSource.Factory mediaSourceFactory = new SsMediaSource.Factory(
                    new DefaultSsChunkSource.Factory(dataSourceFactory), createDataSourceFactory(false));
            mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        } else if (stype == 2) {
            // HLS
            HlsMediaSource.Factory mediaSourceFactory = new HlsMediaSource.Factory(dataSourceFactory);
            mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        } else if (stype == 3) {
            // RTSP
            RtspMediaSource.Factory mediaSourceFactory = new RtspMediaSource.Factory();
            mediaSource = mediaSourceFactory.createMediaSource(mediaItem);
        } else if (stype == 4) {
            // Other content types load progressively. This branch and the last one differ only in
            // where their extractors factory comes from.
            DefaultExtractorsFactory drmCallback = PlayerUtils.createExtractorsFactory();
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, drmCallback)
                    .setDrmSessionManagerProvider(new DefaultDrmSessionManagerProvider())
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem);
        } else {
            DefaultExtractorsFactory drmCallback = new DefaultExtractorsFactory();
            DefaultDrmSessionManagerProvider drmProvider = new DefaultDrmSessionManagerProvider();
            mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory, drmCallback)
                    .setDrmSessionManagerProvider(drmProvider)
                    .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                    .setContinueLoadingCheckIntervalBytes(1048576)
                    .createMediaSource(mediaItem);
        }

        // Order matters: the source is set, the enhancer attaches to the audio session, the saved
        // position is sought, and prepare runs last, so loading starts at seekTime rather than at
        // 0.
        player.setMediaSource(mediaSource);
        setLoudnessGain(player.getAudioSessionId());
        player.seekTo(player.getCurrentMediaItemIndex(), seekTime);
        player.setPlayWhenReady(true);
        player.prepare();

        try {
            // Save Recent Watch
            if (database != null) {
                // Only movies go into the recent list, capped by the movie_limit preference
                // (default 20). Failures here are ignored once playback has already started.
                if ("movie".equals(playerType)) {
                    database.addRecentMovie("recent_movie",
                            new MovieStream(title, movieId, moviePoster, movieRating, "", ""),
                            appConfig.prefs.getInt("movie_limit", 20));
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Advances only in episodes mode and only while a next episode exists. With 5 episodes and
     * index 3, it moves to 4 and plays. At index 4, it hides the skip-next button instead.
     * startPlayback reads the new index from AppState.
     */
    public final void playNextEpisode() {
        if ("episodes".equals(playerType)
                && AppState.episodeIndex < AppState.episodeList.size() - 1) {
            AppState.episodeIndex++;
            startPlayback();
        } else {
            skipNextButton.setVisibility(View.GONE);
        }
    }

    // --- CAST METHODS ---

    public final void castCurrentMedia() {
        // Stops with a toast unless castSession is set and connected.
        if (castSession == null || !castSession.isConnected()) {
            Toast.makeText(this, getString(R.string.cast_device_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        // Movies and episodes have their server URL rebuilt. Other modes cast videoUrl as is.
        String currentUrl = videoUrl;
        if ("movie".equals(playerType)) {
            currentUrl = ActivityUtils.buildMovieUrl(appConfig.getBaseUrl(), appConfig.getUsername(), appConfig.getPassword(), movieId, movieContainer);
        } else if ("episodes".equals(playerType)) {
            currentUrl = ActivityUtils.buildEpisodeUrl(appConfig.getBaseUrl(), appConfig.getUsername(), appConfig.getPassword(), AppState.episodeList.get(AppState.episodeIndex).episodeId, AppState.episodeList.get(AppState.episodeIndex).containerExtension);
            title = AppState.episodeList.get(AppState.episodeIndex).episodeTitle;
        }

        // Build the media metadata
        MediaMetadata mediaMetadata = new MediaMetadata(MediaMetadata.MEDIA_TYPE_MOVIE);
        mediaMetadata.putString(MediaMetadata.KEY_TITLE, title);
        mediaMetadata.putString(MediaMetadata.KEY_SUBTITLE, getString(R.string.app_name));

        // Streams are always cast as buffered
        int streamType = MediaInfo.STREAM_TYPE_BUFFERED;

        // The MIME type is guessed from the URL's extension, so a path ending in .mp4 gives
        // video/mp4. An unknown extension falls back to application/octet-stream.
        String extension = MimeTypeMap.getFileExtensionFromUrl(currentUrl);
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "application/octet-stream";
        }

        MediaInfo mediaInfo = new MediaInfo.Builder(currentUrl)
                .setStreamType(streamType)
                .setContentType(mimeType)
                .setMetadata(mediaMetadata)
                .build();

        // The receiver starts playing as soon as the media loads.
        MediaLoadOptions options = new MediaLoadOptions.Builder()
                .setAutoplay(true)
                .build();

        // Load the media
        if (castSession.getRemoteMediaClient() == null) {
            Toast.makeText(this, getString(R.string.cast_device_not_connected), Toast.LENGTH_SHORT).show();
            return;
        }

        castSession.getRemoteMediaClient().load(mediaInfo, options);
    }

    /**
     * The argument is used as an audio session id: startPlayback passes
     * player.getAudioSessionId(). A non-positive value returns without creating an enhancer. Any
     * earlier enhancer is released before the new one is made, and the effect session is announced
     * after that. If construction throws, the field becomes null, so adjustVolume sees no
     * enhancer.
     */
    public final void setLoudnessGain(int amplification) {
        try {
            if (amplification <= 0) {
                return;
            }
            // Release existing if any to avoid leaks
            if (loudnessEnhancer != null) {
                loudnessEnhancer.release();
            }

            loudnessEnhancer = new LoudnessEnhancer(amplification);
            // Open the audio effect session
            toggleAudioEffectSession(true);

        } catch (Exception e) {
            // Ensure it's null so we don't try to use a broken enhancer later
            loudnessEnhancer = null;
        }
    }

    /**
     * Integer percent played. It is 0 without a player or when the duration is not positive, as
     * with the negative unknown-duration value. For example, 30,000 of 120,000 ms gives 3,000,000
     * / 120,000 = 25. Multiplying before dividing keeps whole-percent precision.
     */
    public final int getPlaybackPercent() {
        if (player == null || player.getDuration() <= 0) {
            return 0;
        }
        return (int) ((player.getCurrentPosition() * 100) / player.getDuration());
    }

    /**
     * Opens only when the player is set to play and already has a video format; otherwise a
     * please-wait error is shown. Like the episode list, opening turns off the controller and pads
     * the player 100 px. Closing restores the controller and padding and hides the panel.
     */
    public final void setMediaInfoVisible(boolean isVisible) {
        if (isVisible) {
            if (player == null) {
                return;
            }

            // playWhenReady is also true while buffering, so the panel can open before frames
            // appear, as long as a video format is known.
            boolean isReady = player.getPlayWhenReady();

            boolean hasFormat = player.getVideoFormat() != null;

            if (isReady && hasFormat) {

                // Setup UI
                playerView.setUseController(false);
                playerView.setControllerAutoShow(false);
                playerView.hideController();
                playerView.setPadding(100, 100, 100, 100);

                mediaInfoVisible = true;
                findViewById(R.id.ll_media).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_close).setVisibility(View.VISIBLE);
                findViewById(R.id.vw_close).setOnClickListener(new PlayerControlClickListener(this, 11));
                findViewById(R.id.back_player_info).setOnClickListener(new PlayerControlClickListener(this, 12));

                if (isTv) {
                    findViewById(R.id.back_player_info).requestFocus();
                }

                // The video and audio text come from the player's current formats, read once when
                // the panel opens.
                String videoInfo = app.text.AppUtils.videoInfo(player, false);
                ((TextView) findViewById(R.id.text_info_video)).setText(videoInfo);

                String audioInfo = app.text.AppUtils.audioInfo(player);
                ((TextView) findViewById(R.id.text_info_audio)).setText(audioInfo);

            } else {
                ServerErrorHandler.showError(this, getString(R.string.please_wait_a_minute), true);
            }

        } else {
            // Restore UI
            playerView.setUseController(true);
            playerView.setControllerAutoShow(true);
            playerView.showController();
            playerView.setPadding(0, 0, 0, 0);

            mediaInfoVisible = false;
            findViewById(R.id.vw_close).setVisibility(View.GONE);
            findViewById(R.id.ll_media).setVisibility(View.GONE);

        }
    }

}
