/*
 * Drives MultipleScreenActivity against stub servers. The tests sign in, sync live channels, open
 * the screen with a saved layout, and fill slots by picking channels in FilterActivity, then check
 * which stream each player loads. Robolectric records an activity start but does not create the
 * activity. The helpers therefore build the picker from the recorded intent, remember the request
 * in pickerRequests, and hand the picker's result back with receiveResult. Calls must go open,
 * then openPicker or startedPicker, then pick. The last two tests cover the settings screen and
 * the layout dialog.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.activity.LiveTvActivityTest.requested;
import static lantevik.streambox.activity.LiveTvActivityTest.row;
import static lantevik.streambox.activity.LiveTvActivityTest.signIn;
import static lantevik.streambox.activity.LiveTvActivityTest.syncLive;
import static lantevik.streambox.activity.LiveTvActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.media3.exoplayer.ExoPlayer;

import com.nexasystems.iptvplayer.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import lantevik.streambox.utils.helper.PrefsManager;
import stubs.StubServers;

/** Multi-screen (behind the account gate, started under a plain Application): layouts, channel picker, slots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipleScreenActivityTest {

    /**
     * Runs after every test, including failing ones, so players started by one test do not stay
     * open into the next.
     */
    @After
    public void closeTheirPlayers() {
        closePlayers();
    }

    /** Opens the multi-screen with the layout saved in the settings (screen_data 0 to 4). */
    static MultipleScreenActivity open(PrefsManager prefs, int screenData) {
        // screen_data is an index one below the slot count: 3 gives layout 4 here, and 1 gives
        // layout 2 in the settings test. With is_screen true the layout dialog is not shown,
        // unlike the last test. commit() stores both values before the screen starts.
        prefs.editor.putBoolean("is_screen", true).putInt("screen_data", screenData).commit();
        return startPlayer(MultipleScreenActivity.class).get();
    }

    /** Taps the view, checks the channel picker opens for a result and starts it. */
    static FilterActivity openPicker(MultipleScreenActivity screen, View view) throws InterruptedException {
        // The click only asks for the picker; startedPicker idles the looper so the request is
        // recorded before it is read.
        view.performClick();
        return startedPicker(screen);
    }

    /** Starts the channel picker the screen asked for, for a result, and waits for its first page. */
    static FilterActivity startedPicker(MultipleScreenActivity screen) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Reading the request consumes it, so a second read returns null unless the screen asked
        // again.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        // The picker is built from the exact intent the screen sent, so it gets the same extras.
        FilterActivity picker = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        // loading may be null before the first load, and Boolean.FALSE.equals treats null as still
        // loading. The wait lasts at most 10 s.
        assertTrue(waitFor(() -> picker.liveAdapter != null && Boolean.FALSE.equals(picker.loading), 10000));
        // The request is kept so pick can return the result against the same intent.
        pickerRequests.put(picker, started);
        return picker;
    }

    /**
     * Static and keyed by picker instance. pick removes each entry, so a picker must come from
     * startedPicker before it is picked.
     */
    static final java.util.Map<FilterActivity, ShadowActivity.IntentForResult> pickerRequests = new java.util.HashMap<>();

    /** Taps the channel at position of the picker's grid and hands the picker's result back to the screen. */
    static void pick(MultipleScreenActivity screen, FilterActivity picker, int position) {
        // position indexes the picker's grid adapter, and the click goes to the card view inside
        // that row.
        row(picker.liveView, position).findViewById(R.id.fd_movie_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = shadowOf(picker);
        // The picker must have finished with RESULT_OK before its result is handed on.
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        // receiveResult delivers the result to the screen's activity-result handling, paired with
        // the intent it originally sent.
        shadowOf(screen).receiveResult(pickerRequests.remove(picker).intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        // Idling lets the screen act on the result and start playback before the assertions run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the URI of the player's current item; this fails if the player has no item.
     */
    static String uri(ExoPlayer player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void fourScreenLayoutPlaysTheChannelPickedForEachSlot() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            syncLive();
            // screen_data 3 gives the four-slot layout checked below.
            MultipleScreenActivity screen = open(prefs, 3);
            assertEquals(4, screen.layout);
            for (View slot : new View[]{screen.container1, screen.container2, screen.container3, screen.container4}) {
                assertEquals(View.VISIBLE, slot.getVisibility());
            }
            assertEquals(View.VISIBLE, screen.placeholderOne.getVisibility());

            FilterActivity picker = openPicker(screen, screen.placeholderOne);
            assertEquals("Channel One News", picker.liveItems.get(0).name);
            pick(screen, picker, 0);
            // Position 0 of the first page is stream 101, so the first slot's URL ends in
            // 101.m3u8.
            assertEquals("101", screen.streamOne.streamId);
            String one = "/live/alice/wonderland1/101.m3u8";
            assertTrue(uri(screen.playerOne).endsWith(one));
            // A slot's placeholder hides once a channel is playing there.
            assertEquals(View.GONE, screen.placeholderOne.getVisibility());

            picker = openPicker(screen, screen.placeholderTwo);
            pick(screen, picker, 1);
            String two = "/live/alice/wonderland1/102.m3u8";
            assertTrue(uri(screen.playerTwo).endsWith(two));
            // Waits until the stub panel has received both stream requests; on failure, the
            // message lists every request it saw.
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, one) && requested(servers, two), 10000));
            assertTrue(waitFor(() -> screen.loadingOne.getVisibility() == View.GONE
                    && screen.findViewById(R.id.player_tow).getVisibility() == View.VISIBLE, 10000));
            assertEquals("Metro 24 News", ((android.widget.TextView) screen.overlayTwo).getText().toString());
            // The third slot was never filled, so no player was created for it.
            assertNull(screen.playerThree);
        }
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land")
    public void pickerPagesToTheSecondPageOfALongCategory() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            syncLive();
            MultipleScreenActivity screen = open(prefs, 3);
            FilterActivity picker = openPicker(screen, screen.placeholderThree);
            // Stays -1 if no category is named Kids, in which case the row lookup below fails.
            int kids = -1;
            for (int i = 0; i < picker.categories.size(); i++) {
                if (picker.categories.get(i).name.equals("Kids")) kids = i;
            }
            row(picker.categoryView, kids).findViewById(R.id.tv_cat_mob).performClick();
            // The first page of the Kids category holds exactly PAGE_SIZE items.
            assertTrue(waitFor(() -> picker.liveItems.size() == FilterActivity.PAGE_SIZE && Boolean.FALSE.equals(picker.loading), 10000));
            assertEquals("Cartoon Corner", picker.liveItems.get(0).name);

            // The grid shows a few rows; scrolling its last row into view asks for the next page
            // (PaginationScrollListener -> AppActionRunnable 27).
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            // Idling alone loads nothing more; only the scroll below asks for the second page.
            assertEquals(FilterActivity.PAGE_SIZE, picker.liveItems.size());
            picker.liveView.scrollToPosition(FilterActivity.PAGE_SIZE - 1);
            // With the second page loaded, the category has 22 items in total, and the adapter
            // shows all of them.
            assertTrue(waitFor(() -> picker.liveItems.size() == 22 && Boolean.FALSE.equals(picker.loading), 10000));
            assertEquals(22, picker.liveView.getAdapter().getItemCount());
            assertEquals("Kids Zone 22", picker.liveItems.get(21).name);

            // Picks the last item, index 21, which plays stream 322 in the third slot.
            pick(screen, picker, 21);
            assertTrue(uri(screen.playerThree).endsWith("/live/alice/wonderland1/322.m3u8"));
            assertTrue(waitFor(() -> requested(servers, "/live/alice/wonderland1/322.m3u8"), 10000));
        }
    }

    @Test
    public void longPressOpensThePickerOnAnEmptySlotAndGivesAPlayingSlotTheSound() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            syncLive();
            MultipleScreenActivity screen = open(prefs, 3);
            // The first slot is filled first, so the sound starts there and later moves between
            // slots 1 and 2.
            pick(screen, openPicker(screen, screen.placeholderOne), 0);

            // A long press on the empty second slot opens the picker for it; the pick plays there.
            screen.container2.performLongClick();
            FilterActivity picker = startedPicker(screen);
            pick(screen, picker, 2);
            assertTrue(uri(screen.playerTwo).endsWith("/live/alice/wonderland1/103.m3u8"));
            assertTrue(waitFor(() -> screen.findViewById(R.id.vw_player_tow).getVisibility() == View.VISIBLE, 10000));
            assertEquals(View.VISIBLE, screen.extra1.getVisibility());
            // The new second slot plays muted because the sound stays with slot 1, whose marker
            // extra1 is visible.
            assertEquals(0f, screen.playerTwo.getVolume(), 0f);

            // A long press on the playing second slot gives it the sound.
            screen.container2.performLongClick();
            shadowOf(Looper.getMainLooper()).idle();
            // A long press on a slot that is already playing starts no picker.
            assertNull(shadowOf(screen).getNextStartedActivityForResult());
            // audioSlot counts from 1, so 2 is the second slot.
            assertEquals(2, screen.audioSlot);
            assertEquals(1f, screen.playerTwo.getVolume(), 0f);
            assertEquals(0f, screen.playerOne.getVolume(), 0f);
            assertEquals(View.VISIBLE, screen.extra2.getVisibility());
            assertEquals(View.GONE, screen.extra1.getVisibility());

            // The one-screen layout button clears the second slot and the sound goes back to the first.
            screen.findViewById(R.id.iv_layout_one).performClick();
            // After switching to one screen, the second slot is hidden, its player is released to
            // null, its placeholder returns, and the sound goes back to slot 1 at full volume.
            assertEquals(View.GONE, screen.container2.getVisibility());
            assertNull(screen.playerTwo);
            assertEquals(View.VISIBLE, screen.placeholderTwo.getVisibility());
            assertEquals(1, screen.audioSlot);
            assertEquals(1f, screen.playerOne.getVolume(), 0f);
        }
    }

    @Test
    public void settingSavesIsScreenAndTheTwoScreenLayoutWhichTheMultiScreenShows() {
        SettingMultiScreenActivity setting = Robolectric.buildActivity(SettingMultiScreenActivity.class).setup().get();
        android.widget.CheckBox isScreen = setting.findViewById(R.id.cbox_is_screen);
        // The settings screen starts unchecked, so one click checks is_screen.
        assertFalse(isScreen.isChecked());
        isScreen.performClick();
        // Saving happens before a layout is chosen, yet screen_data still reads 1 afterwards, so
        // choosing in the dialog also stores the layout.
        setting.findViewById(R.id.ll_btn_save).performClick();
        setting.findViewById(R.id.ll_select).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.dialogs.AppDialogs.dialog.isShowing());
        app.dialogs.AppDialogs.dialog.findViewById(R.id.iv_screen_two).performClick();
        // One second of idling lets the dialog's click handling and any posted work finish before
        // the labels are checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_select).getVisibility());
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_save).getVisibility());

        // A fresh PrefsManager reads the stored values, confirming they were saved rather than
        // only held in memory.
        PrefsManager prefs = new PrefsManager(context());
        assertTrue(prefs.prefs.getBoolean("is_screen", false));
        assertEquals(1, prefs.prefs.getInt("screen_data", -1));

        // Started without open(), so the screen uses exactly what the settings screen saved: index
        // 1, two slots.
        MultipleScreenActivity screen = startPlayer(MultipleScreenActivity.class).get();
        assertEquals(2, screen.layout);
        assertEquals(View.VISIBLE, screen.container1.getVisibility());
        assertEquals(View.VISIBLE, screen.container2.getVisibility());
        assertEquals(View.GONE, screen.container3.getVisibility());
        assertEquals(View.GONE, screen.container4.getVisibility());
    }

    @Test
    public void withoutIsScreenTheScreenDialogPicksTheLayout() {
        // Nothing is saved here, so is_screen is false and the layout dialog is shown.
        MultipleScreenActivity screen = startPlayer(MultipleScreenActivity.class).get();
        assertTrue(app.dialogs.AppDialogs.dialog.isShowing());
        app.dialogs.AppDialogs.dialog.findViewById(R.id.iv_screen_three).performClick();
        // Picking three screens in the dialog sets the layout to 3 and shows slots 1 to 3 only.
        assertEquals(3, screen.layout);
        assertEquals(View.VISIBLE, screen.container3.getVisibility());
        assertEquals(View.GONE, screen.container4.getVisibility());
    }
}
