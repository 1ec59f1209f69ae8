/*
 * Drives the search, live TV and category-filter screens under Robolectric against the stub
 * servers. Every test first signs in and syncs a catalogue with the app's own load task. It then
 * works the screens through clicks and checks list rows, started intents and player state. Screens
 * are built directly from the intents that the previous screen recorded, so the order is sign in,
 * sync, open the screen, then act on it. Loading is asynchronous, so results are awaited by
 * polling with waitFor. Static AppState fields are reset after each test, once the players are
 * closed.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import lantevik.streambox.TestSupport;

import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.online;
import static lantevik.streambox.TestSupport.row;
import static lantevik.streambox.TestSupport.runSync;
import static lantevik.streambox.TestSupport.started;
import static lantevik.streambox.TestSupport.storeAliceLogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cache.AppState;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.PrefsManager;
import model.AppSettings;
import model.PlaylistInfo;
import tasks.LoadLiveTask;
import tasks.LoadMoviesTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.StubServers;

/** Search of the synced catalogue and pinning categories, behind the account gate (plain Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchActivityTest {

    /** Android creates the manifest's PicassoProvider at app start; Robolectric only on first use. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        // The AppState fields are static and outlive a test. Clearing the channel list and
        // resetting the index keeps one test's playlist from leaking into the next.
        closePlayers();
        AppState.channels.clear();
        AppState.currentIndex = 0;
    }

    /** Signs user alice of the panel stand-in in as the login screen stores it, on a connected device. */
    private static void signIn(StubServers servers) {
        PrefsManager prefs = storeAliceLogin(servers);
        // Stores the stub movie database's API key under tmdb_key next to the login. commit writes
        // it synchronously, so it is in place before any screen starts.
        prefs.editor.putString("tmdb_key", servers.movieDb.apiKey).commit();
        // Marks the device as connected last, so screens that check connectivity when they start
        // see a network.
        online();
    }

    /** Downloads the live (movies false) or movie catalogue into the cache with the app's own sync task. */
    private static void sync(boolean movies) throws InterruptedException {
        // The two branches differ only in the task class. runSync hands each task a host and a
        // callback. The tests call this before opening a screen, so that the screen reads the
        // synced catalogue.
        if (movies) runSync((host, callback) -> new LoadMoviesTask(host, callback).execute(), 10);
        else runSync((host, callback) -> new LoadLiveTask(host, callback).execute(), 10);
    }

    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Delegates with a step of 10, the same value that sync passes to runSync. A false result
        // means the condition was still unmet when timeoutMs ran out, and the callers turn that
        // into a failure through assertTrue.
        return TestSupport.waitFor(condition, timeoutMs, 10);
    }

    /** The text of the view textId in each row of the list. */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> out = new ArrayList<>();
        // A list whose adapter is not set yet counts as empty, so the result is an empty list
        // instead of a NullPointerException.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        // row(list, i) must yield a row view for every adapter position below count. The view
        // found by textId is cast to TextView.
        for (int i = 0; i < count; i++) out.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        return out;
    }

    /** Opens the search screen of a section, types the query and taps the search icon. */
    private static SearchActivity search(String page, String query) throws InterruptedException {
        // The page extra chooses the section that is searched; the tests pass Live or Movie.
        Intent intent = new Intent(context(), SearchActivity.class).putExtra("page", page);
        SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        // The query is set before the click, so the search icon's handler reads it.
        screen.searchInput.setText(query);
        screen.findViewById(R.id.iv_search).performClick();
        // Waits until the progress bar is gone and either a result adapter exists or the empty
        // container shows. For a query with no matches the adapter can stay null, and the second
        // half of the condition lets that case finish within 10 s.
        assertTrue(waitFor(() -> screen.progressBar.getVisibility() == View.GONE
                && (screen.resultList.getAdapter() != null || screen.emptyContainer.getVisibility() == View.VISIBLE), 10000));
        return screen;
    }

    @Test
    public void liveSearchListsTheMatchingChannelsAndAClickPlaysOne() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            sync(false);
            // The query news matches two of the synced channels. The order checked below is the
            // order the screen's adapter gives them.
            SearchActivity screen = search("Live", "news");
            assertEquals(View.VISIBLE, screen.resultList.getVisibility());
            assertEquals(Arrays.asList("Channel One News", "Metro 24 News"), texts(screen.resultList, R.id.tv_movie_title));

            // Clicks the second row, Metro 24 News. Idling the main looper lets the queued start
            // of the player activity be recorded before started() reads it.
            row(screen.resultList, 1).findViewById(R.id.fd_movie_card).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // started() returns the intent that the search screen launched for the player class,
            // and startPlayer builds the player from that intent.
            ExoPlayerLiveActivity player = startPlayer(ExoPlayerLiveActivity.class,
                    started(screen, ExoPlayerLiveActivity.class)).get();
            assertEquals("Metro 24 News", player.titleText.getText().toString());
            // The stream URL for the clicked channel is expected to end with the live path for
            // stream 102 in m3u8 form.
            String path = "/live/alice/wonderland1/102.m3u8";
            // The media item is set asynchronously, so the test polls before it reads the item's
            // URI.
            assertTrue(waitFor(() -> player.player.getCurrentMediaItem() != null, 10000));
            assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(path));
        }
    }

    @Test
    public void movieSearchListsTheMatchingMoviesAndAClickOpensTheDetails() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            sync(true);
            // The upper-case HEIST still finds Harbour Heist, so the movie search matches without
            // regard to case.
            SearchActivity screen = search("Movie", "HEIST");
            assertEquals(Arrays.asList("Harbour Heist"), texts(screen.resultList, R.id.tv_movie_title));

            row(screen.resultList, 0).findViewById(R.id.fd_movie_card).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent details = started(screen, DetailsMovieActivity.class);
            // The details intent carries the clicked movie's stream id, 1002, as a string extra.
            assertEquals("1002", details.getStringExtra("stream_id"));
            DetailsMovieActivity page = Robolectric.buildActivity(DetailsMovieActivity.class, details).setup().get();
            // movieItem is filled once the details load finishes, so the plot text is only checked
            // after that.
            assertTrue(waitFor(() -> page.movieItem != null, 10000));
            assertEquals("1002", page.streamId);
            assertEquals("Four friends and one harbour.", page.plotText.getText().toString());
        }
    }

    @Test
    public void aSearchWithoutMatchesShowsTheEmptyRow() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            sync(false);
            // zzz matches none of the synced channels.
            SearchActivity screen = search("Live", "zzz");
            assertEquals(View.GONE, screen.resultList.getVisibility());
            assertEquals(View.VISIBLE, screen.emptyContainer.getVisibility());
            // When there are no matches, the empty container holds exactly one child, the empty
            // row.
            assertEquals(1, screen.emptyContainer.getChildCount());
        }
    }

    /** The names of the panel categories in the live screen's side list (favourites and recents skipped). */
    private static List<String> liveCategories(LiveTvActivity live) {
        List<String> names = new ArrayList<>();
        // Starts at index 2 because the first two entries are favourites and recents. For example,
        // with six entries this returns the four panel names at indexes 2 to 5.
        for (int i = 2; i < live.categories.size(); i++) names.add(live.categories.get(i).name);
        return names;
    }

    @Test
    public void pinningACategoryMovesItToTheTopOfTheLiveCategoriesAfterReturn() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            sync(false);
            Intent liveIntent = new Intent(context(), LiveTvActivity.class).putExtra("pageType", "online");
            LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, liveIntent).setup().get();
            // categoryAdapter is set once the categories are loaded, so live.categories is only
            // read after that.
            assertTrue(waitFor(() -> live.categoryAdapter != null, 10000));
            assertEquals(Arrays.asList("UK | News", "Sports", "Kids", "Radio"), liveCategories(live));

            live.findViewById(R.id.btn_cat_filter).performClick();
            // The filter button starts FilterCategoriesActivity for a result. The shadow records
            // the request instead of running it, so the test builds the filter screen itself from
            // request.intent.
            ShadowActivity.IntentForResult request = shadowOf(live).getNextStartedActivityForResult();
            assertNotNull(request);
            assertEquals("live", request.intent.getStringExtra("cat_type"));
            FilterCategoriesActivity filter = Robolectric.buildActivity(FilterCategoriesActivity.class, request.intent).setup().get();
            assertTrue(waitFor(() -> filter.recyclerView.getAdapter() != null, 10000));
            assertEquals(Arrays.asList("UK | News", "Sports", "Kids", "Radio"), texts(filter.recyclerView, R.id.tv_check_name));
            // Row 2 is Kids in the order checked above. Clicking its check row pins that category.
            row(filter.recyclerView, 2).findViewById(R.id.ll_check).performClick();
            // Going back finishes the filter screen with RESULT_OK, which the next two asserts
            // confirm.
            filter.findViewById(R.id.iv_back_page).performClick();
            assertTrue(filter.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

            // The live screen gets the result and rebuilds itself (a new instance), reloading its categories.
            LiveTvActivity[] created = new LiveTvActivity[1];
            ((Application) context()).registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacksAdapter() {
                @Override
                public void onActivityCreated(Activity activity, Bundle state) {
                    // Keeps the latest LiveTvActivity created in the one-element array, because an
                    // anonymous class cannot assign a local variable. The callback is registered
                    // before the result is delivered; otherwise the recreated screen would be
                    // missed.
                    if (activity instanceof LiveTvActivity) created[0] = (LiveTvActivity) activity;
                }
            });
            // Passes the filter's result code and intent to the live screen, as Android would on
            // return. Idling the looper afterwards runs the recreation that the result triggers.
            shadowOf(live).receiveResult(request.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
            shadowOf(Looper.getMainLooper()).idle();
            // The old instance is destroyed, so the categories are read from the new one in
            // created[0].
            assertTrue(live.isDestroyed());
            assertTrue(waitFor(() -> created[0] != null && created[0].categoryAdapter != null, 10000));
            // Kids, the pinned category, moves first. The other three keep their earlier order: UK
            // | News, Sports, Radio.
            assertEquals(Arrays.asList("Kids", "UK | News", "Sports", "Radio"), liveCategories(created[0]));
        }
    }

    /** Lifecycle callbacks that do nothing but what a test overrides. */
    private static class ActivityLifecycleCallbacksAdapter implements Application.ActivityLifecycleCallbacks {
        /**
         * Every callback here is empty, so an anonymous subclass overrides only the one it needs,
         * as the pinning test does with onActivityCreated.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle state) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
