/*
 * Exercises the series section end to end under Robolectric against the stub servers.
 * signInAndSync stores the login, marks the device online, sets up Picasso and fills the series
 * catalogue with the app's LoadSeriesTask. The tests then move from the series list to the details
 * page to the player through taps. They check the rows shown, the request lines the panel stub
 * recorded, toasts, and the rows in the local database. openFirstSeries and playEpisode chain
 * these screens by building each activity from the intent the previous one started. AppState,
 * DownloadService.downloadList and CatalogCache hold static state that outlives a test, so
 * tearDown resets them after the players are closed.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import lantevik.streambox.TestSupport;

import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.layout;
import static lantevik.streambox.TestSupport.online;
import static lantevik.streambox.TestSupport.row;
import static lantevik.streambox.TestSupport.runSync;
import static lantevik.streambox.TestSupport.setUpPicasso;
import static lantevik.streambox.TestSupport.started;
import static lantevik.streambox.TestSupport.storeAliceLogin;
import static lantevik.streambox.TestSupport.texts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import cache.AppState;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.AppSettings;
import model.PlaylistInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;
import tasks.LoadSeriesTask;

/** Series behind the account gate (started under a plain Application): browse, details, seasons, episodes, play. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SeriesActivityTest {

    @After
    public void tearDown() {
        closePlayers();
        // The episode list and index are static and move during playback; the autoplay test leaves
        // the index at 1. Clearing them keeps the next test from starting mid-list.
        AppState.episodeList.clear();
        AppState.episodeIndex = 0;
        // The download test adds to this static queue directly, so it is emptied here.
        DownloadService.downloadList.clear();
        // CatalogCache keeps the order flags in a static cache that outlives each test's preferences.
        new lantevik.streambox.utils.helper.CatalogCache(context()).setBoolean("series_order", false);
    }

    /** Signs user alice of the panel stand-in in, as the login screens store it, and fills the series catalogue. */
    private static PrefsManager signInAndSync(StubServers servers) throws InterruptedException {
        PrefsManager prefs = storeAliceLogin(servers);
        online();
        setUpPicasso();

        // The app's own sync task, as the home screens run it.
        runSync((host, callback) -> new LoadSeriesTask(host, callback).execute(), 50);
        return prefs;
    }

    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Moves the device clock on with real time, so the player's clock runs too.
        return TestSupport.waitFor(condition, timeoutMs, 50);
    }

    private static SeriesActivity startSeries() throws InterruptedException {
        SeriesActivity screen = Robolectric.buildActivity(SeriesActivity.class).setup().get();
        // Waits until the categories are bound and the default category's series have loaded, so
        // callers can read rows straight away.
        assertTrue(waitFor(() -> screen.categoryAdapter != null && !screen.seriesItems.isEmpty(), 10000));
        return screen;
    }

    /** Opens the details of the first series of the first panel category, as a user taps it. */
    private static DetailsSeriesActivity openFirstSeries() throws InterruptedException {
        SeriesActivity screen = startSeries();
        // Row 0 of the series list is the first series of the default category, which the other
        // tests show to be Northern Lights with id 501.
        row(screen.seriesList, 0).findViewById(R.id.fd_movie_card).performClick();
        // Idling lets the start of the details activity be recorded, so started() can return the
        // intent it was launched with.
        shadowOf(Looper.getMainLooper()).idle();
        DetailsSeriesActivity page = Robolectric.buildActivity(DetailsSeriesActivity.class,
                started(screen, DetailsSeriesActivity.class)).setup().get();
        // The episodes adapter is set once the series info has arrived, so episode rows can be
        // read when this returns.
        assertTrue(waitFor(() -> page.episodesRecycler.getAdapter() != null, 10000));
        return page;
    }

    /** Taps an episode row and starts the player it opens. */
    private static ExoPlayerActivity playEpisode(DetailsSeriesActivity page, int position) throws InterruptedException {
        // Clicking the episode row starts the player. The looper is idled so that the start is
        // recorded before startPlayer builds ExoPlayerActivity from it.
        row(page.episodesRecycler, position).findViewById(R.id.ll_episode).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return startPlayer(ExoPlayerActivity.class, started(page, ExoPlayerActivity.class)).get();
    }

    @Test
    public void seriesScreenListsACategorysSeries() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signInAndSync(servers);
            SeriesActivity screen = startSeries();

            // The first four entries are the app's own lists: favourites, recently watched,
            // recently added and recommended. The panel categories Drama and Sci-Fi therefore sit
            // at indexes 4 and 5.
            assertEquals(List.of(screen.getString(R.string.favourite), screen.getString(R.string.recently),
                    screen.getString(R.string.recently_add), screen.getString(R.string.ai_recommend), "Drama", "Sci-Fi"),
                    texts(screen.categoryList, R.id.tv_cat_mob));
            // The screen opens on index 4, the first panel category, and not on favourites.
            assertEquals(4, screen.selectedCategory);
            assertEquals(List.of("Northern Lights", "Courtroom Seven"), texts(screen.seriesList, R.id.tv_movie_title));

            // Tapping entry 5 switches to Sci-Fi, which holds one series. The wait therefore
            // checks both the new index and a list size of 1.
            row(screen.categoryList, 5).findViewById(R.id.tv_cat_mob).performClick();
            assertTrue(waitFor(() -> screen.selectedCategory == 5 && screen.seriesItems.size() == 1, 10000));
            assertEquals(List.of("Orbit Station"), texts(screen.seriesList, R.id.tv_movie_title));
        }
    }

    @Test
    public void detailsShowThePanelsSeasonsAndSeasonTwoListsItsEpisodes() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signInAndSync(servers);
            DetailsSeriesActivity page = openFirstSeries();

            assertEquals("501", page.seriesId);
            // Opening the details sends get_series_info for series 501 to the panel stub, and the
            // check looks for both parameters in its recorded request lines.
            assertTrue(servers.panel.requests.stream()
                    .anyMatch(r -> r.contains("action=get_series_info") && r.contains("series_id=501")));
            assertEquals("Elle Berg", page.tvDirected.getText().toString());
            RecyclerView seasons = page.findViewById(R.id.rv_seasons);
            // Season 1 is selected first, so the episode list starts with its two episodes.
            assertEquals(List.of("Season 1", "Season 2"), texts(seasons, R.id.tv_season_name));
            assertEquals(List.of("Northern Lights - S01E01 - Arrival", "Northern Lights - S01E02 - Storm"),
                    texts(page.episodesRecycler, R.id.tv_episode_title));

            // Selecting Season 2 refills downloadList, the list that holds the shown episodes. Its
            // size becoming 1 marks that the switch is done.
            row(seasons, 1).findViewById(R.id.rl_season).performClick();
            assertTrue(waitFor(() -> page.downloadList.size() == 1, 10000));
            assertEquals(List.of("Northern Lights - S02E01 - Return"), texts(page.episodesRecycler, R.id.tv_episode_title));
        }
    }

    @Test
    public void playingAnEpisodeRequestsItsUrl() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signInAndSync(servers);
            DetailsSeriesActivity page = openFirstSeries();
            // Switches to Season 2 first, so that row 0 in playEpisode is S02E01.
            row(page.findViewById(R.id.rv_seasons), 1).findViewById(R.id.rl_season).performClick();
            assertTrue(waitFor(() -> page.downloadList.size() == 1, 10000));

            ExoPlayerActivity player = playEpisode(page, 0);
            // Episode 50201 is requested as mkv while the season 1 episodes use mp4, so the
            // extension in the URL follows the episode.
            String path = "/series/alice/wonderland1/50201.mkv";
            // The recorded requests serve as the failure message, so a miss shows what was
            // actually requested.
            assertTrue(servers.panel.requests.toString(),
                    waitFor(() -> servers.panel.requests.stream().anyMatch(r -> r.startsWith(path)), 10000));
            assertEquals("Northern Lights - S02E01 - Return",
                    ((TextView) player.findViewById(R.id.player_title)).getText().toString());
        }
    }

    @Test
    public void whenAnEpisodeEndsWithAutoplayTheNextStartsAndItsResumeRowIsRemoved() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signInAndSync(servers);
            // Autoplay is turned on before the details page and the player open, and commit writes
            // it at once.
            prefs.editor.putBoolean("is_autoplay_epg", true).commit();
            DetailsSeriesActivity page = openFirstSeries();
            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            // A resume row for the first episode, as the player saves it on leaving.
            db.saveSeek("epi_seek", "900", "45", "50101", "Northern Lights - S01E01 - Arrival");
            // A resume row for another series' episode, which must survive the autoplay step.
            db.saveSeek("epi_seek", "700", "20", "50211", "Courtroom Seven - S01E01");

            // Plays S01E01, whose id is 50101, at episode index 0.
            ExoPlayerActivity player = playEpisode(page, 0);
            assertTrue(waitFor(() -> servers.panel.requests.stream()
                    .anyMatch(r -> r.startsWith("/series/alice/wonderland1/50101.mp4")), 10000));
            // Robolectric has no media decoders, so the stream never plays to its end by itself: the player's
            // end of playback is delivered to the listener the screen registered on it.
            player.playerListener.onPlaybackStateChanged(Player.STATE_ENDED);
            // Ending S01E01 makes the player move to index 1 and request S01E02, whose id is
            // 50102. The title shown switches with it.
            assertTrue(servers.panel.requests.toString(), waitFor(() -> servers.panel.requests.stream()
                    .anyMatch(r -> r.startsWith("/series/alice/wonderland1/50102.mp4")), 10000));
            assertEquals(1, AppState.episodeIndex);
            assertEquals("Northern Lights - S01E02 - Storm",
                    ((TextView) player.findViewById(R.id.player_title)).getText().toString());

            // The resume row of the finished episode, keyed by its id and title, is deleted. The
            // other series' row stays.
            assertFalse(db.hasSeek("epi_seek", "50101", "Northern Lights - S01E01 - Arrival"));
            assertTrue(db.hasSeek("epi_seek", "50211", "Courtroom Seven - S01E01"));
        }
    }

    @Test
    public void theFavouriteTogglePersists() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signInAndSync(servers);
            DetailsSeriesActivity page = openFirstSeries();
            // The first click adds series 501 to fav_series and shows the success toast. The
            // second click below removes it again.
            page.favIcon.performClick();
            assertEquals(page.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
            assertTrue(new StreamDatabaseHelper(context()).hasSeriesId("fav_series", "501"));

            // The favourites entry of the series screen lists it.
            SeriesActivity screen = startSeries();
            // Entry 0 of the category list is favourites, which should now list the favourited
            // series.
            row(screen.categoryList, 0).findViewById(R.id.tv_cat_mob).performClick();
            assertTrue(waitFor(() -> screen.selectedCategory == 0 && screen.seriesItems.size() == 1, 10000));
            assertEquals(List.of("Northern Lights"), texts(screen.seriesList, R.id.tv_movie_title));

            // The details page is still a live object because startSeries built a separate
            // activity, so its icon can be clicked again.
            page.favIcon.performClick();
            assertEquals(page.getString(R.string.fav_remove_success), ShadowToast.getTextOfLatestToast());
            assertFalse(new StreamDatabaseHelper(context()).hasSeriesId("fav_series", "501"));
        }
    }

    @Test
    public void theFilterDialogsSortOrderListsTheSeriesNewestFirst() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signInAndSync(servers);
            SeriesActivity screen = startSeries();
            assertEquals(List.of("Northern Lights", "Courtroom Seven"), texts(screen.seriesList, R.id.tv_movie_title));

            // Choosing rd_1 in the filter dialog and submitting sets the series_order flag in
            // CatalogCache. tearDown resets that flag because the cache is static.
            screen.findViewById(R.id.btn_filter).performClick();
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            dialog.findViewById(R.id.rd_1).performClick();
            dialog.findViewById(R.id.btn_submit_filter).performClick();
            assertTrue(new lantevik.streambox.utils.helper.CatalogCache(context()).getBoolean("series_order"));
            // The list reloads asynchronously. The first item becoming Courtroom Seven marks that
            // the reload is done, and the items are FavouriteItem objects.
            assertTrue(waitFor(() -> !screen.seriesItems.isEmpty()
                    && "Courtroom Seven".equals(((model.FavouriteItem) screen.seriesItems.get(0)).name), 10000));
            // Courtroom Seven now comes before Northern Lights, the reverse of the default order.
            assertEquals(List.of("Courtroom Seven", "Northern Lights"), texts(screen.seriesList, R.id.tv_movie_title));
        }
    }

    @Test
    public void withDownloadsOffAnEpisodeHasNoDownloadAndTheCheckSaysSo() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signInAndSync(servers);
            DetailsSeriesActivity page = openFirstSeries();
            // The download feature is off until the download settings turn it on.
            assertEquals(View.GONE, row(page.episodesRecycler, 0).findViewById(R.id.ll_episode_download).getVisibility());
            // The screen's download handler refuses at its first check.
            page.episodeAdapter.listener.downloadEpisode((model.EpisodeItem) page.downloadList.get(0));
            // The listener is called directly because the download control is hidden. The refusal
            // toast and the still-empty queue show that nothing was queued.
            assertEquals(page.getString(R.string.err_cannot_use_features), ShadowToast.getTextOfLatestToast());
            assertTrue(DownloadService.downloadList.isEmpty());
        }
    }

    @Test
    public void downloadingAnEpisodeAlreadyQueuedSaysItIsDownloading() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signInAndSync(servers);
            // Turning on is_download before opening the details makes the download control visible
            // in the episode rows.
            prefs.editor.putBoolean("is_download", true).commit();
            DetailsSeriesActivity page = openFirstSeries();
            View download = row(page.episodesRecycler, 0).findViewById(R.id.iv_episode_download);
            assertEquals(View.VISIBLE, row(page.episodesRecycler, 0).findViewById(R.id.ll_episode_download).getVisibility());
            // The episode sits in the download queue (as DownloadService holds it) before its row refreshes.
            model.DownloadItem queued = new model.DownloadItem("Northern Lights - S01E01 - Arrival", "50101", "", "", ".mp4");
            // The type marks the entry as an episode download. With the same title and id, 50101,
            // as row 0, the screen treats the episode as already queued.
            queued.type = "download_episode";
            DownloadService.downloadList.add(queued);

            download.performClick();
            assertEquals(page.getString(R.string.downloading), ShadowToast.getTextOfLatestToast());
            assertEquals(1, DownloadService.downloadList.size());
            // No download service is started, and the queue still holds only the entry added
            // above.
            assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
        }
    }
}
