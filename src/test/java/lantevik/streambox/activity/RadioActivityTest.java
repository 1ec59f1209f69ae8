/*
 * Tests RadioActivity against stub servers after signing in and syncing live channels. The radio
 * screen offers only the category holding radio streams and lists its stations. A station plays
 * when it is clicked or when next is pressed. Playback is checked by the stream path the stub
 * panel received and by the player's current item. Shared AppState fields and players are reset
 * after each test, so one test's selection does not carry over.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import static lantevik.streambox.activity.LiveTvActivityTest.requested;
import static lantevik.streambox.activity.LiveTvActivityTest.row;
import static lantevik.streambox.activity.LiveTvActivityTest.rowTexts;
import static lantevik.streambox.activity.LiveTvActivityTest.signIn;
import static lantevik.streambox.activity.LiveTvActivityTest.syncLive;
import static lantevik.streambox.activity.LiveTvActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cache.AppState;
import model.CatchUpChannel;

import com.squareup.picasso.PicassoProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServers;

/** Radio behind the account gate (started under a plain Application): stations of a category, playing, next. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RadioActivityTest {

    /** Android creates the manifest's PicassoProvider at app start; Robolectric only on first use. */
    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
    }

    @After
    public void tearDown() {
        closePlayers();
        // AppState's fields are static, and Robolectric does not reset them between tests, so the
        // station list and position are cleared here.
        AppState.radioItems.clear();
        AppState.position = 0;
    }

    private static RadioActivity openRadio() throws Exception {
        RadioActivity radio = startPlayer(RadioActivity.class).get();
        // The adapter is set once the stations have loaded; the wait polls for at most 10 s.
        assertTrue(waitFor(() -> radio.adapter != null, 10000));
        return radio;
    }

    /**
     * Reduces stations to their names so the list can be compared in order.
     */
    private static List<String> names(List<CatchUpChannel> channels) {
        List<String> out = new ArrayList<>();
        for (CatchUpChannel c : channels) out.add(c.name);
        return out;
    }

    @Test
    public void theRadioScreenListsTheStationsOfACategoryAndClickingOnePlaysIt() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            RadioActivity radio = openRadio();
            // Only the category holding radio streams is offered, and its stations are listed.
            assertEquals(Arrays.asList("Radio"), rowTexts(radio.categoryList));
            // Order matters: index 0 is City Radio FM (401) and index 1 is Harbour Jazz (402), the
            // indexes the clicks below rely on.
            assertEquals(Arrays.asList("City Radio FM", "Harbour Jazz"), names(radio.items));
            assertEquals(2, radio.radioList.getAdapter().getItemCount());

            // The click goes to the rl_radio view inside row 1.
            row(radio.radioList, 1).findViewById(R.id.rl_radio).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String path = "/live/alice/wonderland1/402.m3u8";
            // Waits until the stub panel has received the stream request; on failure, the message
            // lists every request it saw.
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, path), 10000));
            assertTrue(radio.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(path));
            // The name label follows the station that is now playing.
            assertEquals("Harbour Jazz", ((TextView) radio.findViewById(R.id.tv_radio_name)).getText().toString());
        }
    }

    @Test
    public void nextPlaysTheFollowingStation() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            RadioActivity radio = openRadio();
            // Starts at station 0 so that next has a following station, index 1.
            row(radio.radioList, 0).findViewById(R.id.rl_radio).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(waitFor(() -> requested(servers, "/live/alice/wonderland1/401.m3u8"), 10000));

            // Next moves from position 0 to position 1, so stream 402 is requested and its name is
            // shown.
            radio.btnNext.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String path = "/live/alice/wonderland1/402.m3u8";
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, path), 10000));
            assertTrue(radio.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(path));
            assertEquals("Harbour Jazz", ((TextView) radio.findViewById(R.id.tv_radio_name)).getText().toString());
        }
    }
}
