package lantevik.streambox.activity;

import static lantevik.streambox.activity.LiveTvActivityTest.context;
import static lantevik.streambox.activity.LiveTvActivityTest.requested;
import static lantevik.streambox.activity.LiveTvActivityTest.row;
import static lantevik.streambox.activity.LiveTvActivityTest.signIn;
import static lantevik.streambox.activity.LiveTvActivityTest.syncLive;
import static lantevik.streambox.activity.LiveTvActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import lantevik.streambox.utils.helper.PrefsManager;
import stubs.StubServers;

/** Multi-screen (behind the account gate, started under a plain Application): layouts, channel picker, slots. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultipleScreenActivityTest {

    /** Opens the multi-screen with the layout saved in the settings (screen_data 0 to 4). */
    static MultipleScreenActivity open(PrefsManager prefs, int screenData) {
        prefs.editor.putBoolean("is_screen", true).putInt("screen_data", screenData).commit();
        return Robolectric.buildActivity(MultipleScreenActivity.class).setup().get();
    }

    /** Taps the view, checks the channel picker opens for a result and starts it. */
    static FilterActivity openPicker(MultipleScreenActivity screen, View view) throws InterruptedException {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull(started);
        assertEquals(FilterActivity.class.getName(), started.intent.getComponent().getClassName());
        FilterActivity picker = Robolectric.buildActivity(FilterActivity.class, started.intent).setup().get();
        assertTrue(waitFor(() -> picker.liveAdapter != null && Boolean.FALSE.equals(picker.loading), 10000));
        pickerRequests.put(picker, started);
        return picker;
    }

    static final java.util.Map<FilterActivity, ShadowActivity.IntentForResult> pickerRequests = new java.util.HashMap<>();

    /** Taps the channel at position of the picker's grid and hands the picker's result back to the screen. */
    static void pick(MultipleScreenActivity screen, FilterActivity picker, int position) {
        row(picker.liveView, position).findViewById(R.id.fd_movie_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(picker.isFinishing());
        ShadowActivity shadowPicker = shadowOf(picker);
        assertEquals(Activity.RESULT_OK, shadowPicker.getResultCode());
        shadowOf(screen).receiveResult(pickerRequests.remove(picker).intent, shadowPicker.getResultCode(), shadowPicker.getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String uri(ExoPlayer player) {
        return player.getCurrentMediaItem().localConfiguration.uri.toString();
    }

    @Test
    public void fourScreenLayoutPlaysTheChannelPickedForEachSlot() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            syncLive();
            MultipleScreenActivity screen = open(prefs, 3);
            assertEquals(4, screen.layout);
            for (View slot : new View[]{screen.container1, screen.container2, screen.container3, screen.container4}) {
                assertEquals(View.VISIBLE, slot.getVisibility());
            }
            assertEquals(View.VISIBLE, screen.placeholderOne.getVisibility());

            FilterActivity picker = openPicker(screen, screen.placeholderOne);
            assertEquals("Channel One News", picker.liveItems.get(0).name);
            pick(screen, picker, 0);
            assertEquals("101", screen.streamOne.streamId);
            String one = "/live/alice/wonderland1/101.m3u8";
            assertTrue(uri(screen.playerOne).endsWith(one));
            assertEquals(View.GONE, screen.placeholderOne.getVisibility());

            picker = openPicker(screen, screen.placeholderTwo);
            pick(screen, picker, 1);
            String two = "/live/alice/wonderland1/102.m3u8";
            assertTrue(uri(screen.playerTwo).endsWith(two));
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, one) && requested(servers, two), 10000));
            assertTrue(waitFor(() -> screen.loadingOne.getVisibility() == View.GONE
                    && screen.findViewById(R.id.player_tow).getVisibility() == View.VISIBLE, 10000));
            assertEquals("Metro 24 News", ((android.widget.TextView) screen.overlayTwo).getText().toString());
            assertNull(screen.playerThree);
        }
    }
}
