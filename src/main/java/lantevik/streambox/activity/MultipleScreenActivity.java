package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.media3.common.MediaItem;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.ui.PlayerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import app.dialogs.AppDialogs;
import app.handlers.DispatchListener;
import app.handlers.MultiScreenLongClickListener;
import app.handlers.MultipleScreenClickListener;
import app.handlers.MultipleScreenResultCallback;
import app.handlers.PlayerEventListener;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import model.CatchUpChannel;
import screen.ActivityUtils;

/**
 * Up to four live channels at once. The arrangement comes from the settings ("screen_data", 0 to
 * 4) when "is_screen" is set, otherwise from the screen dialog (DispatchListener 6 ->
 * selectScreen); the layout buttons switch it later (MultipleScreenClickListener 5, 6, 7, 0 ->
 * layouts 1 to 4). An empty slot shows an add button that opens the channel picker
 * (FilterActivity, or FilterPlaylistActivity for a playlist login); the picked "stream_id" comes
 * back through MultipleScreenResultCallback and plays in that slot with its own ExoPlayer
 * (PlayerEventListener per slot: spinner, retries, release after five failures). Only one slot is
 * heard at a time; a long press on a slot gives it the sound (MultiScreenLongClickListener).
 */
public class MultipleScreenActivity extends BaseActivity {

    public PrefsManager prefs;
    public CatalogCache catalogCache;
    public String loginType = "";
    /** The arrangement shown, 1 to 5 (see selectLayout). */
    public int layout = 4;
    /** The slot (1 to 4) whose player is heard. */
    public int audioSlot = 1;

    public ExoPlayer playerOne, playerTwo, playerThree, playerFour;
    public CatchUpChannel streamOne, streamTwo, streamThree, streamFour;
    public View overlayOne, overlayTwo, overlayThree, overlayFour;
    public View loadingOne, loadingTwo, loadingThree, loadingFour;
    public View placeholderOne, placeholderTwo, placeholderThree, placeholderFour;
    public int retryCountOne = 1, retryCountTwo = 1, retryCountThree = 1, retryCountFour = 1;
    /** Set while slot one starts, cleared by its listener once it plays. */
    public boolean waitingForPlayerOne = false;

    /** The channel name shown on each slot. */
    public String item1 = "", item2 = "", item3 = "", item4 = "";
    /** Each slot's number. */
    public final int id1 = 1, id2 = 2, id3 = 3, id4 = 4;
    /** Each slot's frame. */
    public FrameLayout container1, container2, container3, container4;
    /** Each slot's sound icon, shown on the slot that is heard. */
    public ImageView extra1, extra2, extra3, extra4;

    public ActivityResultLauncher<Intent> launcherOne, launcherTwo, launcherThree, launcherFour;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_multiple_screen;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate, so the activity is set up in landscape
        // from the first layout.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ActivityUtils.hideSystemBars(this);
        // Keeps the display on while this window is shown; with no touch input during playback the
        // screen would otherwise time out.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        prefs = new PrefsManager(this);
        catalogCache = new CatalogCache(this);
        // Read once; a "playlist" login changes the picker (selectStream), the catalogue searched
        // (getStreamById) and the URL built (buildStreamUrl).
        loginType = prefs.getLoginType();

        container1 = findViewById(R.id.fl_screen_one);
        container2 = findViewById(R.id.fl_screen_two);
        container3 = findViewById(R.id.fl_screen_three);
        container4 = findViewById(R.id.fl_screen_four);
        overlayOne = findViewById(R.id.tv_screen_name_one);
        overlayTwo = findViewById(R.id.tv_screen_name_two);
        overlayThree = findViewById(R.id.tv_screen_name_three);
        overlayFour = findViewById(R.id.tv_screen_name_four);
        loadingOne = findViewById(R.id.pb_screen_one);
        loadingTwo = findViewById(R.id.pb_screen_two);
        loadingThree = findViewById(R.id.pb_screen_three);
        loadingFour = findViewById(R.id.pb_screen_four);
        placeholderOne = findViewById(R.id.iv_add_screen_one);
        placeholderTwo = findViewById(R.id.iv_add_screen_two);
        placeholderThree = findViewById(R.id.iv_add_screen_three);
        placeholderFour = findViewById(R.id.iv_add_screen_four);
        extra1 = findViewById(R.id.iv_audio_one);
        extra2 = findViewById(R.id.iv_audio_two);
        extra3 = findViewById(R.id.iv_audio_three);
        extra4 = findViewById(R.id.iv_audio_four);

