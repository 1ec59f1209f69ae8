/*
 * Tests OneUIActivity against the stub panel without the sign-in screen. signIn writes a users row
 * and the login prefs directly, so each test controls the catalogue cache and section dates it
 * starts from. start builds the screen and idles until counts and dates posted from background
 * tasks have landed. actions reduces the panel's request log to its action names, showing which
 * calls a download made. TestSupport.online or disconnect sets the network per test, and the last
 * tests seed the usage total in ScreenTracker's prefs and inspect the support prompt's option
 * buttons through collect.
 */
package lantevik.streambox.activity.ui;

import static lantevik.streambox.TestSupport.clearCatalogCache;
import static lantevik.streambox.TestSupport.context;
import static lantevik.streambox.TestSupport.idle;
import static lantevik.streambox.TestSupport.online;
import static lantevik.streambox.TestSupport.panelCount;
import static lantevik.streambox.TestSupport.text;
import static lantevik.streambox.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonParser;
import com.nexasystems.iptvplayer.R;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialogs.AppDialogs;
import format.FormatUtils;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.PaymentOptionsActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.AppSettings;
import model.Playlist;
import model.PlaylistInfo;
import tracking.ScreenTracker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.PanelServer;
import stubs.StubServers;

/** The home screen of the Xtream logins, behind the account gate (started under a plain Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OneUIActivityTest {

    @After
    public void tearDown() {
        // A dialog left open in AppDialogs' static field would otherwise show up in the next test.
        AppDialogs.dismissDialog();
        // The catalogue cache mirrors counts in process-wide maps, which outlive each test's prefs.
        clearCatalogCache();
    }

    /** Signs user alice of the panel stand-in in as SignInTask stores it: a users row and the login prefs. */
    private static PrefsManager signIn(StubServers servers) {
        PrefsManager prefs = new PrefsManager(context());
        String url = servers.panel.url();
        // The port is the text after the last colon of the panel URL, so a URL ending in :8080
        // gives 8080, which goes into the AppSettings below.
        String port = url.substring(url.lastIndexOf(':') + 1);
        // addUser returns the new row's id, which setUserId records, tying the prefs to that
        // stored user.
        String userId = new StreamDatabaseHelper(context()).addUser(new Playlist("", "alice", "alice", "wonderland1", url, "stream"));
        prefs.setUserId(userId);
        // The expiry string given here is the one the expiration label is later checked against.
        prefs.saveLoginInfo(new PlaylistInfo("alice", "wonderland1", "Welcome to the test panel", "Active", "1893456000", "0", "2"),
                new AppSettings(false, "127.0.0.1", port, "443", "http"));
        prefs.setLoginType("stream");
        prefs.setAnyName("alice");
        // commit writes synchronously, so these values are in place before any activity starts.
        prefs.editor.putBoolean("first_open", false).putBoolean("islogged", true).putBoolean("autologin", true).commit();
        return prefs;
    }

    /** No active network, as with Wi-Fi and mobile data off. */
    private static void disconnect() {
        // Both the active network info and the default-network flag are cleared, so the app reads
        // offline through either check.
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).setDefaultNetworkActive(false);
    }

    private static OneUIActivity start() throws InterruptedException {
        OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
        // The count and date tasks run on background threads and post their result.
        idle(100);
        // The condition never holds, so waitFor spends its full 300 ms.
        waitFor(() -> false, 300);
        return home;
    }

    private static List<String> actions(PanelServer panel) {
        List<String> actions = new ArrayList<>();
        // Holding the list's lock keeps iteration from racing appends made as requests arrive.
        synchronized (panel.requests) {
            for (String r : panel.requests) {
                // The action name is the text after "action=" (7 characters) up to the next "&"; a
                // query ending in action=get_vod_streams&category_id=1 yields get_vod_streams.
                // Requests with no action are skipped.
                int i = r.indexOf("action=");
                if (i >= 0) actions.add(r.substring(i + 7).split("&")[0]);
            }
        }
        return actions;
    }

    @Test
    public void homeShowsTheCountsAndDatesOfASyncedCatalogue() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // Live and movies were synced before; series never was.
            CatalogCache cache = new CatalogCache(context());
            // Live is seeded with 8 and compared as plain text, while movies is seeded with 1250
            // and compared through formatCount.
            cache.setInt("live_size_all", 8);
            cache.setInt("movie_size_all", 1250);
            prefs.saveCurrentTime("date_tv");
            prefs.saveCurrentTime("date_movies");

            OneUIActivity home = start();

            assertEquals("8", text(home, R.id.tv_live_count));
            assertEquals(FormatUtils.formatCount(1250), text(home, R.id.tv_movie_count));
            // Series was never stamped, so its count reads 0, its renew label is empty and its
            // cover still shows.
            assertEquals("0", text(home, R.id.tv_series_count));
            assertEquals(home.getString(R.string.last_updated) + prefs.getStringPref("date_tv"), text(home, R.id.tv_tv_auto_renew));
            assertEquals(home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
            assertEquals("", text(home, R.id.tv_series_auto_renew));
            assertEquals(View.GONE, home.findViewById(R.id.vw_movie).getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.vw_serials).getVisibility());
            // The label is the expiration string, a space and the formatted expiry given in
            // signIn.
            assertEquals(home.getString(R.string.expiration) + " " + FormatUtils.formatDate("1893456000"), text(home, R.id.tv_exp_date));
        }
    }

    @Test
    public void downloadingTheMovieSectionStoresThePanelCountAndUpdatesTheTile() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // The network is set before start so the screen sees a connection.
            online();
            OneUIActivity home = start();
            assertEquals(View.VISIBLE, home.findViewById(R.id.vw_movie).getVisibility());

            // With no movie date, a click on the tile downloads the section instead of opening it.
            home.findViewById(R.id.select_movie).performClick();

            assertTrue(waitFor(() -> !prefs.getStringPref("date_movies").isEmpty(), 10000));
            idle(5000); // the bar runs to its end and uncovers the tile
            int served = panelCount("vod_streams");
            assertEquals(served, new CatalogCache(context()).getInt("movie_size_all"));
            // Both the stored count and the length of the stored JSON array must equal what the
            // panel served.
            assertEquals(served, new CatalogCache(context()).getJsonArray(CatalogCache.KEY_MOVIE).length());
            // The download must make both the category call and the stream call.
            assertTrue(actions(servers.panel).containsAll(List.of("get_vod_categories", "get_vod_streams")));
            assertEquals(String.valueOf(served), text(home, R.id.tv_movie_count));
            assertEquals(home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
            assertEquals(View.GONE, home.findViewById(R.id.vw_movie).getVisibility());
            // The last toast confirms the download.
            assertEquals(home.getString(R.string.added_success), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void aDownloadThePanelRefusesLeavesTheSectionNotLoaded() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // Overwriting the stored password makes the panel refuse the download's requests.
            prefs.editor.putString("password", "wrong-password").commit();
            online();
            OneUIActivity home = start();

            home.findViewById(R.id.ll_series_auto_renew).performClick();

            // Waiting for both the series category request and the error toast together ensures
            // the refusal has been fully handled.
            assertTrue(waitFor(() -> actions(servers.panel).contains("get_series_categories")
                    && home.getString(R.string.err_server_not_connected).equals(ShadowToast.getTextOfLatestToast()), 10000));
            // A refused download leaves the date empty, the count at 0, the bar hidden and the
            // cover visible.
            assertEquals("", prefs.getStringPref("date_series"));
            assertEquals(0, new CatalogCache(context()).getInt("series_size_all"));
            assertEquals(View.GONE, home.seriesProgress.getVisibility());
            assertEquals(View.VISIBLE, home.findViewById(R.id.vw_serials).getVisibility());
        }
    }

    @Test
    public void anOfflineDownloadShowsTheError() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // Offline, no request must reach the panel at all.
            disconnect();
            OneUIActivity home = start();

            home.findViewById(R.id.ll_movie_auto_renew).performClick();
            // 500 ms lets the click's posted work run and show its toast.
            idle(500);

            assertEquals(home.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
            assertTrue(actions(servers.panel).isEmpty());
            assertEquals("", prefs.getStringPref("date_movies"));
            assertEquals(View.GONE, home.movieProgress.getVisibility());
        }
    }

    @Test
    public void aTileWithNoLiveDataShowsTheDownloadDialogInsteadOfOpening() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            OneUIActivity home = start();

            // With date_tv never stamped, the EPG tile must start nothing and show the
            // live_not_downloaded dialog.
            home.findViewById(R.id.select_epg).performClick();

            assertNull(shadowOf(home).getNextStartedActivity());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(home.getString(R.string.live_not_downloaded),
                    ((TextView) dialog.findViewById(R.id.tv_dialog_title)).getText().toString());
        }
    }

    @Test
    public void tilesOpenTheirScreens() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // Stamping only date_tv is enough for both the live and catch-up tiles to open.
            prefs.saveCurrentTime("date_tv");
            OneUIActivity home = start();

            home.findViewById(R.id.select_live).performClick();
            Intent live = shadowOf(home).getNextStartedActivity();
            assertEquals(LiveTvActivity.class.getName(), live.getComponent().getClassName());
            // Live TV opens with page type online.
            assertEquals("online", live.getStringExtra("pageType"));

            home.findViewById(R.id.select_catch_up).performClick();
            assertEquals(CatchUpActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void backShowsTheExitDialog() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            OneUIActivity home = start();

            // Back must leave the screen running and show the sure_exit dialog.
            home.getOnBackPressedDispatcher().onBackPressed();

            assertFalse(home.isFinishing());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertNotNull(dialog);
            assertTrue(dialog.isShowing());
            assertEquals(home.getString(R.string.sure_exit),
                    ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
        }
    }

    @Test
    public void theUsagePromptOffersTheReviewAndThePaymentScreenWhileTheLicenceIsNotActive() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            // Setting the usage total to exactly the threshold is enough to trigger the prompt.
            context().getSharedPreferences(ScreenTracker.PREFS, Context.MODE_PRIVATE).edit()
                    .putLong("total_usage_ms", ScreenTracker.USAGE_THRESHOLD_MS).commit();
            ActivityController<OneUIActivity> controller = Robolectric.buildActivity(OneUIActivity.class).setup();
            OneUIActivity home = controller.get();
            // 2 s of idling lets any delayed showing of the prompt run.
            idle(2000);

            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            List<String> options = buttons(prompt);
            // Without an active licence, two options show, in order: review, then support.
            assertEquals(List.of(home.getString(R.string.usage_support_prompt_review), home.getString(R.string.usage_support_prompt_support)), options);

            // The support option opens the payment screen, tagged with source
            // usage_support_prompt.
            findButton(prompt, home.getString(R.string.usage_support_prompt_support)).performClick();
            Intent payment = shadowOf(home).getNextStartedActivity();
            assertEquals(PaymentOptionsActivity.class.getName(), payment.getComponent().getClassName());
            assertEquals("usage_support_prompt", payment.getStringExtra("source"));
        }
    }

    @Test
    public void theUsagePromptReadsTheLicenceFromThePrefsAdManagerWrites() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // With license_status active, the support option drops out and only review remains.
            prefs.editor.putString("license_status", "active").commit();
            context().getSharedPreferences(ScreenTracker.PREFS, Context.MODE_PRIVATE).edit()
                    .putLong("total_usage_ms", ScreenTracker.USAGE_THRESHOLD_MS).commit();
            OneUIActivity home = Robolectric.buildActivity(OneUIActivity.class).setup().get();
            idle(2000);

            AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(prompt.isShowing());
            assertEquals(List.of(home.getString(R.string.usage_support_prompt_review)), buttons(prompt));
        }
    }

    private static List<String> buttons(AlertDialog prompt) {
        List<String> labels = new ArrayList<>();
        // Labels are gathered from the whole window's view tree.
        collect(prompt.getWindow().getDecorView(), labels, null);
        return labels;
    }

    private static Button findButton(AlertDialog prompt, String label) {
        Button[] found = {null};
        // If several buttons match, the last one found wins; if none does, assertNotNull fails
        // with the label as its message.
        collect(prompt.getWindow().getDecorView(), new ArrayList<>(), b -> { if (b.getText().toString().equals(label)) found[0] = b; });
        assertNotNull(label, found[0]);
        return found[0];
    }

    /** The option buttons of the prompt (inside its LinearLayout), not the dialog's own "later" button. */
    private static void collect(View view, List<String> labels, java.util.function.Consumer<Button> each) {
        // A button counts only when both it and its LinearLayout parent have no id, which
        // separates the added option buttons from the dialog's own buttons.
        if (view instanceof Button && view.getParent() instanceof LinearLayout
                && ((View) view.getParent()).getId() == View.NO_ID && view.getId() == View.NO_ID) {
            labels.add(((Button) view).getText().toString());
            if (each != null) each.accept((Button) view);
        }
        // The walk is depth-first through every ViewGroup child, so labels come out in layout
        // order.
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), labels, each);
        }
    }
}
