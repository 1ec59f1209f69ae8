/*
 * Robolectric tests for importing an M3U playlist, either from a URL served by StubServers or from
 * a file picked through the browse button's document picker. After a URL import, the tests replay
 * the intents the screens start: from the add screen to the playlist home, then to the live or
 * movie screen. Along the way they check the stored playlist row, the login prefs, the cached
 * channels and the text of each list's laid-out rows. Every test runs online through the @Before
 * hook. Both picked-file tests expect the invalid-file toast, no started screen and no stored
 * playlist.
 */
package lantevik.streambox.activity;

import lantevik.streambox.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.CatchUpChannel;
import model.Playlist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

/** M3U playlists: adding one from a URL or a picked file, its home and its live screen. Behind the gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AddPlaylistActivityTest {

    /** Robolectric's default network has no internet capability; the app checks it before loading. */
    @Before
    public void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object gets the internet capability and a Wi-Fi transport. It is
        // then attached to the currently active network, so the app's connectivity check sees a
        // connected Wi-Fi network.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs. */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        return TestSupport.waitFor(condition, timeoutMs, 100);
    }

    /** The texts of a list's laid-out rows, in order. */
    private static List<String> rowTexts(RecyclerView list) {
        // A RecyclerView only creates child rows during measure and layout. Sizing it to 1920x1080
        // binds the rows that fit that area, so rows beyond it are not returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        List<String> texts = new ArrayList<>();
        // getChildAt walks attached rows only, which can be fewer than the adapter's item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            collectTexts(list.getChildAt(i), texts);
        }
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // Only this view's own visibility is checked, so a visible TextView inside a hidden parent
        // is still collected. Empty texts are dropped.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            String text = ((TextView) view).getText().toString();
            if (!text.isEmpty()) texts.add(text);
        }
        // Recurses depth first through nested groups, so texts come out in view order within each
        // row.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Picks a file through the screen's browse button (storage permission granted), as the picker returns it. */
    private static void pickFile(AddPlaylistActivity screen, Uri file) {
        // Granted before the click so the browse button goes on to the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_MEDIA_AUDIO");
        screen.findViewById(R.id.btn_browse).performClick();
        // The picker is started for a result. The plain started-activity entry read next is
        // discarded, so a later getNextStartedActivity check only sees screens opened after the
        // pick.
        Intent picker = shadowOf(screen).getNextStartedActivityForResult().intent;
        shadowOf(screen).getNextStartedActivity();
        // OPEN_DOCUMENT, or GET_CONTENT where no app handles it (as here).
        assertTrue(picker.getAction(), picker.getAction().equals(Intent.ACTION_GET_CONTENT) || picker.getAction().equals(Intent.ACTION_OPEN_DOCUMENT));
        // Hands the picked Uri back as the picker's result. The looper is then idled so the
        // screen's result handling sets selectedPath before the caller checks it.
        shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(file));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Adds the stand-in's M3U by its URL on the add screen (URL mode); returns the finished screen. */
    private static AddPlaylistActivity importFromUrl(StubServers servers) throws InterruptedException {
        AddPlaylistActivity screen = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
        // rd_2 switches the screen to URL mode before the name and URL fields are filled.
        screen.findViewById(R.id.rd_2).performClick();
        ((EditText) screen.findViewById(R.id.et_any_name)).setText("Home list");
        ((EditText) screen.findViewById(R.id.et_url)).setText(servers.panel.url() + "/playlist.m3u");
        screen.findViewById(R.id.ll_btn_add).performClick();
        // The add screen finishes itself after a successful import. If it has not finished within
        // 5000 ms, the helper fails here rather than returning a screen still working.
        assertTrue("import ends", waitFor(screen::isFinishing, 5000));
        return screen;
    }

    @Test
    public void importingAnM3uFromAUrlStoresItAndItsLiveScreenListsGroupsAndChannels() throws Exception {
        try (StubServers servers = StubServers.start()) {
            AddPlaylistActivity screen = importFromUrl(servers);
            // requests records each path the panel server received, showing the playlist was
            // fetched over HTTP from that exact path.
            assertTrue(servers.panel.requests.contains("/playlist.m3u"));
            Intent home = shadowOf(screen).getNextStartedActivity();
            assertEquals(PlaylistActivity.class.getName(), home.getComponent().getClassName());
            PrefsManager prefs = new PrefsManager(screen);
            assertEquals("playlist", prefs.getLoginType());
            // get(0) relies on this import being the only stored playlist, since each test starts
            // with fresh app data.
            Playlist user = new StreamDatabaseHelper(screen).getUsers().get(0);
            assertEquals("Home list", user.name);
            assertEquals("playlist", user.type);
            assertEquals(servers.panel.url() + "/playlist.m3u", user.url);
            // The imported playlist becomes the current user: the prefs hold its database id.
            assertEquals(user.id, prefs.getUserId());
            ArrayList<CatchUpChannel> channels = new CatalogCache(screen).getPlaylistChannels();
            // The served playlist yields four channels. Each stream id is kept as an absolute URL
            // on the panel server's base, for example the first one ends in
            // /live/alice/wonderland1/101.ts.
            assertEquals(4, channels.size());
            assertEquals(servers.panel.url() + "/live/alice/wonderland1/101.ts", channels.get(0).streamId);

            // The intent the add screen started is replayed to build PlaylistActivity, following
            // the real navigation.
            PlaylistActivity playlistHome = Robolectric.buildActivity(PlaylistActivity.class, home).setup().get();
            playlistHome.findViewById(R.id.select_live).performClick();
            Intent liveIntent = shadowOf(playlistHome).getNextStartedActivity();
            assertEquals(LiveTvActivity.class.getName(), liveIntent.getComponent().getClassName());
            LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, liveIntent).setup().get();
            RecyclerView channelList = live.findViewById(R.id.rv);
            // The list can receive its adapter after setup returns, so the wait requires both an
            // adapter and at least one item.
            assertTrue("channels shown", waitFor(() -> channelList.getAdapter() != null
                    && channelList.getAdapter().getItemCount() > 0, 5000));

            // Group rows keep the playlist's order, so News must come before Sports.
            List<String> groups = rowTexts(live.findViewById(R.id.rv_cat));
            assertTrue(groups.toString(), groups.contains("News") && groups.contains("Sports"));
            assertTrue(groups.toString(), groups.indexOf("News") < groups.indexOf("Sports"));
            // Only the selected group's channels are laid out: the two news channels appear and
            // the sports channel does not.
            List<String> shown = rowTexts(channelList);
            assertTrue(shown.toString(), shown.contains("Channel One News") && shown.contains("Metro 24 News"));
            assertTrue(shown.toString(), !shown.contains("Sport Arena 1"));
        }
    }

    /** M3U movies carry their group as category and no category id: the movie screen pages them by group. */
    @Test
    public void theMoviesTileListsThePlaylistMoviesOfTheirGroup() throws Exception {
        try (StubServers servers = StubServers.start()) {
            // Imports first, then takes the home intent the finished add screen started.
            Intent home = shadowOf(importFromUrl(servers)).getNextStartedActivity();
            PlaylistActivity playlistHome = Robolectric.buildActivity(PlaylistActivity.class, home).setup().get();
            playlistHome.findViewById(R.id.select_movie).performClick();
            Intent moviesIntent = shadowOf(playlistHome).getNextStartedActivity();
            assertEquals(MovieActivity.class.getName(), moviesIntent.getComponent().getClassName());
            MovieActivity movies = Robolectric.buildActivity(MovieActivity.class, moviesIntent).setup().get();
            RecyclerView movieList = movies.findViewById(R.id.rv);
            // As on the live screen, the movie list is awaited until its adapter has rows.
            assertTrue("movies shown", waitFor(() -> movieList.getAdapter() != null
                    && movieList.getAdapter().getItemCount() > 0, 5000));

            List<String> shown = rowTexts(movieList);
            assertTrue(shown.toString(), shown.contains("The Long Chase"));
            // The movie list holds the playlist's movie entries only; no live channel leaks into
            // it.
            assertTrue(shown.toString(), !shown.contains("Channel One News"));
        }
    }

    @Test
    public void aPickedFileWithoutM3uInItsNameIsRefused() throws Exception {
        // The content is a valid M3U, so only the .txt file name can cause the refusal.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "channels.txt");
        Files.writeString(file.toPath(), "#EXTM3U\n#EXTINF:-1,One\nhttp://127.0.0.1:1/live/a/b/1.ts\n", StandardCharsets.UTF_8);
        AddPlaylistActivity screen = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_any_name)).setText("Text file");
        pickFile(screen, Uri.fromFile(file));
        // An empty selectedPath shows the pick was rejected as soon as the result came back,
        // before any read.
        assertEquals("", screen.selectedPath);

        screen.findViewById(R.id.ll_btn_add).performClick();
        // The refusal appears as a toast. Waiting for its exact text avoids passing on an older
        // toast.
        assertTrue(waitFor(() -> screen.getString(R.string.err_file_invalid).equals(ShadowToast.getTextOfLatestToast()), 2000));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(new StreamDatabaseHelper(screen).getUsers().isEmpty());
        // Nothing was stored, so the login type stays none.
        assertEquals("none", new PrefsManager(screen).getLoginType());
    }

    @Test
    public void anUnreadableM3uFileIsRefusedAndNothingIsStored() throws Exception {
        // The file is never written. Its name passes the .m3u check at pick time, but reading it
        // fails later.
        File missing = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.m3u");
        AddPlaylistActivity screen = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_any_name)).setText("Gone");
        pickFile(screen, Uri.fromFile(missing));
        // Unlike the .txt case, the path is accepted when picked and the failure only comes when
        // adding.
        assertEquals(Uri.fromFile(missing).toString(), screen.selectedPath);

        screen.findViewById(R.id.ll_btn_add).performClick();
        assertTrue(waitFor(() -> screen.getString(R.string.err_file_invalid).equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(new StreamDatabaseHelper(screen).getUsers().isEmpty());
        // iv_add is visible after the failed import.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_add).getVisibility());
    }
}