        // A tap on a slot (or its add button) picks its channel; a long press gives it the sound.
        placeholderOne.setOnClickListener(new MultipleScreenClickListener(this, 1));
        placeholderTwo.setOnClickListener(new MultipleScreenClickListener(this, 2));
        placeholderThree.setOnClickListener(new MultipleScreenClickListener(this, 3));
        placeholderFour.setOnClickListener(new MultipleScreenClickListener(this, 4));
        container1.setOnClickListener(new MultipleScreenClickListener(this, 1));
        container2.setOnClickListener(new MultipleScreenClickListener(this, 2));
        container3.setOnClickListener(new MultipleScreenClickListener(this, 3));
        container4.setOnClickListener(new MultipleScreenClickListener(this, 4));
        // The long-press listeners are numbered 0 to 3, the tap listeners 1 to 4; both cover slots
        // 1 to 4.
        container1.setOnLongClickListener(new MultiScreenLongClickListener(this, 0));
        container2.setOnLongClickListener(new MultiScreenLongClickListener(this, 1));
        container3.setOnLongClickListener(new MultiScreenLongClickListener(this, 2));
        container4.setOnLongClickListener(new MultiScreenLongClickListener(this, 3));

        findViewById(R.id.iv_layout_one).setOnClickListener(new MultipleScreenClickListener(this, 5));
        findViewById(R.id.iv_layout_two).setOnClickListener(new MultipleScreenClickListener(this, 6));
        findViewById(R.id.iv_layout_three).setOnClickListener(new MultipleScreenClickListener(this, 7));
        findViewById(R.id.iv_layout_four).setOnClickListener(new MultipleScreenClickListener(this, 0));

