/*
 * Drives the single-URL flow through Robolectric: the add screen stores a title and a URL, the
 * list screen shows the stored entries, and a row click starts the player with that row's extras.
 * Before each test, the @Before hook gives the app an internet-capable Wi-Fi network. addUrl is
 * the shared step: it types into the add screen, clicks add, waits for the screen to finish and
 * returns the intent it started. Each test also reads the stored login type and the singles table,
 * which shows when an add switches the app's mode and when a refused add leaves everything
 * untouched.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.row;

import lantevik.streambox.TestSupport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.StubServers;

/** Single stream URLs: adding them, their home list and playing one. Behind the gate. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SingleStreamActivityTest {

    /** Robolectric's default network has no internet capability; the app checks it before loading. */
    @Before
    public void online() {
        // The capabilities are attached to whatever network the shadow reports as active, so the
        // app's connectivity check sees internet over Wi-Fi without any real connection.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs. */
    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        // Callers wrap the boolean in assertTrue, because false means the condition never held
        // within timeoutMs.
        return TestSupport.waitFor(condition, timeoutMs, 100);
    }

    /** Types a title and URL on the add screen and adds them; returns the screen it opens. */
    private static Intent addUrl(String title, String url) throws InterruptedException {
        // setup() takes the add screen through create, start and resume, so its views exist before
        // any text is typed.
        AddSingleURLActivity add = Robolectric.buildActivity(AddSingleURLActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_any_name)).setText(title);
        ((EditText) add.findViewById(R.id.et_url)).setText(url);
        // Completion is judged by the activity finishing, polled for up to 5 s, rather than
        // straight after the click.
        add.findViewById(R.id.ll_btn_add).performClick();
        assertTrue("add ends", waitFor(add::isFinishing, 5000));
        // If nothing was started this is null, and the caller's getComponent call then fails the
        // test.
        return shadowOf(add).getNextStartedActivity();
    }

    @Test
    public void twoAddedUrlsAreListedAndAClickPlaysTheClickedOne() throws Exception {
        // try-with-resources shuts the stub servers even when an assertion throws.
        try (StubServers servers = StubServers.start()) {
            // Both URLs point at the panel server's address: one ends in .ts and the other in
            // .m3u8.
            String first = servers.panel.url() + "/live/alice/wonderland1/101.ts";
            String second = servers.panel.url() + "/live/alice/wonderland1/201.m3u8";
            Intent home = addUrl("News one", first);
            assertEquals(SingleStreamActivity.class.getName(), home.getComponent().getClassName());
            // Adding another goes back to player selection from the home's add button.
            SingleStreamActivity firstHome = Robolectric.buildActivity(SingleStreamActivity.class, home).setup().get();
            // The home's add button leads to player selection, not straight to the add screen;
            // idling runs the click's posted work before the started intent is read.
            firstHome.findViewById(R.id.ll_url_add).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SelectPlayerActivity.class.getName(),
                    shadowOf(firstHome).getNextStartedActivity().getComponent().getClassName());
            // After the first add the login type still reads none; only after the second add does
            // it read single_stream.
            assertEquals("none", new PrefsManager(firstHome).getLoginType());
            home = addUrl("Sport two", second);
            assertEquals("single_stream", new PrefsManager(firstHome).getLoginType());

            // A fresh home built from the second add's intent must list both entries, in the order
            // they were added.
            SingleStreamActivity screen = Robolectric.buildActivity(SingleStreamActivity.class, home).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv);
            // The adapter can be attached after setup, so the wait covers both its presence and a
            // count of exactly two.
            assertTrue("list filled", waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2, 5000));
            View secondRow = row(list, 1);
            assertEquals("News one", ((TextView) row(list, 0).findViewById(R.id.tv_any_name)).getText().toString());
            assertEquals("Sport two", ((TextView) secondRow.findViewById(R.id.tv_any_name)).getText().toString());
            assertEquals(second, ((TextView) secondRow.findViewById(R.id.tv_video_url)).getText().toString());

            // The click goes to the row's ll_single_list container, and it must start the player
            // for that row.
            secondRow.findViewById(R.id.ll_single_list).performClick();
            Intent player = shadowOf(screen).getNextStartedActivity();
            assertEquals(ExoPlayerActivity.class.getName(), player.getComponent().getClassName());
            // The extras carry type single and the clicked row's own title and URL, not those of
            // the first row.
            assertEquals("single", player.getStringExtra("player_type"));
            assertEquals("Sport two", player.getStringExtra("video_name"));
            assertEquals(second, player.getStringExtra("video_url"));
        }
    }

    @Test
    public void anEmptyUrlIsRefused() throws Exception {
        // No servers are started, since a blank URL gives nothing to contact.
        AddSingleURLActivity add = Robolectric.buildActivity(AddSingleURLActivity.class).setup().get();
        ((EditText) add.findViewById(R.id.et_any_name)).setText("Nothing");
        ((EditText) add.findViewById(R.id.et_url)).setText("   ");
        add.findViewById(R.id.ll_btn_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        EditText url = add.findViewById(R.id.et_url);
        // getError returns a CharSequence, so String.valueOf turns it into text; with no error set
        // it becomes "null" and the comparison fails.
        assertEquals(add.getString(R.string.err_cannot_empty), String.valueOf(url.getError()));
        // A refusal must leave every effect undone: no screen starts, the singles table stays
        // empty and the login type stays none.
        assertNull(shadowOf(add).getNextStartedActivity());
        assertTrue(new StreamDatabaseHelper(add).getSingles().isEmpty());
        assertEquals("none", new PrefsManager(add).getLoginType());
    }
}
