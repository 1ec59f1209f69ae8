/*
 * Robolectric tests for downloads and local videos. A test signs alice in, sets the network
 * transport, saves the download settings, then taps a download button on a series or movie details
 * page. The tap starts DownloadService by intent, and the test builds the service from that
 * recorded intent. The test then waits on the panel's recorded requests, on
 * DownloadService.downloadList emptying, and on StreamDatabaseHelper rows. Stored files are read
 * back through the player's EncryptedDataSourceFactory, and MediaStoreProvider feeds the local
 * videos screen. DownloadService's static queue and instance are reset after each test, and
 * players are closed.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.network;
import static lantevik.streambox.TestSupport.row;
import static lantevik.streambox.TestSupport.started;
import static lantevik.streambox.TestSupport.storeAliceLogin;
import static lantevik.streambox.TestSupport.waitFor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.media3.common.C;
import androidx.media3.datasource.DataSource;
import androidx.media3.datasource.DataSpec;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import crypto.EncryptedDataSourceFactory;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.AppSettings;
import model.DownloadItem;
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

import stubs.PanelServer;
import stubs.StubServers;

/** Downloads and local videos behind the account gate (started under a plain Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DownloadTest {

    @After
    public void tearDown() {
        // downloadList and instance are static and outlive a test, so they are reset here to keep
        // one test's queue out of the next. The clear holds the list's own monitor.
        closePlayers();
        synchronized (DownloadService.downloadList) {
            DownloadService.downloadList.clear();
        }
        DownloadService.instance = null;
    }

    /** Signs user alice of the panel stand-in in, as the login screens store it. */
    private static PrefsManager signIn(StubServers servers) {
        // Android creates the manifest's PicassoProvider at app start; Robolectric does not.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // storeAliceLogin writes the login as the login screens would, pointed at the panel
        // server.
        return storeAliceLogin(servers);
    }

    /** Saves the download settings screen as it stands (Wi-Fi on, mobile off by default). */
    private static void saveDownloadSettings() {
        // Saving without changes stores the screen's defaults. The first test then checks that
        // these enable downloads.
        SettingDownloadActivity settings = Robolectric.buildActivity(SettingDownloadActivity.class).setup().get();
        settings.findViewById(R.id.ll_btn_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens series 501 of the panel and waits for its episode list. */
    private static DetailsSeriesActivity openSeries() throws InterruptedException {
        // Series 501 is the panel's series, and an empty cover skips image loading input.
        Intent intent = new Intent(context(), DetailsSeriesActivity.class)
                .putExtra("series_id", "501").putExtra("series_name", "Northern Lights")
                .putExtra("series_rating", "8.1").putExtra("series_cover", "");
        DetailsSeriesActivity page = Robolectric.buildActivity(DetailsSeriesActivity.class, intent).setup().get();
        // The episode adapter appears once the series has loaded, so the wait needs an adapter
        // with at least one episode.
        assertTrue(waitFor(() -> page.episodeAdapter != null && page.episodeAdapter.getItemCount() > 0, 10000));
        return page;
    }

    private static byte[] readAll(DataSource source, Uri uri) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // A DataSpec built from a Uri alone reads from position 0 with unset length, so the whole
        // file is read.
        source.open(new DataSpec(uri));
        byte[] buffer = new byte[4096];
        int n;
        // read may return fewer bytes than asked. Only RESULT_END_OF_INPUT ends the loop, and each
        // chunk is appended in order.
        while ((n = source.read(buffer, 0, buffer.length)) != C.RESULT_END_OF_INPUT) {
            out.write(buffer, 0, n);
        }
        source.close();
        return out.toByteArray();
    }

    @Test
    public void anEpisodeDownloadsEncryptedListsAndPlaysDecrypted() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            network(NetworkCapabilities.TRANSPORT_WIFI);
            saveDownloadSettings();
            assertTrue(new PrefsManager(context()).isDownload());

            DetailsSeriesActivity page = openSeries();
            row(page.episodesRecycler, 0).findViewById(R.id.iv_episode_download).performClick();
            Intent start = shadowOf((Application) context()).getNextStartedService();
            assertNotNull("download service not started", start);
            assertEquals(DownloadService.ACTION_START, start.getAction());
            // Delivers the recorded intent with flags 0 and start id 1, as the system would.
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

            String path = "/series/alice/wonderland1/50101.mp4";
            // startsWith tolerates anything after the path, such as a query string.
            assertTrue(waitFor(() -> servers.panel.requests.stream().anyMatch(r -> r.startsWith(path)), 10000));
            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            // The download is complete once the queue is empty and the episode has a database row.
            assertTrue(waitFor(() -> DownloadService.downloadList.isEmpty()
                    && !db.getDownloads("download_episode").isEmpty(), 10000));
            DownloadItem row = db.getDownloads("download_episode").get(0);
            assertEquals("50101", row.streamId);
            assertTrue(db.isDownloaded("download_episode", "50101", ".mp4"));
            db.close();

            byte[] served = Files.readAllBytes(Paths.get(PanelServer.MEDIA_FILE));
            // The stored file sits in external files under temp, named by the row's tempName
            // rather than its stream id.
            File stored = new File(context().getExternalFilesDir(""), "temp/" + row.tempName + ".mp4");
            byte[] onDisk = Files.readAllBytes(stored.toPath());
            // Equal length but different bytes: the file is stored transformed byte for byte, with
            // nothing added.
            assertEquals(served.length, onDisk.length);
            assertFalse(Arrays.equals(served, onDisk));

            // The details page now shows it as downloaded.
            DetailsSeriesActivity again = openSeries();
            assertEquals(again.getString(R.string.downloaded), ((TextView) row(again.episodesRecycler, 0)
                    .findViewById(R.id.tv_episode_download)).getText().toString());

            // The downloads screen lists it; a tap plays it through the decrypting data source.
            DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            assertTrue(waitFor(() -> downloads.recyclerView.getAdapter() != null, 10000));
            View item = row(downloads.recyclerView, 0);
            // Episode downloads are named series, season and episode code, and episode title,
            // joined by spaced dashes.
            assertEquals("Northern Lights - S01E01 - Arrival",
                    ((TextView) item.findViewById(R.id.tv_download_name)).getText().toString());
            item.findViewById(R.id.ll_download).performClick();
            Intent play = started(downloads, ExoPlayerActivity.class);
            // player_type download makes the player read through the decrypting data source.
            assertEquals("download", play.getStringExtra("player_type"));

            ExoPlayerActivity player = startPlayer(ExoPlayerActivity.class, play).get();
            assertTrue(player.dataSourceFactory instanceof EncryptedDataSourceFactory);
            DataSource source = player.dataSourceFactory.createDataSource();
            // Reading the stored file through the player's data source must return exactly the
            // served bytes.
            assertArrayEquals(served, readAll(source, Uri.fromFile(new File(play.getStringExtra("video_url")))));
        }
    }

    @Test
    public void theMovieDetailsButtonDownloadsTheMovie() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            network(NetworkCapabilities.TRANSPORT_WIFI);
            saveDownloadSettings();
            Intent intent = new Intent(context(), DetailsMovieActivity.class).putExtra("stream_id", "1001")
                    .putExtra("stream_name", "The Long Chase").putExtra("stream_icon", "").putExtra("stream_rating", "7.8");
            DetailsMovieActivity page = Robolectric.buildActivity(DetailsMovieActivity.class, intent).setup().get();
            // The download button needs the movie's details, so the test waits for movieItem
            // first.
            assertTrue(waitFor(() -> page.movieItem != null, 10000));

            page.downloadButton.performClick();
            Intent start = shadowOf((Application) context()).getNextStartedService();
            assertNotNull("download service not started", start);
            Robolectric.buildService(DownloadService.class, start).create().startCommand(0, 1);

            assertTrue(waitFor(() -> servers.panel.requests.stream().anyMatch(r -> r.startsWith("/movie/alice/wonderland1/1001.mp4")), 10000));
            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            assertTrue(waitFor(() -> DownloadService.downloadList.isEmpty() && !db.getDownloads("download_movie").isEmpty(), 10000));
            assertTrue(db.isDownloaded("download_movie", "1001", ".mp4"));
            db.close();

            DownloadActivity downloads = Robolectric.buildActivity(DownloadActivity.class).setup().get();
            assertTrue(waitFor(() -> downloads.recyclerView.getAdapter() != null, 10000));
            assertEquals("The Long Chase", ((TextView) row(downloads.recyclerView, 0).findViewById(R.id.tv_download_name)).getText().toString());

            DetailsMovieActivity again = Robolectric.buildActivity(DetailsMovieActivity.class, intent).setup().get();
            // A freshly built details page learns the download state after loading, so its label
            // is polled until it reads downloaded.
            assertTrue(waitFor(() -> again.getString(R.string.downloaded).equals(again.downloadStatus.getText().toString()), 10000, 1000));
        }
    }

    @Test
    public void twoEpisodesQueueAndDownloadOneAfterTheOther() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            network(NetworkCapabilities.TRANSPORT_WIFI);
            saveDownloadSettings();
            DetailsSeriesActivity page = openSeries();
            Application app = (Application) context();

            row(page.episodesRecycler, 0).findViewById(R.id.iv_episode_download).performClick();
            // One ServiceController serves both commands, like a running service receiving a
            // second start.
            org.robolectric.android.controller.ServiceController<DownloadService> service =
                    Robolectric.buildService(DownloadService.class, shadowOf(app).getNextStartedService()).create();
            service.startCommand(0, 1);
            row(page.episodesRecycler, 1).findViewById(R.id.iv_episode_download).performClick();
            // The second tap's intent reaches the same service instance with start id 2 while the
            // first download may still be running.
            service.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);

            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            assertTrue(waitFor(() -> DownloadService.downloadList.isEmpty()
                    && db.getDownloads("download_episode").size() == 2, 10000));
            assertTrue(db.isDownloaded("download_episode", "50101", ".mp4"));
            assertTrue(db.isDownloaded("download_episode", "50102", ".mp4"));
            db.close();
            // The second episode was requested once: it was queued behind the first, not fetched
            // twice.
            assertEquals(1, servers.panel.requests.stream().filter(r -> r.startsWith("/series/alice/wonderland1/50102.mp4")).count());
        }
    }

    @Test
    public void aDownloadThePanelRefusesIsRetriedThenDroppedWithoutARow() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            network(NetworkCapabilities.TRANSPORT_WIFI);
            saveDownloadSettings();
            DetailsSeriesActivity page = openSeries();
            // An episode the panel no longer has: every request gets 404.
            page.adHelper.startDownload("download_episode", new DownloadItem("Gone", "59999", "",
                    page.prefs.buildUrl("") + "series/alice/wonderland1/59999.mp4", ".mp4"));
            Robolectric.buildService(DownloadService.class, shadowOf((Application) context()).getNextStartedService())
                    .create().startCommand(0, 1);

            String path = "/series/alice/wonderland1/59999.mp4";
            // The queue empties once the item gives up.
            assertTrue(waitFor(() -> DownloadService.downloadList.isEmpty(), 10000));
            // The first request and the item's three retries.
            assertEquals(4, servers.panel.requests.stream().filter(r -> r.startsWith(path)).count());
            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            // A download that never succeeds leaves no row in the database.
            assertTrue(db.getDownloads("download_episode").isEmpty());
            db.close();
        }
    }

    @Test
    public void withMobileDownloadsOffAndNoWifiTheDownloadIsRefused() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            saveDownloadSettings();
            // Settings are saved first with their defaults, which leave mobile downloads off; only
            // then is the network set to cellular without Wi-Fi.
            network(NetworkCapabilities.TRANSPORT_CELLULAR);

            DetailsSeriesActivity page = openSeries();
            row(page.episodesRecycler, 0).findViewById(R.id.iv_episode_download).performClick();
            // Idling runs the click's posted work so the toast is shown before it is checked.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(page.getString(R.string.err_download_network_restricted), ShadowToast.getTextOfLatestToast());
            // Refused before the service: no service intent, no queue entry and no series request.
            assertNull(shadowOf((Application) context()).getNextStartedService());
            assertTrue(DownloadService.downloadList.isEmpty());
            assertTrue(servers.panel.requests.stream().noneMatch(r -> r.startsWith("/series/")));
        }
    }

    /** The device's media store: video rows with their file paths. */
    public static final class MediaStoreProvider extends ContentProvider {
        /**
         * Static and public so a test can fill it before the provider is queried. It outlives a
         * test, so each user clears it first.
         */
        public static final List<String> paths = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns one DATA column with one row per path, whatever its uri,
            // projection, selection or sort order.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Video.Media.DATA});
            for (String path : paths) {
                cursor.addRow(new Object[]{path});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // insert, delete and update change nothing and report no rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void theLocalScreenListsAVideoOfTheMediaStoreAndPlaysIt() throws Exception {
        // Cleared first because the static list keeps entries from earlier tests.
        MediaStoreProvider.paths.clear();
        MediaStoreProvider.paths.add("/storage/emulated/0/Movies/Holiday/beach.mp4");
        // Registered under MediaStore.AUTHORITY so the screen's media store queries reach this
        // provider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        // Grants whatever permission videoPermission reports, so the screen can query videos.
        shadowOf((Application) context()).grantPermissions(LocalStorageActivity.videoPermission());

        LocalStorageActivity screen = Robolectric.buildActivity(LocalStorageActivity.class).setup().get();
        assertTrue(waitFor(() -> screen.filterAdapter != null, 10000));

        View video = row(screen.videoView, 0);
        assertEquals("beach.mp4", ((TextView) video.findViewById(R.id.tv_local_video_name)).getText().toString());
        // Two categories, with the video's parent folder name Holiday at index 1.
        assertEquals(2, screen.categories.size());
        assertEquals("Holiday", screen.categories.get(1).name);

        video.performClick();
        Intent play = started(screen, ExoPlayerActivity.class);
        assertEquals("local", play.getStringExtra("player_type"));
        // Local playback passes the media store path unchanged as video_url.
        assertEquals("/storage/emulated/0/Movies/Holiday/beach.mp4", play.getStringExtra("video_url"));
    }
}