        // Registered in onCreate, before the activity starts; one per slot.
        launcherOne = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultipleScreenResultCallback(this, 0));
        // Callback index 0 to 3 belongs to slots 1 to 4: launcherOne, launched for slot 1, carries
        // index 0.
        launcherTwo = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultipleScreenResultCallback(this, 1));
        launcherThree = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultipleScreenResultCallback(this, 2));
        launcherFour = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new MultipleScreenResultCallback(this, 3));

        // A saved choice skips the dialog; with no "screen_data" stored, 3 gives layout 4 (all
        // four slots).
        if (prefs.prefs.getBoolean("is_screen", false)) {
            selectScreen(prefs.prefs.getInt("screen_data", 3));
        } else {
            // All four slots stay shown behind the dialog until a choice arrives.
            selectLayout(4);
            AppDialogs.showScreenDialog(this, new DispatchListener(this, 6));
        }
    }

    /** A choice of the screen dialog, 0 to 4: arrangements 1 to 5. */
    public final void selectScreen(int position) {
        // Out-of-range choices are clamped: 7 gives layout 5, -1 gives layout 1.
        selectLayout(Math.max(0, Math.min(position, 4)) + 1);
    }

    /**
     * 1 one slot, 2 two side by side, 3 two above one, 4 all four, 5 two stacked. Slots that are
     * left out stop playing.
     */
    public final void selectLayout(int newLayout) {
        layout = newLayout;
        // Visible slots: layout 1 shows {1}, 2 {1,2}, 3 {1,2,3}, 4 {1,2,3,4}, 5 {1,3}. Any other
        // value shows slot 1 only; slot 1 is never hidden.
        boolean two = newLayout == 2 || newLayout == 3 || newLayout == 4;
        boolean three = newLayout == 3 || newLayout == 4 || newLayout == 5;
        boolean four = newLayout == 4;
        container2.setVisibility(two ? View.VISIBLE : View.GONE);
        container3.setVisibility(three ? View.VISIBLE : View.GONE);
        container4.setVisibility(four ? View.VISIBLE : View.GONE);
        // The bottom row is shown in exactly the layouts that show slot 3 (3, 4 and 5).
        findViewById(R.id.ll_screen_bottom).setVisibility(three ? View.VISIBLE : View.GONE);
        // Hidden slots are cleared, not just hidden, so their players stop decoding; showing the
        // slot again shows its add button.
        if (!two) clearSlot(2);
        if (!three) clearSlot(3);
        if (!four) clearSlot(4);
        // If the heard slot was just hidden, the sound goes back to slot 1, which is always shown.
        if (audioSlot != 1 && !isSlotShown(audioSlot)) {
            audioSlot = 1;
        }
        // Also hides the sound icon of slots cleared above, since setVolume hides it when the
        // player is null.
        updateAudio();
        container1.requestFocus();
    }

    /**
     * Any value other than 1 to 3 is treated as slot 4.
     */
    public final boolean isSlotShown(int slot) {
        switch (slot) {
            case 1: return true;
            case 2: return container2.getVisibility() == View.VISIBLE;
            case 3: return container3.getVisibility() == View.VISIBLE;
            default: return container4.getVisibility() == View.VISIBLE;
        }
    }

    /** Opens the channel picker for slot 1 to 4; the result comes back to that slot's callback. */
    public final void selectStream(int slot) {
        Intent intent = new Intent(this, "playlist".equals(loginType) ? FilterPlaylistActivity.class : FilterActivity.class);
        switch (slot) {
            case 1: launcherOne.launch(intent); break;
            case 2: launcherTwo.launch(intent); break;
            case 3: launcherThree.launch(intent); break;
            // Any slot other than 1 to 3 opens slot 4's launcher.
            default: launcherFour.launch(intent); break;
        }
    }

    /**
     * The channel of a picked stream id: playlist channels keep their URL as the id. An id not in
     * the catalogue (e.g. a favourite removed since) still plays, with no name.
     */
    public final CatchUpChannel getStreamById(String streamId) {
        // A null id gives null, which every playStream method ignores.
        if (streamId == null) {
            return null;
        }
        // Linear scan; with duplicate ids the first channel in the list wins.
        for (CatchUpChannel channel : "playlist".equals(loginType) ? catalogCache.getPlaylistChannels() : catalogCache.getLiveStreams()) {
            if (streamId.equals(channel.streamId)) {
                return channel;
            }
        }
        // A non-null id never yields null here.
        return new CatchUpChannel("", streamId, "", "");
    }

    /** The stream URL of a channel, built like the live player does. */
    public final String buildStreamUrl(CatchUpChannel channel) {
        if ("playlist".equals(loginType)) {
            return channel.streamId;
        }
        // "live_format" 1 gives ts; any other value gives m3u8.
        String format = prefs.prefs.getInt("live_format", 0) == 1 ? "ts" : "m3u8";
        // Path shape: <server>/<user>/<password>/<id>.<ext> with "is_xui" (the default), or
        // <server>/live/<user>/<password>/<id>.<ext> without it.
        String livePath = prefs.prefs.getBoolean("is_xui", true) ? "/" : "/live/";
        return ActivityUtils.formatServerUrl(prefs.getBaseUrl()) + livePath + prefs.getUsername() + "/"
                + prefs.getPassword() + "/" + channel.streamId + "." + ActivityUtils.formatExtension(format);
    }

    /**
     * Only slot one sets waitingForPlayerOne; slots two to four have no such flag.
     */
    public final void playStreamOne(CatchUpChannel channel) {
        if (channel == null) return;
        // The old player is released before the new one is built, so it cannot keep playing
        // unreferenced.
        releasePlayer(playerOne);
        waitingForPlayerOne = true;
        item1 = channel.name;
        // Listener indices are 0-based: index 0 is slot 1.
        playerOne = startPlayer(channel, 0, R.id.player_one, overlayOne, loadingOne, placeholderOne);
        // A newly built player plays at full volume, so this call is what mutes it when another
        // slot is the heard one.
        updateAudio();
    }

    public final void playStreamTwo(CatchUpChannel channel) {
        if (channel == null) return;
        releasePlayer(playerTwo);
        item2 = channel.name;
        playerTwo = startPlayer(channel, 1, R.id.player_tow, overlayTwo, loadingTwo, placeholderTwo);
        updateAudio();
    }

    public final void playStreamThree(CatchUpChannel channel) {
        if (channel == null) return;
        releasePlayer(playerThree);
        item3 = channel.name;
        playerThree = startPlayer(channel, 2, R.id.player_three, overlayThree, loadingThree, placeholderThree);
        updateAudio();
    }

    public final void playStreamFour(CatchUpChannel channel) {
        if (channel == null) return;
        releasePlayer(playerFour);
        item4 = channel.name;
        playerFour = startPlayer(channel, 3, R.id.player_four, overlayFour, loadingFour, placeholderFour);
        updateAudio();
    }

    /** A new player for one slot; its PlayerEventListener shows the views once it is ready. */
    public final ExoPlayer startPlayer(CatchUpChannel channel, int index, int playerViewId, View overlay, View loading, View placeholder) {
        // One player per slot; a new ExoPlayer starts at volume 1, which is why each playStream
        // method calls updateAudio afterwards.
        ExoPlayer player = new ExoPlayer.Builder(this).build();
        PlayerView playerView = findViewById(playerViewId);
        // No playback controls on the slots; taps are left to the slot's own click listener.
        playerView.setUseController(false);
        playerView.setPlayer(player);
        playerView.setVisibility(View.VISIBLE);
        placeholder.setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        // The overlay is typed as a View; the channel name is only set when it is a TextView.
        if (overlay instanceof TextView) {
            ((TextView) overlay).setText(channel.name);
        }
        // The spinner shows until the slot's listener sees the player ready.
        loading.setVisibility(View.VISIBLE);
        player.addListener(new PlayerEventListener(this, index));
        player.setMediaItem(MediaItem.fromUri(buildStreamUrl(channel)));
        player.prepare();
        // Playback starts as soon as enough is buffered.
        player.setPlayWhenReady(true);
        return player;
    }

    /** Stops a slot and shows its add button again. */
    public final void clearSlot(int slot) {
        switch (slot) {
            case 1:
                // The field is nulled after release, so later releasePlayer and updateAudio calls
                // skip the released player.
                releasePlayer(playerOne); playerOne = null; streamOne = null; item1 = "";
                resetSlotViews(R.id.vw_player_one, R.id.player_one, overlayOne, loadingOne, placeholderOne);
                break;
            case 2:
                releasePlayer(playerTwo); playerTwo = null; streamTwo = null; item2 = "";
                resetSlotViews(R.id.vw_player_tow, R.id.player_tow, overlayTwo, loadingTwo, placeholderTwo);
                break;
            case 3:
                releasePlayer(playerThree); playerThree = null; streamThree = null; item3 = "";
                resetSlotViews(R.id.vw_player_three, R.id.player_three, overlayThree, loadingThree, placeholderThree);
                break;
            default:
                releasePlayer(playerFour); playerFour = null; streamFour = null; item4 = "";
                resetSlotViews(R.id.vw_player_four, R.id.player_four, overlayFour, loadingFour, placeholderFour);
                break;
        }
    }

    public final void resetSlotViews(int videoViewId, int playerViewId, View overlay, View loading, View placeholder) {
        // startPlayerAction treats a slot as playing only when both this view and the player view
        // are VISIBLE, so hiding this view marks the slot as empty.
        findViewById(videoViewId).setVisibility(View.INVISIBLE);
        findViewById(playerViewId).setVisibility(View.GONE);
        overlay.setVisibility(View.GONE);
        loading.setVisibility(View.GONE);
        placeholder.setVisibility(View.VISIBLE);
    }

    /**
     * Long press on a slot (MultiScreenLongClickListener): a playing slot becomes the one that is
     * heard; an empty one opens the picker instead.
     */
    public final void startPlayerAction(String name, int slot, FrameLayout container, int videoViewId, int playerViewId, ImageView audioIcon) {
        // If either view is not visible, the slot counts as empty and the long press opens the
        // picker.
        if (findViewById(playerViewId).getVisibility() != View.VISIBLE
                || findViewById(videoViewId).getVisibility() != View.VISIBLE) {
            selectStream(slot);
            return;
        }
        // Set before updateAudio, so every other slot is muted in the same pass.
        audioSlot = slot;
        updateAudio();
        container.requestFocus();
        audioIcon.setVisibility(View.VISIBLE);
        // Channels not found in the catalogue have no name, so no toast is shown for them.
        if (name != null && !name.isEmpty()) {
            Toast.makeText(this, getString(R.string.media2_audio_from, name), Toast.LENGTH_SHORT).show();
        }
    }

    /** Full volume for the heard slot, silence for the others; the sound icon follows. */
    public final void updateAudio() {
        setVolume(playerOne, extra1, audioSlot == 1);
        setVolume(playerTwo, extra2, audioSlot == 2);
        setVolume(playerThree, extra3, audioSlot == 3);
        setVolume(playerFour, extra4, audioSlot == 4);
    }

    /**
     * Volume 0 mutes a slot without pausing it; its video keeps playing.
     */
    public static void setVolume(ExoPlayer player, ImageView icon, boolean heard) {
        if (player != null) {
            player.setVolume(heard ? 1f : 0f);
        }
        // The icon needs both conditions: an empty slot never shows it, even while it is
        // audioSlot.
        icon.setVisibility(heard && player != null ? View.VISIBLE : View.GONE);
    }

    /** Stops and releases a slot's player; null or an already released player is left as is. */
    public static void releasePlayer(ExoPlayer player) {
        if (player != null) {
            player.stop();
            player.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Players are paused, not released, so onResume can continue the same streams.
        for (ExoPlayer player : new ExoPlayer[]{playerOne, playerTwo, playerThree, playerFour}) {
            if (player != null) player.setPlayWhenReady(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        for (ExoPlayer player : new ExoPlayer[]{playerOne, playerTwo, playerThree, playerFour}) {
            if (player != null) player.setPlayWhenReady(true);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes; the players are released in onDestroy.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // Closes any dialog still open, such as the screen dialog from onCreate, before the window
        // goes away.
        AppDialogs.dismissDialog();
        releasePlayer(playerOne);
        releasePlayer(playerTwo);
        releasePlayer(playerThree);
        releasePlayer(playerFour);
        // Nulled so any later call sees no player rather than a released one.
        playerOne = playerTwo = playerThree = playerFour = null;
        super.onDestroy();
    }
}
