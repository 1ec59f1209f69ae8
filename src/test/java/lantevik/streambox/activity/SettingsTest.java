/*
 * Checks that the settings screens change what other parts of the app do. The stream format and
 * time format saved in settings are read by the live player. Clearing data deletes recent channels
 * for the current user only. The speed test measures against a stub. VPN profiles are fetched,
 * stored and handed to the external VPN app, and the parental and language tiles save their
 * values. Tests that need the panel sign in through storeAliceLogin and start the live player on a
 * one-channel AppState list. tearDown closes the players, stops the local config server if one was
 * started and resets the static channel state.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.idle;
import static lantevik.streambox.TestSupport.online;
import static lantevik.streambox.TestSupport.row;
import static lantevik.streambox.TestSupport.storeAliceLogin;
import static lantevik.streambox.TestSupport.texts;
import static lantevik.streambox.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import cache.AppState;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import lantevik.streambox.utils.helper.VpnProfileStore;
import model.AppSettings;
import model.CatchUpChannel;
import model.OpenVpnProfile;
import model.PlaylistInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

/** Settings screens behind the account gate (started under a plain Application), speed test and VPN profiles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsTest {

    /**
     * A minimal VPN client config. The local host serves it, and it is expected back unchanged in
     * the saved profile and in the handed-on intent.
     */
    private static final String OVPN = "client\ndev tun\nproto udp\nremote vpn.example 1194\n";

    /**
     * Only the URL-fetch test assigns this. tearDown stops it only when it is non-null, so the
     * other tests leave it untouched.
     */
    private HttpServer configHost;

    @After
    public void tearDown() {
        closePlayers();
        if (configHost != null) configHost.stop(0);
        AppState.channels.clear();
        AppState.currentIndex = 0;
    }

    /** Signs user alice of the panel stand-in in, as the login screens store it. */
    private static PrefsManager signIn(StubServers servers) {
        PrefsManager prefs = storeAliceLogin(servers);
        online();
        return prefs;
    }

    private static ExoPlayerLiveActivity startLivePlayer() {
        // Replaces the static channel list with a single channel, id 101, and points the index at
        // it, so the player opens on that channel.
        AppState.channels = new ArrayList<>();
        AppState.channels.add(new CatchUpChannel("Channel One News", "101", "", "1"));
        AppState.currentIndex = 0;
        return startPlayer(ExoPlayerLiveActivity.class).get();
    }

    @Test
    public void tsFormatMakesTheLivePlayerRequestTs() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            SettingFormatActivity format = Robolectric.buildActivity(SettingFormatActivity.class).setup().get();
            // Picks the ts format and saves. idle(600) lets the save complete before its toast is
            // read.
            format.findViewById(R.id.rb_format_ts).performClick();
            format.findViewById(R.id.ll_btn_save).performClick();
            idle(600);
            assertEquals(format.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());

            ExoPlayerLiveActivity player = startLivePlayer();
            // With ts chosen, the live URL for stream 101 ends in .ts. The search test's live
            // player, by contrast, requests m3u8.
            String path = "/live/alice/wonderland1/101.ts";
            assertTrue(servers.panel.requests.toString(),
                    waitFor(() -> servers.panel.requests.stream().anyMatch(r -> r.contains(path)), 10000));
            assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(path));
        }
    }

    @Test
    public void timeFormatSettingChangesTheClockOfTheLivePlayer() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            String before = ((TextView) startLivePlayer().findViewById(R.id.tv_live_clock)).getText().toString();
            // The default clock is 12-hour: two digits, a colon, two digits, any one character,
            // then AM or PM.
            assertTrue(before, before.matches("\\d\\d:\\d\\d.(AM|PM)"));

            SettingTimeFormatActivity time = Robolectric.buildActivity(SettingTimeFormatActivity.class).setup().get();
            // Toggling the checkbox and saving switches to 24-hour time, so a freshly started
            // player shows hh:mm with no suffix.
            time.findViewById(R.id.cbox_time_format).performClick();
            time.findViewById(R.id.ll_btn_save).performClick();
            idle(600);

            String after = ((TextView) startLivePlayer().findViewById(R.id.tv_live_clock)).getText().toString();
            assertTrue(after, after.matches("\\d\\d:\\d\\d"));
        }
    }

    private static int recentRows(StreamDatabaseHelper db, String userId) {
        // Queries recent_live on the helper's database directly, filtered by user_id.
        // try-with-resources closes the cursor after the count is taken.
        try (Cursor cursor = db.database.query("recent_live", null, "user_id=?", new String[]{userId}, null, null, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void clearingRecentChannelsEmptiesTheRowsOfTheCurrentUserOnly() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            StreamDatabaseHelper db = new StreamDatabaseHelper(context());
            // Changing user_id between the two inserts stores one recent row under user 2 and one
            // under user 1. The test ends with user 1 as the current user.
            prefs.editor.putString("user_id", "2").commit();
            db.addRecentLive("recent_live", new CatchUpChannel("Metro 24 News", "102", "", "1"), 20);
            prefs.editor.putString("user_id", "1").commit();
            db.addRecentLive("recent_live", new CatchUpChannel("Channel One News", "101", "", "1"), 20);
            assertEquals(1, recentRows(db, "1"));

            SettingClearDataActivity screen = Robolectric.buildActivity(SettingClearDataActivity.class).setup().get();
            RecyclerView list = screen.findViewById(R.id.rv);
            row(list, 1).findViewById(R.id.ll_setting).performClick(); // the first tile is the cache, the second the recent channels
            idle(600);

            // Only user 1's row is removed and user 2's row survives, so clearing is limited to
            // the current user.
            assertEquals(0, recentRows(db, "1"));
            assertEquals(1, recentRows(db, "2"));
        }
    }

    @Test
    public void speedTestReportsTheSpeedMeasuredFromTheStandIn() throws Exception {
        try (StubServers servers = StubServers.start()) {
            // Only connectivity is set, with no login: this test needs no account.
            online();
            NetworkSpeedActivity screen = Robolectric.buildActivity(NetworkSpeedActivity.class).setup().get();
            screen.findViewById(R.id.btn_start).performClick();
            idle(600);
            // Polls for up to 30 s, longer than the other waits, and puts the current state in the
            // failure message.
            assertTrue("state " + screen.state, waitFor(() -> screen.state == 4, 30000));

            // The stub counts bytes in both directions, so both the upload and the download phase
            // must have run.
            assertTrue(servers.speedTest.bytesSent.get() > 0);
            assertTrue(servers.speedTest.bytesReceived.get() > 0);
            assertTrue(screen.downloadSpeed > 0);
            // The expected label is built with the same formatter the screen uses, so the check
            // holds whatever speed was measured.
            String shown = NetworkSpeedActivity.formatSpeed(screen.downloadSpeed);
            assertEquals(screen.getString(R.string.speed_download_label, shown),
                    ((TextView) screen.findViewById(R.id.tv_download)).getText().toString());
        }
    }

    @Test
    public void aProfileFetchedByUrlIsSavedWithItsCredentialsAndHandedToTheVpnApp() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the URL.
        configHost = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        configHost.createContext("/client.ovpn", exchange -> {
            byte[] body = OVPN.getBytes(StandardCharsets.UTF_8);
            // Sends the config with its exact byte length and then closes the exchange, so the
            // client reads a complete body.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        configHost.start();
        String url = "http://127.0.0.1:" + configHost.getAddress().getPort() + "/client.ovpn";

        Intent start = new Intent(context(), OpenVPNActivity.class).putExtra("from", "app");
        OpenVPNActivity screen = Robolectric.buildActivity(OpenVPNActivity.class, start).setup().get();
        // Switches to URL mode before filling the fields, so connect fetches the config from the
        // typed URL.
        screen.findViewById(R.id.btn_mode_url).performClick();
        ((EditText) screen.findViewById(R.id.et_username)).setText("vpnuser");
        ((EditText) screen.findViewById(R.id.et_password)).setText("vpnpass");
        ((EditText) screen.findViewById(R.id.et_url)).setText(url);
        screen.findViewById(R.id.btn_connect).performClick();

        // The profile is saved only after the fetch completes, so the test polls the profile
        // store.
        assertTrue(waitFor(() -> !new VpnProfileStore(screen).getProfiles().isEmpty(), 10000));
        OpenVpnProfile saved = new VpnProfileStore(screen).getProfiles().get(0);
        assertEquals("vpnuser", saved.username);
        assertEquals("vpnpass", saved.password);
        assertEquals(OVPN, saved.config);

        // The started intent is addressed to the external VPN app's package. It carries the config
        // as EXTRA_TEXT and the credentials as extras.
        Intent handedOn = shadowOf(screen).getNextStartedActivity();
        assertEquals("net.openvpn.openvpn", handedOn.getPackage());
        assertEquals(OVPN, handedOn.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals("vpnuser", handedOn.getStringExtra("username"));
        assertEquals("vpnpass", handedOn.getStringExtra("password"));
    }

    @Test
    public void aStoredProfileIsListedAndHandedToTheVpnAppByIntent() {
        // Seeds the preferences with one JSON profile before the screen starts, so the profile
        // list has a row 0 to show.
        context().getSharedPreferences("open_vpn_profiles_store", Context.MODE_PRIVATE).edit()
                .putString("open_vpn_profiles",
                        "[{\"config\":\"client\\ndev tun\\n\",\"username\":\"vpnuser\",\"password\":\"vpnpass\"}]")
                .commit();
        Intent start = new Intent(context(), OpenVPNProfileActivity.class).putExtra("from", "app");
        OpenVPNProfileActivity screen = Robolectric.buildActivity(OpenVPNProfileActivity.class, start).setup().get();

        View row = row(screen.findViewById(R.id.rv_profiles), 0);
        // The row label is the profile's username.
        assertEquals("vpnuser", ((TextView) row.findViewById(R.id.tv_setting)).getText().toString());
        row.findViewById(R.id.ll_setting).performClick();

        Intent handedOn = shadowOf(screen).getNextStartedActivity();
        assertEquals("net.openvpn.openvpn", handedOn.getPackage());
        assertEquals("client\ndev tun\n", handedOn.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void aProfileWithoutCredentialsIsNotHandedOn() {
        // A stored profile whose username and password are both empty.
        context().getSharedPreferences("open_vpn_profiles_store", Context.MODE_PRIVATE).edit()
                .putString("open_vpn_profiles", "[{\"config\":\"client\\n\",\"username\":\"\",\"password\":\"\"}]")
                .commit();
        OpenVPNProfileActivity screen = Robolectric.buildActivity(OpenVPNProfileActivity.class).setup().get();
        row(screen.findViewById(R.id.rv_profiles), 0).findViewById(R.id.ll_setting).performClick();
        // Clicking such a profile starts no activity at all.
        assertEquals(null, shadowOf(screen).getNextStartedActivity());
    }

    /** Saves the parental password dialog opened from the settings grid, with the given fields. */
    private static Dialog saveParentalPassword(SettingActivity screen, String current, String password) {
        RecyclerView grid = screen.findViewById(R.id.rv);
        // Finds the parental tile by its label instead of by a fixed position.
        int tile = texts(grid, R.id.tv_setting).indexOf(screen.getString(R.string.parental_control));
        row(grid, tile).findViewById(R.id.ll_setting).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_parental_current)).setText(current);
        ((EditText) dialog.findViewById(R.id.et_parental_new)).setText(password);
        ((EditText) dialog.findViewById(R.id.et_parental_confirm)).setText(password);
        // The same password goes into both the new and the confirm field, so saving passes the
        // match check.
        dialog.findViewById(R.id.tv_parental_save).performClick();
        return dialog;
    }

    @Test
    public void aParentalPasswordTypedWithTrailingSpacesCanBeChangedLater() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The first save has an empty current password. The dialog closes, and the stored value
        // has its trailing spaces trimmed: 1234 followed by two spaces becomes 1234.
        assertFalse(saveParentalPassword(screen, "", "1234  ").isShowing());
        assertEquals("1234", new PrefsManager(screen).getAdultPassword());

        // Changing the password with current 1234 succeeds and leaves no error on the current
        // field, so later checks compare against the trimmed value.
        Dialog change = saveParentalPassword(screen, "1234", "5678");
        assertEquals(null, ((EditText) change.findViewById(R.id.et_parental_current)).getError());
        assertFalse(change.isShowing());
        assertEquals("5678", new PrefsManager(screen).getAdultPassword());
    }

    @Test
    public void languageTileSavesTheLanguageAndRestartsTheApp() {
        SettingActivity screen = Robolectric.buildActivity(SettingActivity.class).setup().get();
        row(screen.findViewById(R.id.rv), 2).findViewById(R.id.ll_setting).performClick(); // general, UI, language

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        RecyclerView languages = dialog.findViewById(R.id.rv_radio_btn);
        row(languages, 2).findViewById(R.id.rd_item).performClick(); // en, es, fr
        dialog.findViewById(R.id.tv_submit).performClick();

        // Choosing fr and submitting saves the language. It also starts LauncherActivity with
        // CLEAR_TASK, finishes the settings screen and closes the dialog.
        assertEquals("fr", AppUtils.getSavedLanguage(screen));
        Intent restart = shadowOf(screen).getNextStartedActivity();
        assertEquals(LauncherActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(screen.isFinishing());
        assertFalse(dialog.isShowing());
    }
}
