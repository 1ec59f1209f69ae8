/*
 * Robolectric tests for DataSyncActivity, which refreshes catalogue data into CatalogCache and
 * then opens OneUIActivity. A test signs in through the sign-in screen against StubServers, clears
 * the recorded panel requests, then builds the sync screen and waits for home to start. One test
 * stamps all three section dates and compares the cache with the JSON file the panel serves.
 * Another shows unstamped sections cause no requests, and a third shows an offline sync still
 * reaches home with the no-internet toast. Each test starts online and clears the static cache
 * counts afterwards.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.clearCatalogCache;
import static lantevik.streambox.TestSupport.signInThroughScreen;
import static lantevik.streambox.TestSupport.waitForStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import lantevik.streambox.activity.ui.OneUIActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import model.Category;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.PanelServer;
import stubs.StubServers;

/** The catalogue sync into CatalogCache. Behind the account gate: plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DataSyncActivityTest {

    @Before
    public void online() {
        // connect is SignInActivityTest's network helper; the offline test switches it off again
        // inside the test.
        SignInActivityTest.connect(true);
    }

    /** CatalogCache mirrors counts in static maps that outlive the test's app data: leave none behind. */
    @After
    public void forgetCounts() {
        clearCatalogCache();
    }

    /** Signs in through the sign-in screen, as a user does before any sync. */
    private static void signedIn(StubServers s) throws Exception {
        // Sign-in must land on OneUIActivity before any sync runs.
        assertEquals(OneUIActivity.class.getName(), waitForStart(signInThroughScreen(s.panel.url(), "alice", "wonderland1")).getComponent().getClassName());
        // Cleared so later checks see only the sync's requests, not the sign-in's.
        s.panel.requests.clear();
    }

    private static List<String> categoriesOf(JSONArray array) throws Exception {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject c = array.getJSONObject(i);
            // Both overloads turn a category into id:name. A panel array and a cached list then
            // compare equal only when ids, names and order all match.
            out.add(c.getString("category_id") + ":" + c.getString("category_name"));
        }
        return out;
    }

    private static List<String> categoriesOf(List<Category> list) {
        List<String> out = new ArrayList<>();
        for (Category c : list) out.add(c.id + ":" + c.name);
        return out;
    }

    private static DataSyncActivity syncAndWaitForHome() throws Exception {
        DataSyncActivity activity = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        // waitForStart yields the next started intent, and the sync must end by opening home.
        Intent home = waitForStart(activity);
        assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
        return activity;
    }

    @Test
    public void theSyncFillsTheCacheWithThePanelsCatalogue() throws Exception {
        // Read from the same data file PanelServer serves, so expected counts follow the data.
        JSONObject panel = new JSONObject(Files.readString(Paths.get(PanelServer.DATA_FILE), StandardCharsets.UTF_8));
        try (StubServers s = StubServers.start()) {
            signedIn(s);
            // The home screens stamp each section when they first load it; the sync refreshes stamped sections.
            PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
            // Without these stamps the sync skips each section, as the next test shows.
            prefs.saveCurrentTime("date_tv");
            prefs.saveCurrentTime("date_movies");
            prefs.saveCurrentTime("date_series");

            DataSyncActivity activity = syncAndWaitForHome();

            // The 100% label and the done toast show the sync ran to its end.
            assertEquals("100%", ((TextView) activity.findViewById(R.id.tv_sync_percent)).getText().toString());
            assertEquals(activity.getString(R.string.sync_done), ShadowToast.getTextOfLatestToast());
            CatalogCache cache = new CatalogCache(activity);
            assertEquals(panel.getJSONArray("live_streams").length(), cache.getInt("live_size_all"));
            assertEquals(panel.getJSONArray("vod_streams").length(), cache.getInt("movie_size_all"));
            assertEquals(panel.getJSONArray("series").length(), cache.getInt("series_size_all"));
            assertEquals(categoriesOf(panel.getJSONArray("live_categories")), categoriesOf(cache.getCategories("json_live_cat")));
            assertEquals(categoriesOf(panel.getJSONArray("vod_categories")), categoriesOf(cache.getCategories("json_movie_cat")));
            assertEquals(categoriesOf(panel.getJSONArray("series_categories")), categoriesOf(cache.getCategories("json_series_cat")));
            // Adds each category's first-page total. The totals must add up to the full movie
            // list.
            int moviesByCategory = 0;
            for (Category c : cache.getCategories("json_movie_cat")) moviesByCategory += cache.loadMoviePage(c.id, 1, false).total;
            assertEquals(panel.getJSONArray("vod_streams").length(), moviesByCategory);
            // Every request the sync made carries the signed-in username.
            assertTrue(s.panel.requests.toString(), s.panel.requests.stream().allMatch(r -> r.contains("username=alice")));
        }
    }

    /** Sections never loaded (no date stamp) are not fetched here: nothing is asked and home opens. */
    @Test
    public void sectionsNeverLoadedAreSkipped() throws Exception {
        try (StubServers s = StubServers.start()) {
            signedIn(s);
            syncAndWaitForHome();
            // Requests were cleared after sign-in, so an empty list means the sync itself asked
            // the panel nothing.
            assertTrue(s.panel.requests.toString(), s.panel.requests.isEmpty());
        }
    }

    @Test
    public void offlineShowsTheErrorAndGoesHome() throws Exception {
        // No servers are started. While offline, the sync still has to open home and show the
        // connection error.
        SignInActivityTest.connect(false);
        DataSyncActivity activity = syncAndWaitForHome();
        assertEquals(activity.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
    }
}
