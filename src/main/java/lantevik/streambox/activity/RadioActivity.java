/*
 * Plays internet radio streams in a landscape screen with a grid of stations and play, next and
 * previous buttons, driving one ExoPlayer and receiving its events as its Player.Listener.
 * Stations flow from items into the shared AppState.radioItems list through refreshList, and
 * AppState.position picks the station that updateHeader shows and that startPlayback builds a
 * stream URL for. skipStation moves that position with wraparound and calls startPlayback, which
 * holds a loading state until onPlaybackStateChanged reports ready, while onPlayerError retries a
 * few times before giving up. onCreate must run first because it builds the player, data source
 * factory, wake lock and views the other methods use, and onDestroy releases them.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.media3.common.AudioAttributes;
import androidx.media3.common.C;
import androidx.media3.common.DeviceInfo;
import androidx.media3.common.MediaItem;
import androidx.media3.common.MediaMetadata;
import androidx.media3.common.Metadata;
import androidx.media3.common.PlaybackException;
import androidx.media3.common.PlaybackParameters;
import androidx.media3.common.Player;
import androidx.media3.common.Timeline;
import androidx.media3.common.TrackSelectionParameters;
import androidx.media3.common.Tracks;
import androidx.media3.common.VideoSize;
import androidx.media3.common.text.CueGroup;
import androidx.media3.common.util.Util;
import androidx.media3.datasource.DefaultDataSource;
import androidx.media3.datasource.DefaultHttpDataSource;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.dash.DashMediaSource;
import androidx.media3.exoplayer.dash.DefaultDashChunkSource;
import androidx.media3.exoplayer.drm.DefaultDrmSessionManagerProvider;
import androidx.media3.exoplayer.drm.DrmSessionManager;
import androidx.media3.exoplayer.hls.HlsMediaSource;
import androidx.media3.exoplayer.rtsp.RtspMediaSource;
import androidx.media3.exoplayer.smoothstreaming.DefaultSsChunkSource;
import androidx.media3.exoplayer.smoothstreaming.SsMediaSource;
import androidx.media3.exoplayer.source.MediaSource;
import androidx.media3.exoplayer.source.ProgressiveMediaSource;
import androidx.media3.exoplayer.upstream.DefaultBandwidthMeter;
import androidx.media3.exoplayer.upstream.DefaultLoadErrorHandlingPolicy;
import androidx.media3.extractor.DefaultExtractorsFactory;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookiePolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import app.handlers.ActivityActionRunnable;
import app.handlers.BackPressCallback;
import handlers.AudioFocusListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.PhoneStateReceiver;
import app.handlers.RadioPlayListener;
import handlers.RadioClickListener;

import app.ui.ContentAdapter;
import app.ui.RadioAdapter;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import model.CatchUpChannel;
import model.Category;

import base.BaseActivity;


import network.NetworkUtils;
import device.DeviceUtils;
import screen.ActivityUtils;
import ui.LoadingDialog;
import cache.AppState;

public class RadioActivity extends BaseActivity implements Player.Listener {

    /**
     * Shared by every instance; onCreate installs it as the process-wide default CookieHandler, so
     * HTTP connections that consult CookieHandler.getDefault store and resend cookies through it.
     */
    public static final CookieManager cookieManager = new CookieManager();
    public CatalogCache appHelper;
    public PrefsManager prefManager;
    public DefaultDataSource.Factory dataSourceFactory;
    public AudioManager audioManager;
    public LoadingDialog progressDialog;
    public ExoPlayer player = null;
    public PowerManager.WakeLock wakeLock;
    /**
     * Registered for the phone-state broadcast in onCreate and unregistered in onDestroy; the
     * second constructor argument tells this instance apart from noisyReceiver.
     */
    public final PhoneStateReceiver phoneStateReceiver = new PhoneStateReceiver(this, 0);
    /**
     * Registered for AUDIO_BECOMING_NOISY, the broadcast sent when audio output is about to switch
     * to the speaker.
     */
    public final PhoneStateReceiver noisyReceiver = new PhoneStateReceiver(this, 1);
    /**
     * Built in onCreate before dataSourceFactory, because buildDataSourceFactory(true) attaches
     * this meter as the transfer listener.
     */
    public DefaultBandwidthMeter bandwidthMeter;

    /**
     * Counts playback attempts for the current stream, starting at 1; onPlayerError raises it and
     * retries while it is below 5, and a ready state resets it to 1.
     */
    public int retryCount = 1;
    /**
     * Stations shown in the grid; refreshList appends them to AppState.radioItems, which next,
     * previous and playback read instead of this list.
     */
    public ArrayList<CatchUpChannel> items;
    public StreamDatabaseHelper dbHelper;

    //RecyclerView and Adapter
    public RecyclerView categoryList, radioList;
    public RadioAdapter adapter;

    //CategoryList
    public ArrayList<Category> categories;
    public ContentAdapter categoryAdapter;

    public ProgressBar progressBar;
    public ImageView btnPlay, btnNext, btnPrevious;
    public TextView categoryName;
    public FrameLayout emptyContainer;
    public String categoryId = "0";
    public boolean isLoading = false;
    /**
     * Set by startPlayback and skipStation so that the next ready state ends the loading state
     * once; onPlaybackStateChanged clears it.
     */
    public Boolean playRequested = false;

    public final AudioFocusListener focusListener = new AudioFocusListener(this, 0);

    static {
        // ACCEPT_ORIGINAL_SERVER keeps only cookies whose domain matches the server that sent
        // them.
        cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER);
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_radio;
    }

    @SuppressLint({"WakelockTimeout", "ClickableViewAccessibility"})
    @Override
    public final void onCreate(Bundle savedInstanceState) {

        // Orientation and the keep-screen-on flag are set before super.onCreate, so the window is
        // configured before the base class runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);

        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(4));
        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new RadioClickListener(this, 0));
        if (DeviceUtils.isTvBox(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        progressDialog = new LoadingDialog(this, false);
        appHelper = new CatalogCache(this);
        prefManager = new PrefsManager(this);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // AudioFocusRequest exists only from API 26; on older versions no focus is requested here
        // and only the player's own focus handling applies.
        if (Build.VERSION.SDK_INT >= 26) {
            AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setOnAudioFocusChangeListener(focusListener)
                    .build();
            audioManager.requestAudioFocus(focusRequest);
        }

        // Registration failures are swallowed so the screen still opens; onDestroy unregisters
        // both receivers inside its own try block.
        try {
            registerReceiver(phoneStateReceiver, new IntentFilter("android.intent.action.PHONE_STATE"));
            registerReceiver(noisyReceiver, new IntentFilter("android.media.AUDIO_BECOMING_NOISY"));
        } catch (Exception ignored) { }

        Long unset = -9223372036854775807L;
        // The map feeds one initial bitrate estimate per integer key into the bandwidth meter
        // builder; key 0 gets 1000000 and the other seven keys share the value in unset.
        HashMap<Integer, Long> initialValues = new HashMap<>(8);
        initialValues.put(0, 1000000L);
        initialValues.put(2, unset);
        initialValues.put(3, unset);
        initialValues.put(4, unset);
        initialValues.put(5, unset);
        initialValues.put(10, unset);
        initialValues.put(9, unset);
        initialValues.put(7, unset);
        DefaultBandwidthMeter.Builder bandwidthMeterBuilder = new DefaultBandwidthMeter.Builder(getApplicationContext());
        for (java.util.Map.Entry<Integer, Long> estimate : initialValues.entrySet()) {
            bandwidthMeterBuilder.setInitialBitrateEstimate(estimate.getKey(), estimate.getValue());
        }
        bandwidthMeter = bandwidthMeterBuilder.build();
        dataSourceFactory = buildDataSourceFactory(true);

        // Only replaces the default when another handler is installed, so re-creating the activity
        // does not reset an already installed manager.
        CookieHandler currentHandler = CookieHandler.getDefault();
        if (currentHandler != cookieManager) {
            CookieHandler.setDefault(cookieManager);
        }

        // The player is created once per activity and reused for every station; startPlayback only
        // swaps its media source.
        player = new ExoPlayer.Builder(this).build();
        player.addListener(this);

        // The lock is not reference-counted, so a single release undoes any number of acquires.
        // This lets onIsPlayingChanged release it unconditionally whenever it is held.
        wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());
        wakeLock.setReferenceCounted(false);

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setContentType(C.AUDIO_CONTENT_TYPE_MUSIC)
                .setUsage(C.USAGE_MEDIA)
                .build();
        // Passing true lets the player request and react to audio focus itself, in addition to the
        // request made above on API 26 and later.
        player.setAudioAttributes(attributes, true);

        items = new ArrayList<>();
        categories = new ArrayList<>();

        emptyContainer = findViewById(R.id.fl_empty);
        // The station grid; its layout manager is chosen below by device type.
        radioList = findViewById(R.id.rv);
        categoryList = findViewById(R.id.rv_radio_cat);
        categoryList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        categoryList.setItemAnimator(new DefaultItemAnimator());

        dbHelper = new StreamDatabaseHelper(this);
        categoryName = findViewById(R.id.tv_radio_cat_name);
        btnPrevious = findViewById(R.id.iv_min_previous);
        btnPlay = findViewById(R.id.iv_min_play);
        btnNext = findViewById(R.id.iv_min_next);
        progressBar = findViewById(R.id.pb_min);

        // The listener's second argument selects the action: 1 for play, 2 for next, 3 for
        // previous, 0 for the back arrow above.
        btnPlay.setOnClickListener(new RadioClickListener(this, 1));
        btnNext.setOnClickListener(new RadioClickListener(this, 2));
        btnPrevious.setOnClickListener(new RadioClickListener(this, 3));

        // Both branches set the span twice, once in the constructor and once through setSpanCount: 8 columns
        // on a TV box and 6 elsewhere.
        GridLayoutManager gridLayoutManager;
        if (DeviceUtils.isTvBox(this)) {
            gridLayoutManager = new GridLayoutManager(this, 8);
            gridLayoutManager.setSpanCount(8);
        } else {
            gridLayoutManager = new GridLayoutManager(this, 6);
            gridLayoutManager.setSpanCount(6);
        }
        radioList.setLayoutManager(gridLayoutManager);
        radioList.setItemAnimator(new DefaultItemAnimator());

        // A zero delay still defers the runnable until the main looper handles the next message,
        // so it runs after onCreate returns.
        new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 8), 0);

        // Registered with this activity as owner, so the dispatcher drops the callback when the
        // activity is destroyed.
        this.getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 12));
    }

    /**
     * Static helper that takes the activity explicitly; it resets the playing index to 0 and
     * appends items to the shared list without clearing it first, so the header then shows the
     * entry at index 0 of that shared list.
     */
    public static void refreshList(RadioActivity activity) {
        AppState.position = 0;
        AppState.radioItems.addAll(activity.items);
        // updateHeader indexes the shared list at position 0, so it is called only when items has
        // at least one entry.
        if (!activity.items.isEmpty()) {
            activity.updateHeader();
        }

        // The adapter is built on the first call and only notified on later ones, since it keeps
        // the same items list reference.
        if (activity.adapter == null) {
            activity.adapter = new RadioAdapter(activity, activity.items, new RadioPlayListener(activity));
            activity.radioList.setAdapter(activity.adapter);
        } else {
            activity.adapter.notifyDataSetChanged();
        }

        if (!activity.items.isEmpty()) {
            activity.radioList.setVisibility(View.VISIBLE);
            activity.emptyContainer.setVisibility(View.GONE);
            if (DeviceUtils.isTvBox(activity)) {
                activity.radioList.requestFocus();
            }
        } else {
            activity.radioList.setVisibility(View.GONE);
            activity.emptyContainer.setVisibility(View.VISIBLE);
            // Clearing first keeps a single empty-message view when the empty state is shown more
            // than once.
            activity.emptyContainer.removeAllViews();
            @SuppressLint("InflateParams") View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_empty, null);
            view.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            activity.emptyContainer.addView(view);
        }
    }

    /**
     * The flag only decides whether transfers report to bandwidthMeter: true attaches it, false
     * passes a null listener. Redirects may switch between http and https, and a POST stays a POST
     * across a 302.
     */
    public final DefaultDataSource.Factory buildDataSourceFactory(boolean handleCookies) {
        DefaultBandwidthMeter bandwidthMeter = null;
        if (handleCookies) {
            bandwidthMeter = this.bandwidthMeter;
        }
        DefaultHttpDataSource.Factory c = new DefaultHttpDataSource.Factory();
        c.setUserAgent(Util.getUserAgent(this, getString(R.string.app_name)));
        c.setTransferListener(bandwidthMeter);
        c.setAllowCrossProtocolRedirects(true);
        c.setKeepPostFor302Redirects(true);
        return new DefaultDataSource.Factory(this, c);
    }

    /**
     * Only an explicit FALSE shows the play icon; TRUE and null both show the pause icon.
     */
    public final void updatePlayIcon(Boolean status) {
        if (Boolean.FALSE.equals(status)) {
            btnPlay.setImageResource(R.drawable.ic_play);
        } else {
            btnPlay.setImageResource(R.drawable.ic_pause);
        }
    }

    /**
     * Linear scan that returns the index of the first category whose id equals cat_id, or -1 when
     * none matches or the list is empty.
     */
    public final int indexOfCategory(String cat_id) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).id.equals(cat_id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final void onPlaybackStateChanged(int playbackState) {
        // 3: ready to play
        if (playbackState == 3) {
            // A stream that reaches ready counts as a success, so the retry budget starts over for
            // the next failure.
            retryCount = 1;
            player.setPlayWhenReady(true);
            // Only the first ready state after a start or skip clears the loading UI; later ready
            // states, for example after buffering, leave it alone.
            if (Boolean.TRUE.equals(playRequested)) {
                playRequested = false;
                AppState.isPlaying = true;
                setEmptyState(false);
            }
        }
    }

    @Override
    public final void onMediaMetadataChanged(MediaMetadata mediaItem) {
        try {
            // String.valueOf turns a null title into the text "null", so both a missing and an
            // empty title fall back to the app name.
            String title = String.valueOf(mediaItem.title);
            if (title.isEmpty() || title.equals("null")) {
                title = getString(R.string.app_name);
            }
            // The stream title is written into the category name view, not the station name view.
            categoryName.setText(title);
        } catch (Exception ignored) {
        }
    }

    @Override
    public final void onIsPlayingChanged(boolean isPlaying) {
        updatePlayIcon(isPlaying);
        if (isPlaying) {
            if (!wakeLock.isHeld()) {
                // The 60000 ms timeout lets the lock expire by itself; once it has, isHeld turns
                // false and the next change to playing acquires it again.
                wakeLock.acquire(60000);
            }
        } else {
            if (wakeLock.isHeld()) {
                wakeLock.release();
            }
        }
    }

    /**
     * The parameter hides the isLoading field. True shows the progress bar; false hides it and
     * shows the pause icon. Next and previous are disabled while loading so a second skip cannot
     * start during one.
     */
    public final void setEmptyState(Boolean isLoading) {
        if (Boolean.FALSE.equals(isLoading)) {
            progressBar.setVisibility(View.INVISIBLE);
            updatePlayIcon(true);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
        btnNext.setEnabled(!isLoading);
        btnPrevious.setEnabled(!isLoading);
    }

    public final void skipStation(boolean isNext) {
        // Works on the shared AppState list filled by refreshList, not on this activity's items.
        ArrayList<CatchUpChannel> channels = AppState.radioItems;
        if(channels.isEmpty()){
            Toast.makeText(RadioActivity.this, getString(R.string.error_no_radio_selected), Toast.LENGTH_SHORT).show();
            return;
        }

        if (NetworkUtils.isConnected(RadioActivity.this)) {

            setEmptyState(true);
            playRequested = true;

            int current = AppState.position;
            // Wraps at both ends: with 3 stations, next from position 2 gives 3, which is out of
            // range, so position becomes 0; previous from 0 gives -1, so position becomes 2.
            int next = current + (isNext ? 1 : -1);

            if (next < 0 || next >= channels.size()) {
                AppState.position = isNext ? 0 : channels.size() - 1;
            } else {
                AppState.position = next;
            }

            // Without a connection the position stays unchanged and only a toast is shown.
            startPlayback();

        } else {
            Toast.makeText(RadioActivity.this, getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
        }
    }

    public final void updateHeader() {
         ImageView radios_img = findViewById(R.id.iv_radio_logo);
         TextView radios_name = findViewById(R.id.tv_radio_name);
         ArrayList<CatchUpChannel> channels = AppState.radioItems;
         // Expects AppState.position to be a valid index of the shared list; an empty list makes
         // get throw.
         radios_name.setText(channels.get(AppState.position).name);
         RequestCreator request = Picasso.get().load(
                 channels.get(AppState.position).icon.isEmpty() ? "null" : channels.get(AppState.position).icon);
         // The logo is resized to 300 by 300 pixels and center-cropped; the app logo is the
         // placeholder while loading and the image on failure.
         request.resize(300, 300);
         request.centerCrop();
         request.placeholder(R.drawable.logo);
         request.error(R.drawable.logo);
         request.into(radios_img, null);
    }

    public final void startPlayback() {
        updateHeader();

        playRequested = true;
        // Shows the progress bar and disables next and previous until onPlaybackStateChanged sees
        // the ready state or onPlayerError gives up.
        setEmptyState(true);

        // With the default of true, the URL becomes server/user/pass/streamId.m3u8. Otherwise a
        // "/live/" segment is inserted after the server URL, which has no trailing slash.
        boolean isXui = Boolean.TRUE.equals(prefManager.prefs.getBoolean("is_xui", true));

        Uri playlistUri;

        if (isXui) {
            playlistUri = Uri.parse(
                    prefManager.getBaseUrl() + "/" + prefManager.getUsername() + "/" +
                            prefManager.getPassword() + "/" +
                            AppState.radioItems.get(AppState.position).streamId + ".m3u8"
            );
        } else {
            playlistUri = Uri.parse(
                    prefManager.getBaseUrl() + "/live/" +
                            prefManager.getUsername() + "/" +
                            prefManager.getPassword() + "/" +
                            AppState.radioItems.get(AppState.position).streamId + ".m3u8"
            );
        }

        // inferContentType looks at the URI path, and a path ending in .m3u8 is reported as HLS,
        // so the HLS case handles the URLs built above.
        int type = Util.inferContentType(playlistUri);
        MediaItem mediaItem = MediaItem.fromUri(playlistUri);
        // For an item built from a URI the local configuration holds that URI and any DRM
        // settings; the progressive branches read it.
        MediaItem.LocalConfiguration s = mediaItem.localConfiguration;

        MediaSource mediaSource;

        switch (type) {
            // DASH and SmoothStreaming load segments through dataSourceFactory, which feeds the
            // bandwidth meter, while the manifest factory from buildDataSourceFactory(false) does
            // not.
            case 0 -> mediaSource =
                    new DashMediaSource.Factory(
                            new DefaultDashChunkSource.Factory(dataSourceFactory),
                            buildDataSourceFactory(false)
                    ).createMediaSource(mediaItem);

            case 1 -> mediaSource =
                    new SsMediaSource.Factory(
                            new DefaultSsChunkSource.Factory(dataSourceFactory),
                            buildDataSourceFactory(false)
                    ).createMediaSource(mediaItem);

            case 2 -> mediaSource =
                    new HlsMediaSource.Factory(dataSourceFactory).createMediaSource(mediaItem);

            // RTSP uses its own transport and ignores dataSourceFactory.
            case 3 -> mediaSource =
                    new RtspMediaSource.Factory().createMediaSource(mediaItem);

            case 4 -> {
                Objects.requireNonNull(s);
                mediaSource =
                    new ProgressiveMediaSource.Factory(
                            dataSourceFactory,
                            new DefaultExtractorsFactory())
                            .setDrmSessionManagerProvider(new DefaultDrmSessionManagerProvider())
                            .setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy())
                            .setContinueLoadingCheckIntervalBytes(1048576)
                            .createMediaSource(mediaItem);
            }

            default -> {

                DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();

                // A fresh local object used only as the monitor for the block below.
                Object tag = new Object();

                DefaultLoadErrorHandlingPolicy loader = new DefaultLoadErrorHandlingPolicy();

                Objects.requireNonNull(s);
                MediaItem.DrmConfiguration drmConfig = s.drmConfiguration;
                DrmSessionManager drm = DrmSessionManager.DRM_UNSUPPORTED;
                // The DRM value starts from DRM_UNSUPPORTED and is replaced only when the media item carries
                // a DRM configuration. requireNonNull throws if that replacement yields null.
                if (drmConfig != null) {
                    synchronized (tag) {
                        if (!drmConfig.equals(null)) {
                            drm = new DefaultDrmSessionManagerProvider().get(mediaItem);
                        } else {
                            drm = null;
                        }
                        Objects.requireNonNull(drm);
                    }

                }

                // A lambda can capture only an effectively final local, so the chosen DRM manager
                // is copied here before the provider lambda returns it for every item.
                DrmSessionManager finalDrm = drm;
                mediaSource = new ProgressiveMediaSource.Factory(
                        dataSourceFactory,
                        extractorsFactory)
                        .setDrmSessionManagerProvider(unused -> finalDrm)
                        .setLoadErrorHandlingPolicy(loader)
                        .setContinueLoadingCheckIntervalBytes(1048576)
                        .createMediaSource(mediaItem);
            }
        }

        // Replacing the source and preparing again drops the previous station, so retries and
        // skips restart the stream from scratch.
        player.setMediaSource(mediaSource);
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public final void togglePlayback() {
        // Flips the current play/pause intent; the icon is set from the new value read back from
        // the player.
        player.setPlayWhenReady(!player.getPlayWhenReady());
        updatePlayIcon(player.getPlayWhenReady());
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
            AppUtils.navigateToHome(RadioActivity.this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onDestroy() {
        // The loading dialog is dismissed first so it does not outlive the activity window.
        if (progressDialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        // One try block covers player release, focus abandonment and both unregistrations, so an
        // exception at any step skips the steps after it.
        try {
            AppState.isPlaying = false;
            player.setPlayWhenReady(false);
            updatePlayIcon(false);
            player.stop();
            player.release();
            // Cleared after release so the released player is no longer referenced.
            player = null;

            if (Build.VERSION.SDK_INT >= 26) {
                AudioFocusRequest focusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                        .setOnAudioFocusChangeListener(focusListener)
                        .build();
                audioManager.abandonAudioFocusRequest(focusRequest);
            }
            unregisterReceiver(phoneStateReceiver);
            unregisterReceiver(noisyReceiver);
        } catch (Exception ignored) {
        }
        try {
            // Kept in a separate try so the wake lock is released even when the block above
            // failed.
            if (null != wakeLock && wakeLock.isHeld()) {
                wakeLock.release();
            }
        } catch (Exception ignored) {
        }
        super.onDestroy();
    }

    @Override
    public final void onRenderedFirstFrame() {}

    @Override
    public final void onPlaylistMetadataChanged(MediaMetadata playerMediaItem) {}

    @Override
    public final void onCues(CueGroup cueGroup) {}

    @Override
    public final void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {}

    @Override
    public final void onPlayWhenReadyChanged(boolean playWhenReady, int playbackSuppressionReason) {}

    @Override
    public final void onIsLoadingChanged(boolean playWhenReady) {}

    @Override
    public final void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {}

    @Override
    public final void onLoadingChanged(boolean isPlaying) {}

    @Override
    public final void onCues(List list) {}

    @Override
    public final void onTracksChanged(Tracks playerTrackInformation) {}

    @Override
    public final void onDeviceInfoChanged(DeviceInfo playerMetadata) {}

    @Override
    public final void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {}

    @Override
    public final void onRepeatModeChanged(int state) {}

    @Override
    public final void onPositionDiscontinuity(int indexInTimeline) {}

    @Override
    public final void onPlayerErrorChanged(PlaybackException error) {}

    @Override
    public final void onTrackSelectionParametersChanged(@NonNull TrackSelectionParameters playerVideosize) {}

    @Override
    public final void onSkipSilenceEnabledChanged(boolean isSkipSilenceEnabled) {}

    @Override
    public final void onDeviceVolumeChanged(int videoScalingMode, boolean isMuted) {}

    @Override
    public final void onAvailableCommandsChanged(Player.Commands mediaItemInfo) {}

    @Override
    public final void onSurfaceSizeChanged(int audioSessionId, int skipSilencedDuration) {}

    @Override
    public final void onVolumeChanged(float totalBandwidth) {}

    @Override
    public final void onAudioAttributesChanged(AudioAttributes audioAttributes) {}

    @Override
    public final void onMediaItemTransition(MediaItem repeatModeInfo, int repeatMode) {}

    @Override
    public final void onVideoSizeChanged(VideoSize audioVolume) {}

    @Override
    public final void onMetadata(Metadata error) {}

    @Override
    public final void onAudioSessionIdChanged(int state) {}

    @Override
    public final void onTimelineChanged(@NonNull Timeline timeline, int reason) {}

    @Override
    public final void onShuffleModeEnabledChanged(boolean enabled) {}

    @Override
    public final void onPlayerError(final PlaybackException ex) {
        // Trace: retryCount 1 shows 2 of 5 and retries, and so on up to 5 of 5; the next error
        // finds 5, so at most four retries follow the first failure.
        if (retryCount < 5) {
            Toast.makeText(
                    RadioActivity.this,
                    getString(R.string.playback_error_with_step, ++retryCount, 5),
                    Toast.LENGTH_SHORT
            ).show();

            // Restarts the same station, because AppState.position is left unchanged.
            startPlayback();
        } else {
            // Giving up resets the counter, stops playback and leaves the loading state so the
            // buttons work again, then shows the failure reason.
            retryCount = 1;
            player.setPlayWhenReady(false);
            setEmptyState(false);
            updatePlayIcon(false);
            Toast.makeText(
                    getApplicationContext(),
                    getString(R.string.failed_with_reason, ex.getMessage()),
                    Toast.LENGTH_SHORT
            ).show();
        }
    }
}
