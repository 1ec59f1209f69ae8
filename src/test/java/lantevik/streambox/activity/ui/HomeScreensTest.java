package lantevik.streambox.activity.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.dialogs.AppDialogs;
import format.FormatUtils;
import lantevik.streambox.activity.DataSyncActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.PanelServer;
import stubs.StubServers;

/** Issue 16: the themed home screens behind the account gate (started under a plain Application). */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeScreensTest {

    @Before
    public void setUp() {
        // A Wi-Fi network with internet, as on a connected device (Robolectric's default network has none).
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        // Android creates the manifest's PicassoProvider at app start; Robolectric only on first use.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nexasystems.iptvplayer.com.squareup.picasso");
    }

    @After
    public void tearDown() {
        AppDialogs.dismissDialog();
        synchronized (CatalogCache.lock) {
            CatalogCache.intCache.clear();
            CatalogCache.stringCache.clear();
            CatalogCache.boolCache.clear();
        }
    }

    private static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    private static int panelCount(String list) throws Exception {
        return JsonParser.parseString(Files.readString(Paths.get(PanelServer.DATA_FILE), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray(list).size();
    }

    /** Signs alice in on the sign-in screen, then lets the sync screen download every section. */
    private static PrefsManager signInAndSync(StubServers servers) throws Exception {
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) signIn.findViewById(R.id.et_url)).setText(servers.panel.url());
        ((EditText) signIn.findViewById(R.id.et_user_name)).setText("alice");
        ((EditText) signIn.findViewById(R.id.et_login_password)).setText("wonderland1");
        signIn.findViewById(R.id.ll_btn_add).performClick();
        assertEquals(OneUIActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        // The sync refreshes the sections the home screens stamped as loaded.
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.saveCurrentTime("date_tv");
        prefs.saveCurrentTime("date_movies");
        prefs.saveCurrentTime("date_series");
        DataSyncActivity sync = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        assertEquals(OneUIActivity.class.getName(), nextStarted(sync).getComponent().getClassName());
        return prefs;
    }

    private static <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        T home = Robolectric.buildActivity(screen).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> false, 300);
        return home;
    }

    private static String text(Activity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    @Test
    public void eachHomeScreenShowsTheSyncedCatalogue() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signInAndSync(servers);
            String live = FormatUtils.formatCount(panelCount("live_streams"));
            String movies = FormatUtils.formatCount(panelCount("vod_streams"));
            String series = FormatUtils.formatCount(panelCount("series"));

            for (Class<? extends Activity> screen : List.of(OneUIActivity.class, ChristmasActivity.class,
                    HalloweenActivity.class, PlayBoxActivity.class, RamadanActivity.class)) {
                Activity home = start(screen);
                assertEquals(screen.getSimpleName(), List.of(live, movies, series),
                        List.of(text(home, R.id.tv_live_count), text(home, R.id.tv_movie_count), text(home, R.id.tv_series_count)));
                assertEquals(screen.getSimpleName(), home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
            }
            for (Class<? extends Activity> screen : List.of(SportsActivity.class, VUIActivity.class)) {
                Activity home = start(screen);
                assertEquals(screen.getSimpleName(), List.of(live, movies, series),
                        List.of(text(home, R.id.tv_total_live), text(home, R.id.tv_total_movies), text(home, R.id.tv_total_serials)));
                assertEquals(screen.getSimpleName(), home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
            }
            // These layouts show no counts, only each section's date and its uncovered tile.
            for (Class<? extends Activity> screen : List.of(GlossyActivity.class, BlackPantherActivity.class, MovieUiActivity.class)) {
                Activity home = start(screen);
                assertEquals(screen.getSimpleName(), home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
                assertEquals(screen.getSimpleName(), View.GONE, home.findViewById(R.id.vw_movie).getVisibility());
            }
            VibeUIActivity vibe = start(VibeUIActivity.class);
            assertEquals(3, vibe.pager.getAdapter().getCount());
        }
    }
}
