/*
 * Runs the movie flow under Robolectric against local panel and movieDb stub servers. A typical
 * test stores alice's login and a movieDb key, syncs the movie catalogue with the app's task, and
 * opens a movie from the movie screen. From there it follows details, cast, gallery, trailer,
 * playback, resume, picture-in-picture and the favourite and recent lists. openFirstMovie switches
 * on the ad fields of the static AppState, and tearDown switches them off again. Screen rows are
 * read through TestSupport helpers that lay out a list and collect the texts of one view id.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.layout;
import static lantevik.streambox.TestSupport.online;
import static lantevik.streambox.TestSupport.row;
import static lantevik.streambox.TestSupport.runSync;
import static lantevik.streambox.TestSupport.setUpPicasso;
import static lantevik.streambox.TestSupport.started;
import static lantevik.streambox.TestSupport.storeAliceLogin;
import static lantevik.streambox.TestSupport.texts;
import static lantevik.streambox.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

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
import model.MovieStream;
import model.PlaylistInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;
import tasks.LoadMoviesTask;

/** Movies behind the account gate (started under a plain Application): browse, details, cast, play, resume, favourites. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MovieActivityTest {

    @After
    public void tearDown() {
        closePlayers();
        // openFirstMovie sets these static ad fields. They are reset here so that a test which
        // never calls it does not start with ads switched on.
        AppState.adsEnabled = false;
        AppState.adNetwork = "";
        AppState.interstitialEnabled = false;
        AppState.interstitialAdUnitId = "";
    }

    /** Signs user alice of the panel stand-in in, as the login screens store it. */
    private static PrefsManager signIn(StubServers servers) {
        PrefsManager prefs = storeAliceLogin(servers);
        // The key is committed next to the login, so the details and gallery screens can query the
        // movieDb server for cast and images.
        prefs.editor.putString("tmdb_key", servers.movieDb.apiKey).commit();
        online();
        // Picasso is set up after the login and network state, before any screen starts loading
        // pictures.
        setUpPicasso();
        return prefs;
    }

    /** Fills the movie catalogue from the panel with the app's own sync task, as the home screens run it. */
    private static void syncMovies() throws InterruptedException {
        // The catalogue is filled with the app's own LoadMoviesTask, through the same runSync
        // helper the live tests use.
        runSync((host, callback) -> new LoadMoviesTask(host, callback).execute(), 0);
    }

    private static MovieActivity startMovies() throws InterruptedException {
        MovieActivity screen = Robolectric.buildActivity(MovieActivity.class).setup().get();
        // Both the category adapter and the first page of items must be present before rows are
        // clicked.
        assertTrue(waitFor(() -> screen.categoryAdapter != null && !screen.items.isEmpty(), 10000));
        return screen;
    }

    /** Chooses a category in the side list as a user taps it, and waits for its page. */
    private static void chooseCategory(MovieActivity screen, int index) throws InterruptedException {
        row(screen.catList, index).findViewById(R.id.tv_cat_mob).performClick();
        // isLoading is a Boolean that may be null, and Boolean.TRUE.equals counts null as not
        // loading. The loading bar must also be GONE, so the page has finished before its rows are
        // read.
        assertTrue(waitFor(() -> screen.selectedCategoryIndex == index && !Boolean.TRUE.equals(screen.isLoading)
                && screen.loadingBar.getVisibility() == View.GONE, 10000));
    }

    /** Opens the details of the first movie of the first panel category as a user does, ads on (no fill). */
    private static DetailsMovieActivity openFirstMovie() throws InterruptedException {
        // The ad fields are set before the movie screen is built, so the screen sees ads switched
        // on while the user opens a movie.
        AppState.adsEnabled = true;
        AppState.adNetwork = "admob";
        AppState.interstitialEnabled = true;
        AppState.interstitialAdUnitId = "ca-app-pub-test/interstitial";
        MovieActivity screen = startMovies();
        // The first card of the first page is the first movie of the first panel category.
        row(screen.moviesList, 0).findViewById(R.id.fd_movie_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // started() checks that the next started activity is DetailsMovieActivity and returns its
        // intent. The details screen is then built from that same intent.
        Intent details = started(screen, DetailsMovieActivity.class);
        DetailsMovieActivity page = Robolectric.buildActivity(DetailsMovieActivity.class, details).setup().get();
        // movieItem is filled asynchronously, so callers wait for it before reading the page.
        assertTrue(waitFor(() -> page.movieItem != null, 10000));
        return page;
    }

    @Test
    public void moviesScreenListsThePanelCategoriesAndACategoryPage() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncMovies();
            MovieActivity screen = startMovies();

            List<String> categories = texts(screen.catList, R.id.tv_cat_mob);
            // Four fixed rows come before the panel's categories, so index 4 is Action, the first
            // panel category, and index 5 is Comedy.
            assertEquals(List.of(screen.getString(R.string.favourite), screen.getString(R.string.recently),
                    screen.getString(R.string.recently_add), screen.getString(R.string.ai_recommend),
                    "Action", "Comedy", "Documentary"), categories);
            // The first panel category is chosen: its movies, newest last as the panel lists them.
            assertEquals(4, screen.selectedCategoryIndex);
            assertEquals(List.of("The Long Chase", "Harbour Heist"), texts(screen.moviesList, R.id.tv_movie_title));

            chooseCategory(screen, 5);
            assertEquals(List.of("Office Hours", "Wedding Crashers Club"), texts(screen.moviesList, R.id.tv_movie_title));
            // totalCount matches the two Comedy movies on the page.
            assertEquals(2, screen.totalCount);
        }
    }

    @Test
    public void aMovieOpensItsDetailsWithThePanelInfoAndTheCast() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncMovies();
            DetailsMovieActivity page = openFirstMovie();

            assertEquals("1001", page.streamId);
            // The details page fetches get_vod_info for vod_id 1001 and sends the username with
            // it.
            assertTrue(servers.panel.requests.toString(), servers.panel.requests.stream()
                    .anyMatch(r -> r.contains("action=get_vod_info") && r.contains("vod_id=1001") && r.contains("username=alice")));
            assertEquals("Ana Ruiz", page.directedText.getText().toString());
            assertEquals("2021-06-04", page.releaseText.getText().toString());
            assertEquals("A courier crosses the country with a secret.", page.plotText.getText().toString());
            assertEquals("Action, Thriller", page.genreText.getText().toString());

            RecyclerView cast = page.findViewById(R.id.rv_cast);
            assertTrue(waitFor(() -> cast.getAdapter() != null, 10000));
            // The cast rows come from the movieDb credits of id 603, the id the details page uses
            // for movie 1001; the gallery test sees the same id as the tmdb_id extra.
            assertEquals(List.of("Keanu Reeves", "Laurence Fishburne", "Carrie-Anne Moss"), texts(cast, R.id.tv_cast_name));
            assertTrue(servers.movieDb.requests.contains("/3/movie/603/credits"));
        }
    }

    @Test
    public void playRequestsTheMovieUrlAndASavedPositionIsRestored() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncMovies();
            DetailsMovieActivity page = openFirstMovie();
            page.findViewById(R.id.ll_play_movie).performClick();
            Intent play = started(page, ExoPlayerActivity.class);

            ActivityController<ExoPlayerActivity> first = startPlayer(ExoPlayerActivity.class, play);
            String path = "/movie/alice/wonderland1/1001.mp4";
            assertTrue(servers.panel.requests.toString(),
                    waitFor(() -> servers.panel.requests.stream().anyMatch(r -> r.startsWith(path)), 10000));
            // Playback is paused before seeking, so the position stays at 1200 when it is saved.
            first.get().player.setPlayWhenReady(false);
            first.get().player.seekTo(1200);
            // The full lifecycle end leaves the position in the movie_seek table, which the
            // getSeek check below reads.
            first.pause().stop().destroy();

            // The details page now offers to resume, and the next play starts where the user left.
            DetailsMovieActivity again = Robolectric.buildActivity(DetailsMovieActivity.class, page.getIntent()).setup().get();
            assertEquals(again.getString(R.string.resume),
                    ((TextView) again.findViewById(R.id.tv_play_movie)).getText().toString());
            assertEquals(1200, new StreamDatabaseHelper(context()).getSeek("movie_seek", "1001", "The Long Chase"));
            // The second player uses the same intent as the first and must start at or after 1200.
            ExoPlayerActivity second = startPlayer(ExoPlayerActivity.class, play).get();
            // It starts at the saved position (and may have played on a little since).
            assertTrue(String.valueOf(second.player.getCurrentPosition()), second.player.getCurrentPosition() >= 1200);
        }
    }

    @Test
    public void aMovieSentToPictureInPictureKeepsPlaying() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            shadowOf(context().getPackageManager()).setSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE, true);
            // The player is started directly from a hand-built intent, without syncing the
            // catalogue, with the extras the details page passes.
            Intent play = new Intent(context(), ExoPlayerActivity.class)
                    .putExtra("player_type", "movie").putExtra("movie_id", "1001")
                    .putExtra("movie_title", "The Long Chase").putExtra("movie_container", "mp4");
            ActivityController<ExoPlayerActivity> screen = startPlayer(ExoPlayerActivity.class, play);
            ExoPlayerActivity player = screen.get();
            assertTrue(waitFor(() -> player.player.isPlaying(), 10000));

            // The player's own exo_pip button is tapped here, instead of the home key used in the
            // live test.
            player.findViewById(R.id.exo_pip).performClick();
            assertTrue(player.isInPictureInPictureMode());
            screen.pause();
            // Pausing in picture-in-picture must leave playWhenReady true.
            assertTrue(player.player.getPlayWhenReady());
        }
    }

    @Test
    public void theSavedPositionOfATitleWithAnApostropheIsFoundAndReplaced() {
        StreamDatabaseHelper db = new StreamDatabaseHelper(context());
        // The same id and apostrophe title are saved twice, first with 600 and then with 1200. The
        // second save must replace the first: getSeek returns 1200 and the table holds one row for
        // stream 1009.
        db.saveSeek("movie_seek", "600", "5400", "1009", "Ocean's Eleven");
        db.saveSeek("movie_seek", "1200", "5400", "1009", "Ocean's Eleven");
        assertEquals(1200, db.getSeek("movie_seek", "1009", "Ocean's Eleven"));
        try (Cursor rows = db.database.query("movie_seek", null, "stream_id=?", new String[]{"1009"}, null, null, null)) {
            assertEquals(1, rows.getCount());
        }
    }

    @Test
    public void favouritesAndRecentsListAsTheCodeSortsThem() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncMovies();
            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            // Deep Blue Planet is put in fav_movie before The Long Chase is added from its page,
            // so their order in the favourites can be checked.
            db.addRecentMovie("fav_movie", new MovieStream("Deep Blue Planet", "1005", "", "8.9", "", ""), 0);
            DetailsMovieActivity page = openFirstMovie();
            page.favButton.performClick();
            assertEquals(page.getString(R.string.fav_success), ShadowToast.getTextOfLatestToast());
            // Playing the movie puts it in the recent list, which is category 1.
            page.findViewById(R.id.ll_play_movie).performClick();
            startPlayer(ExoPlayerActivity.class, started(page, ExoPlayerActivity.class));

            MovieActivity screen = startMovies();
            chooseCategory(screen, 0);
            // Favourites in the order they were added (row id), whichever movie_order is set.
            assertEquals(List.of("Deep Blue Planet", "The Long Chase"), texts(screen.moviesList, R.id.tv_movie_title));
            chooseCategory(screen, 1);
            // Deep Blue Planet was never played, so the recent list holds only The Long Chase.
            assertEquals(List.of("The Long Chase"), texts(screen.moviesList, R.id.tv_movie_title));

            // The toggle removes it again.
            page.favButton.performClick();
            assertEquals(page.getString(R.string.fav_remove_success), ShadowToast.getTextOfLatestToast());
            // Category 2 is chosen first because choosing 0 again would satisfy the index wait at
            // once. Switching away makes the wait cover a fresh load of the favourites.
            chooseCategory(screen, 2);
            chooseCategory(screen, 0);
            assertEquals(List.of("Deep Blue Planet"), texts(screen.moviesList, R.id.tv_movie_title));
        }
    }

    @Test
    public void aMovieWithAnEmptyIdShowsItsToastInsteadOfPlaying() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            // The empty movie_id must stop playback before any stream request: the toast is shown,
            // no media item is set and no /movie/ path is requested.
            Intent play = new Intent(context(), ExoPlayerActivity.class)
                    .putExtra("player_type", "movie").putExtra("movie_id", "")
                    .putExtra("movie_title", "Nothing").putExtra("movie_container", "mp4");
            ExoPlayerActivity player = startPlayer(ExoPlayerActivity.class, play).get();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(player.getString(R.string.missing_movie_data), ShadowToast.getTextOfLatestToast());
            assertNull(player.player.getCurrentMediaItem());
            assertTrue(servers.panel.requests.stream().noneMatch(r -> r.startsWith("/movie/")));
        }
    }

    @Test
    public void theGalleryListsTheMovieDatabasePictures() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncMovies();
            DetailsMovieActivity page = openFirstMovie();
            page.findViewById(R.id.ll_images).performClick();
            Intent open = started(page, GalleryActivity.class);
            // The gallery is opened with the movieDb id 603 of movie 1001, not the panel id.
            assertEquals("603", open.getStringExtra("tmdb_id"));

            GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class, open).setup().get();
            // The progress view is hidden once the images request has been answered, so the items
            // are read only after that.
            assertTrue(waitFor(() -> gallery.progressView.getVisibility() == View.GONE, 10000));
            assertTrue(servers.movieDb.requests.contains("/3/movie/603/images"));
            List<String> paths = new ArrayList<>();
            for (model.ImageItem image : gallery.items) paths.add(image.path);
            // Backdrops first, then posters.
            assertEquals(List.of("/backdrop-603-1.jpg", "/backdrop-603-2.jpg", "/poster-603-1.jpg"), paths);
            // All three pictures reach the adapter, and the list is visible.
            assertEquals(3, gallery.recyclerView.getAdapter().getItemCount());
            assertEquals(View.VISIBLE, gallery.recyclerView.getVisibility());
        }
    }

    @Test
    public void theTrailerButtonOpensTheYouTubePlayerWithThePanelsVideoId() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncMovies();
            DetailsMovieActivity page = openFirstMovie();
            page.findViewById(R.id.ll_play_trailer).performClick();
            Intent open = started(page, YouTubePlayerActivity.class);
            // The stream_id extra carries the trailer's video id from the panel's movie info.
            assertEquals("dQw4w9WgXcQ", open.getStringExtra("stream_id"));

            YouTubePlayerActivity player = Robolectric.buildActivity(YouTubePlayerActivity.class, open).setup().get();
            // A non-null playerView shows the screen got through setup with the trailer intent.
            assertNotNull(player.playerView);
        }
    }
}
