/*
 * Runs the live TV flow under Robolectric against local stub servers. Each test signs alice in,
 * runs the app's live sync task into the cache, and opens the category screen, a live player or an
 * EPG screen. It then checks both what the screen shows and which URLs reached the panel. The row
 * helpers lay out RecyclerView rows at a fixed 1920x1080 size so their view holders exist, collect
 * the visible texts, and idle the main looper until a condition holds. The static AppState channel
 * list and current index outlive each test and are reset in tearDown.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import lantevik.streambox.TestSupport;

import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.online;
import static lantevik.streambox.TestSupport.runSync;
import static lantevik.streambox.TestSupport.storeAliceLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cache.AppState;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.AppSettings;
import model.CatchUpChannel;
import model.PlaylistInfo;
import tasks.LoadLiveTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.StubServers;

/** Live TV behind the account gate (started under a plain Application): channel list, live player, EPG screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTvActivityTest {

    /**
     * AppState is static and shared by every test in the process, so the channel list and index
     * are reset here. Without this, a test that expects currentIndex to become 1 after one next
     * click could start from the index a previous test left behind.
     */
    @After
    public void tearDown() {
        closePlayers();
        AppState.channels.clear();
        AppState.currentIndex = 0;
    }

    /** Signs user alice of the panel stand-in in as the login screen stores it, on a connected device. */
    static PrefsManager signIn(StubServers servers) {
        // The login is stored before online() is called, so the screens opened afterwards find
        // both the account and a connected network.
        PrefsManager prefs = storeAliceLogin(servers);
        online();
        return prefs;
    }

    /** Downloads the live catalogue from the panel into the cache with the app's own sync task. */
    static void syncLive() throws InterruptedException {
        // runSync hands a host and a callback to the lambda, which starts the app's own
        // LoadLiveTask with them. The catalogue therefore reaches the cache by the same path the
        // app uses.
        runSync((host, callback) -> new LoadLiveTask(host, callback).execute(), 10);
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        return TestSupport.waitFor(condition, timeoutMs, 10);
    }

    /**
     * Scrolling alone does not bind a holder here. The explicit measure and layout at 1920x1080
     * make the holder for the position exist; without them findViewHolderForAdapterPosition
     * returns null and the assertNotNull below fails with the row number.
     */
    static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible texts of a view tree. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A view that is not VISIBLE contributes nothing, and neither do its children, even when
        // they are visible themselves.
        if (view.getVisibility() != View.VISIBLE) return out;
        // An empty TextView adds no entry, so the result never holds blank strings.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        // The walk is depth-first in child order, with a parent's own text before its children's.
        // A row holding a title view and then a subtitle view gives [title, subtitle].
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // A list with no adapter yields an empty list instead of failing. Rows below the screen
        // are still reached, because row() scrolls to and lays out each position in turn.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) out.addAll(texts(row(list, i)));
        return out;
    }

    static boolean requested(StubServers servers, String part) {
        // The request list is locked while it is streamed; the refusal test locks the same monitor
        // when it counts tries. The match is by substring, so "stream_id=101" would also match a
        // request carrying "stream_id=1012".
        synchronized (servers.panel.requests) {
            return servers.panel.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    /** Opens the live screen and clicks the category named name. */
    static LiveTvActivity openCategory(String name) throws InterruptedException {
        // The pageType extra "online" is the one this screen is started with in every live test
        // here.
        Intent intent = new Intent(context(), LiveTvActivity.class).putExtra("pageType", "online");
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
        // The category adapter and the first stream list both have to be in place before a row can
        // be clicked.
        assertTrue(waitFor(() -> live.categoryAdapter != null && !live.streamList.isEmpty(), 10000));
        // If no category has the name, index stays -1 and row() then fails its assertNotNull. If
        // several match, the last one wins.
        int index = -1;
        for (int i = 0; i < live.categories.size(); i++) {
            if (live.categories.get(i).name.equals(name)) index = i;
        }
        View r = row(live.categoryList, index);
        r.findViewById(R.id.tv_cat_mob).performClick();
        // The index is copied into a final local so the lambda below can capture it.
        int selected = index;
        // Waiting on both the selection and the end of loading keeps callers from reading the
        // channel grid of the previous category.
        assertTrue(waitFor(() -> live.selectedCategory == selected && !live.isLoading, 10000));
        return live;
    }

    @Test
    public void liveScreenListsThePanelCategoriesAndTheChannelsOfTheClickedOne() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            LiveTvActivity live = openCategory("Sports");
            // containsAll is used instead of equality because the list holds other rows besides
            // the panel's four, such as the favourites category opened by name in the refusal
            // test.
            assertTrue(rowTexts(live.categoryList).containsAll(
                    Arrays.asList("UK | News", "Sports", "Kids", "Radio")));
            // The channel rows load after the category click, so the first channel is awaited
            // before the exact list and its order are compared.
            assertTrue(waitFor(() -> rowTexts(live.recyclerView).contains("Sport Arena 1"), 10000));
            assertEquals(Arrays.asList("Sport Arena 1", "Sport Arena 2"), rowTexts(live.recyclerView));
        }
    }

    /** Clicks the channel at position of the live grid and starts the live player it asks for. */
    static ExoPlayerLiveActivity clickChannel(LiveTvActivity live, int position) throws InterruptedException {
        return startChannel(live, position).get();
    }

    /** As {@link #clickChannel}, keeping the player's controller for lifecycle steps. */
    static ActivityController<ExoPlayerLiveActivity> startChannel(LiveTvActivity live, int position) throws InterruptedException {
        // The grid's adapter is set asynchronously, so it is awaited before row() lays out the
        // row.
        assertTrue(waitFor(() -> live.recyclerView.getAdapter() != null, 10000));
        row(live.recyclerView, position).findViewById(R.id.fd_movie_card).performClick();
        // Idling runs the click handler, so the player intent is recorded before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(live).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(ExoPlayerLiveActivity.class.getName(), started.getComponent().getClassName());
        // The player is started with the exact intent the grid built, so it receives the same
        // extras the app would pass.
        return startPlayer(ExoPlayerLiveActivity.class, started);
    }

    @Test
    public void clickingAChannelPlaysItsStreamAndShowsItsShortEpg() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            ExoPlayerLiveActivity player = clickChannel(openCategory("UK | News"), 0);
            // The path carries the signed-in user and stream id 101, the first channel of UK |
            // News.
            String path = "/live/alice/wonderland1/101.m3u8";
            // On failure the message prints every request the panel received.
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, path), 10000));
            assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(path));
            assertEquals("Channel One News", player.titleText.getText().toString());
            // The short EPG is fetched for the same stream id that is being played.
            assertTrue(requested(servers, "action=get_short_epg") && requested(servers, "stream_id=101"));
            assertTrue(waitFor(() -> player.epgLayout.getVisibility() == View.VISIBLE, 10000));
            // The title must be one of the five programmes in the guide data; which one it is
            // depends on the current time.
            assertTrue(player.epgTitleText.getText().toString(), Arrays.asList("Morning Headlines", "World Report",
                    "Business Today", "Weather Watch", "Évening News").contains(player.epgTitleText.getText().toString()));
        }
    }

    @Test
    public void aChannelSentToPictureInPictureOnHomeKeepsPlaying() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            // The device reports the picture-in-picture feature, so the player may enter that mode
            // when the user leaves.
            shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
            ActivityController<ExoPlayerLiveActivity> screen = startChannel(openCategory("UK | News"), 0);
            ExoPlayerLiveActivity player = screen.get();
            assertTrue(waitFor(() -> player.player.isPlaying(), 10000));

            // userLeaving is the callback a home key press delivers, and the player answers it by
            // entering picture-in-picture.
            screen.userLeaving();
            assertTrue(player.isInPictureInPictureMode());
            // On a device a PiP window is also in multi-window mode.
            shadowOf(player).setInMultiWindowMode(true);
            // Pausing while in picture-in-picture must leave playWhenReady true, so playback
            // continues in the small window.
            screen.pause();
            assertTrue(player.player.getPlayWhenReady());
        }
    }

    @Test
    public void nextMovesToTheFollowingChannel() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            ExoPlayerLiveActivity player = clickChannel(openCategory("UK | News"), 0);
            player.nextButton.performClick();
            // Idling lets the next click's handlers run before the index is read. The index moves
            // from 0 to 1, and stream 102, the second News channel, is requested.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, AppState.currentIndex);
            String path = "/live/alice/wonderland1/102.m3u8";
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, path), 10000));
        }
    }

    @Test
    public void nextOnTheLastChannelOfAPageLoadsTheNextPageAndPlaysItsFirstChannel() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            // Kids holds 22 channels: the list shows the first page of 20.
            LiveTvActivity live = openCategory("Kids");
            assertEquals(20, live.streamList.size());
            // Position 19 is the last row of the first 20-channel page.
            ExoPlayerLiveActivity player = clickChannel(live, 19);
            assertEquals("Kids Zone 20", player.titleText.getText().toString());
            player.nextButton.performClick();
            // After next, the list holds 20 + 2 = 22 channels, and index 20 is the first channel
            // of the second page; its stream is 321.
            String path = "/live/alice/wonderland1/321.m3u8";
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, path), 10000));
            assertEquals(22, AppState.channels.size());
            assertEquals(20, AppState.currentIndex);
        }
    }

    @Test
    public void aStreamThePanelRefusesEndsAfterTheRetriesInTheResetButton() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            // A favourite kept for a channel the panel no longer has: its stream URL answers 404.
            new StreamDatabaseHelper(context()).addRecentLive("fav_live", new CatchUpChannel("Closed Channel", "999", "", "1"), 0);
            // The favourite category is found by its string resource, so the test does not depend
            // on the display language.
            ExoPlayerLiveActivity player = clickChannel(openCategory(context().getString(R.string.favourite)), 0);
            // The player's own load retries wait on the looper clock, so it is moved on in steps.
            long end = System.currentTimeMillis() + 60000;
            // Each pass moves the looper clock by 500 ms, for at most 60 s of wall time. The short
            // sleep gives other threads time to answer the requests the player makes.
            while (player.resetButton.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Thread.sleep(20);
            }
            // On failure the message shows all requests and the player's streamType.
            assertEquals(servers.panel.requests + " tries " + player.streamType, View.VISIBLE, player.resetButton.getVisibility());
            long tries;
            synchronized (servers.panel.requests) {
                // Only requests for the refused stream path are counted, under the same lock
                // requested() takes.
                tries = servers.panel.requests.stream().filter(r -> r.startsWith("/live/alice/wonderland1/999.m3u8")).count();
            }
            // At least five requests for the refused stream must have been made before the reset
            // button appeared.
            assertTrue("tries " + tries, tries >= 5);
            // Once the retries end, the next button is hidden but keeps its space (INVISIBLE),
            // while the play button is removed from the layout (GONE).
            assertEquals(View.INVISIBLE, player.nextButton.getVisibility());
            assertEquals(View.GONE, player.playButton.getVisibility());
        }
    }

    /** Clicks the row of list whose texts contain text, with the clickable view clickId, and returns the started intent. */
    static Intent clickRow(Activity screen, RecyclerView list, String text, int clickId) {
        // The list must already have an adapter, because getAdapter() is not checked for null
        // here.
        int count = list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            View r = row(list, i);
            // The first row whose visible texts include the exact string is clicked. If none
            // matches, the AssertionError lists every row's texts.
            if (texts(r).contains(text)) {
                r.findViewById(clickId).performClick();
                // Idling lets the click start its activity before the intent is read.
                shadowOf(Looper.getMainLooper()).idle();
                return shadowOf(screen).getNextStartedActivity();
            }
        }
        throw new AssertionError(text + " not in " + rowTexts(list));
    }

    @Test
    public void anEpgScreenListsTheChannelsOfACategoryWithTheirProgrammes() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            CategoriesActivity categories = Robolectric.buildActivity(CategoriesActivity.class).setup().get();
            // The categories adapter is set asynchronously, so clickRow waits until it exists.
            assertTrue(waitFor(() -> categories.categoriesList.getAdapter() != null, 10000));
            Intent started = clickRow(categories, categories.categoriesList, "UK | News", R.id.rl_cat);
            assertEquals(EPGTwoActivity.class.getName(), started.getComponent().getClassName());
            EPGTwoActivity epg = startPlayer(EPGTwoActivity.class, started).get();
            assertTrue(waitFor(() -> epg.epgRecyclerView.getAdapter() != null, 10000));
            // Only texts containing a space are kept, so single-word entries in the rows are
            // dropped and the three channel names remain in list order.
            assertEquals(Arrays.asList("Channel One News", "Metro 24 News", "Parliament Feed"),
                    rowTexts(epg.recyclerView).stream().filter(t -> t.contains(" ")).collect(java.util.stream.Collectors.toList()));
            List<String> guide = rowTexts(epg.epgRecyclerView);
            assertTrue(guide.toString(), guide.containsAll(Arrays.asList("Morning Headlines", "World Report",
                    "Business Today", "Weather Watch", "Évening News")));
            // The preview title settles later than the guide rows, so it is awaited. It must match
            // one of the five programmes.
            assertTrue(waitFor(() -> Arrays.asList("Morning Headlines", "World Report", "Business Today",
                    "Weather Watch", "Évening News").contains(epg.titleText.getText().toString()), 10000));

            // The preview opens the full live player on the previewed channel of this category.
            epg.findViewById(R.id.vw_player).performClick();
            Intent full = shadowOf(epg).getNextStartedActivity();
            assertEquals(ExoPlayerLiveActivity.class.getName(), full.getComponent().getClassName());
            ExoPlayerLiveActivity player = startPlayer(ExoPlayerLiveActivity.class, full).get();
            assertEquals("Channel One News", player.titleText.getText().toString());
            // The full player was handed exactly the three channels of the previewed category.
            assertEquals(3, AppState.channels.size());
            // The played stream is 101, the stream of Channel One News.
            assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString()
                    .endsWith("/live/alice/wonderland1/101.m3u8"));
        }
    }
}
