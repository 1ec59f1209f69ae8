/*
 * Runs the same checks across the themed home screens, grouped by layout: screens with counts
 * under tv_*_count ids, screens with counts under tv_total_* ids, and screens with only dates and
 * cover tiles. Most tests sign in through the real sign-in screen against the stub panel via
 * signIn, which then empties the panel's request log so later checks see only home-screen traffic.
 * signInAndSync also stamps all three section dates and lets the sync screen download everything.
 * start builds a screen and idles until posted background results have landed. tearDown resets the
 * static dialog, the slider list and position, and the catalogue cache, which would otherwise
 * carry over into the next test.
 */
package lantevik.streambox.activity.ui;

import static lantevik.streambox.TestSupport.clearCatalogCache;
import static lantevik.streambox.TestSupport.panelCount;
import static lantevik.streambox.TestSupport.signInThroughScreen;
import static lantevik.streambox.TestSupport.text;
import static lantevik.streambox.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import app.dialogs.AppDialogs;
import cache.AppState;
import format.FormatUtils;
import fragments.FilterFragment;
import lantevik.streambox.TestSupport;
import lantevik.streambox.activity.DataSyncActivity;
import lantevik.streambox.activity.LauncherActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.SettingUIActivity;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.PanelServer;
import stubs.StubServers;

/** The themed home screens behind the account gate (started under a plain Application). */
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
        // AppDialogs holds its dialog in a static field and AppState holds the slider list and
        // position statically, so they are reset after every test.
        AppDialogs.dismissDialog();
        AppState.slideList.clear();
        AppState.slidePosition = 0;
        clearCatalogCache();
    }

    private static Intent nextStarted(Activity activity) throws InterruptedException {
        // getNextStartedActivity removes the intent it returns, so the first non-null result must
        // be kept in the one-slot array rather than read again.
        Intent[] next = new Intent[1];
        // The result of waitFor is ignored; if the wait times out, null is returned and the
        // caller's getComponent call throws.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** Signs alice in on the sign-in screen, as a user does before any home screen. */
    private static PrefsManager signIn(StubServers servers) throws Exception {
        // Sign-in must land on OneUIActivity before any themed screen is tested.
        SignInActivity signIn = signInThroughScreen(servers.panel.url(), "alice", "wonderland1");
        assertEquals(OneUIActivity.class.getName(), nextStarted(signIn).getComponent().getClassName());
        // Emptying the log means later request checks count only what the home screen itself asks
        // for.
        servers.panel.requests.clear();
        // A fresh PrefsManager on the application context reads the prefs the sign-in wrote.
        return new PrefsManager(RuntimeEnvironment.getApplication());
    }

    /** Signs in, then lets the sync screen download every section. */
    private static PrefsManager signInAndSync(StubServers servers) throws Exception {
        signIn(servers);
        // The sync refreshes the sections the home screens stamped as loaded.
        PrefsManager prefs = new PrefsManager(RuntimeEnvironment.getApplication());
        prefs.saveCurrentTime("date_tv");
        prefs.saveCurrentTime("date_movies");
        prefs.saveCurrentTime("date_series");
        // The sync screen ends by starting OneUIActivity, so waiting for that start is what marks
        // the download as done.
        DataSyncActivity sync = Robolectric.buildActivity(DataSyncActivity.class).setup().get();
        assertEquals(OneUIActivity.class.getName(), nextStarted(sync).getComponent().getClassName());
        return prefs;
    }

    private static <T extends Activity> T start(Class<T> screen) throws InterruptedException {
        T home = Robolectric.buildActivity(screen).setup().get();
        // idleFor advances the paused main looper by 100 ms, then the 300 ms wait, whose condition
        // never holds, gives background tasks time to post their results and runs them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        waitFor(() -> false, 300);
        return home;
    }

    @Test
    public void eachHomeScreenShowsTheSyncedCatalogue() throws Exception {
        try (StubServers servers = StubServers.start()) {
            // The expected texts come from the panel's own counts passed through formatCount, so
            // the test follows whatever the panel serves.
            PrefsManager prefs = signInAndSync(servers);
            String live = FormatUtils.formatCount(panelCount("live_streams"));
            String movies = FormatUtils.formatCount(panelCount("vod_streams"));
            String series = FormatUtils.formatCount(panelCount("series"));

            // This group shows the three counts under tv_live_count, tv_movie_count and
            // tv_series_count.
            for (Class<? extends Activity> screen : List.of(OneUIActivity.class, ChristmasActivity.class,
                    HalloweenActivity.class, PlayBoxActivity.class, RamadanActivity.class)) {
                Activity home = start(screen);
                // Each assertion message is the screen's class name, so a failure says which theme
                // broke.
                assertEquals(screen.getSimpleName(), List.of(live, movies, series),
                        List.of(text(home, R.id.tv_live_count), text(home, R.id.tv_movie_count), text(home, R.id.tv_series_count)));
                // The renew label is the last_updated string joined directly to the saved movie
                // date, with no separator.
                assertEquals(screen.getSimpleName(), home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
            }
            // Sports and VUI show the same three counts under tv_total_* ids.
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
                // After the sync, the movie tile's vw_movie cover is gone.
                assertEquals(screen.getSimpleName(), View.GONE, home.findViewById(R.id.vw_movie).getVisibility());
            }
            VibeUIActivity vibe = start(VibeUIActivity.class);
            // The Vibe screen uses a pager, which must hold three pages.
            assertEquals(3, vibe.pager.getAdapter().getCount());
        }
    }

    @Test
    public void downloadingASectionStoresThePanelCountAndShowsIt() throws Exception {
        try (StubServers servers = StubServers.start()) {
            // Only signIn runs here, with no sync, so date_movies starts empty and the movie cover
            // shows.
            PrefsManager prefs = signIn(servers);
            ChristmasActivity home = start(ChristmasActivity.class);
            assertEquals(View.VISIBLE, home.findViewById(R.id.vw_movie).getVisibility());

            // Tapping the movie renew row starts the movie download.
            home.findViewById(R.id.ll_movie_auto_renew).performClick();

            // The movie date is stamped once the download completes.
            assertTrue(waitFor(() -> !prefs.getStringPref("date_movies").isEmpty(), 10000));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000)); // the bar runs to its end
            int served = panelCount("vod_streams");
            // The cache must hold exactly the panel's served count under movie_size_all.
            assertEquals(served, new CatalogCache(home).getInt("movie_size_all"));
            // The tile text is compared with the plain number from String.valueOf and polled for
            // up to 5 s.
            assertTrue(waitFor(() -> String.valueOf(served).equals(text(home, R.id.tv_movie_count)), 5000));
            assertEquals(home.getString(R.string.last_updated) + prefs.getStringPref("date_movies"), text(home, R.id.tv_movie_auto_renew));
            assertEquals(View.GONE, home.findViewById(R.id.vw_movie).getVisibility());
            // Once the download ends, both the cover and the progress bar are hidden.
            assertEquals(View.GONE, home.movieProgress.getVisibility());
        }
    }

    @Test
    public void aLongPressReloadClearsTheDateOfThePressedSectionOnly() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // A fixed past date is written so that a fresh stamp can be told apart from it.
            String before = "01-01-2026 00:00:00";
            for (Class<? extends Activity> screen : List.of(ChristmasActivity.class, HalloweenActivity.class,
                    PlayBoxActivity.class, RamadanActivity.class, SportsActivity.class, VUIActivity.class,
                    GlossyActivity.class, BlackPantherActivity.class, MovieUiActivity.class)) {
                // Map.of gives no fixed order, but each pass rewrites all three dates first, so
                // the order in which movie and series are tried does not matter.
                for (Map.Entry<Integer, String> tile : Map.of(R.id.select_movie, "date_movies", R.id.select_serials, "date_series").entrySet()) {
                    // commit writes synchronously, so the screen reads these dates when it starts.
                    prefs.editor.putString("date_tv", before).putString("date_movies", before).putString("date_series", before).commit();
                    Activity home = start(screen);
                    // The long press opens the reload question in AppDialogs' static dialog, and
                    // its yes button confirms it.
                    home.findViewById(tile.getKey()).performLongClick();
                    AppDialogs.dialog.findViewById(R.id.tv_dialog_yes).performClick();
                    // The pressed section is downloaded again and stamped anew; live TV keeps its date.
                    assertTrue(screen.getSimpleName(), waitFor(() -> !prefs.getStringPref(tile.getValue()).isEmpty(), 10000));
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000)); // the bar runs to its end
                    // A new stamp on the pressed section must differ from the fixed date.
                    assertNotEquals(screen.getSimpleName(), before, prefs.getStringPref(tile.getValue()));
                    assertEquals(screen.getSimpleName(), before, prefs.getStringPref("date_tv"));
                }
            }
        }
    }

    @Test
    public void theSportsScreenShowsTheBackendsPoster() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            // Only signIn runs, so the poster comes from the backend request the screen makes on
            // its own.
            SportsActivity home = start(SportsActivity.class);
            ImageView poster = home.findViewById(R.id.iv_poster_1);

            // Picasso hands its decoded images over in batches, 200 ms apart on the clock.
            assertTrue(waitFor(() -> {
                // 250 ms per poll is longer than one batch interval, so each poll lets at least
                // one batch through.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // A bitmap 32 pixels wide is what the test expects of the image the backend
                // served.
                return poster.getDrawable() instanceof BitmapDrawable
                        && ((BitmapDrawable) poster.getDrawable()).getBitmap().getWidth() == 32;
            }, 10000));
            // The backend's request log is the failure message; some request must name both
            // get_poster and sports_ui.
            assertTrue(servers.backend.requests.toString(), servers.backend.requests.stream()
                    .anyMatch(r -> r.contains("get_poster") && r.contains("sports_ui")));
        }
    }

    @Test
    public void theVibeMenuSwitchesThePagerAndMarksItsTab() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            VibeUIActivity home = start(VibeUIActivity.class);

            // Clicking the series menu button must move the pager to page 2 and idle its posted
            // work.
            home.menuSeriesButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(2, home.pager.getCurrentItem());
            // getCreatedFromResId tells which drawable resource each background came from: the
            // active drawable on series, the plain one on movies.
            assertEquals(R.drawable.focused_menu_active, shadowOf(home.menuSeriesButton.getBackground()).getCreatedFromResId());
            assertEquals(R.drawable.focused_menu, shadowOf(home.menuMoviesButton.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void theMovieUiSliderShowsTheBackendsPosterAndTintsItsShade() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            MovieUiActivity home = start(MovieUiActivity.class);
            View shade = home.findViewById(R.id.vw_slider_shade);

            assertTrue(waitFor(() -> {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
                // Polls until the slider holds a bitmap and the shade has a tint list, since both
                // are set after loading.
                return home.ivSlider.getDrawable() instanceof BitmapDrawable && shade.getBackgroundTintList() != null;
            }, 10000));
            // Once a poster is loaded, the slider container is visible.
            assertEquals(View.VISIBLE, home.findViewById(R.id.rl_slider).getVisibility());
            assertEquals(32, ((BitmapDrawable) home.ivSlider.getDrawable()).getBitmap().getWidth());
            // Robolectric's graphics keep no pixels, so the palette finds no swatch and the tint is the theme's shade.
            assertEquals(home.getColor(R.color.slider_shade_default), shade.getBackgroundTintList().getDefaultColor());
        }
    }

    @Test
    public void backOnEachHomeScreenShowsTheExitDialog() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            for (Class<? extends Activity> screen : List.of(GlossyActivity.class, SportsActivity.class, VUIActivity.class,
                    VibeUIActivity.class, BlackPantherActivity.class, ChristmasActivity.class, HalloweenActivity.class,
                    MovieUiActivity.class, PlayBoxActivity.class, RamadanActivity.class)) {
                androidx.appcompat.app.AppCompatActivity home = (androidx.appcompat.app.AppCompatActivity) start(screen);

                // Back goes through the dispatcher; the screen must stay open and show the
                // sure_exit message instead.
                home.getOnBackPressedDispatcher().onBackPressed();

                assertFalse(screen.getSimpleName(), home.isFinishing());
                Dialog dialog = ShadowDialog.getLatestDialog();
                assertTrue(screen.getSimpleName(), dialog != null && dialog.isShowing());
                assertEquals(screen.getSimpleName(), home.getString(R.string.sure_exit),
                        ((TextView) dialog.findViewById(R.id.tv_dialog_msg)).getText().toString());
                // Both the static AppDialogs dialog and the shown dialog are dismissed, so no
                // dialog stays open into the next screen's check.
                AppDialogs.dismissDialog();
                dialog.dismiss();
            }
        }
    }

    @Test
    public void theTilesAndMenuIconsOpenTheirScreens() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            // Stamping the live and movie dates marks those sections as loaded before their tiles
            // are clicked.
            prefs.saveCurrentTime("date_tv");
            prefs.saveCurrentTime("date_movies");
            for (Class<? extends Activity> screen : List.of(GlossyActivity.class, SportsActivity.class, VUIActivity.class,
                    BlackPantherActivity.class, ChristmasActivity.class, HalloweenActivity.class,
                    MovieUiActivity.class, PlayBoxActivity.class, RamadanActivity.class)) {
                Activity home = start(screen);

                home.findViewById(R.id.select_live).performClick();
                // nextStarted removes each intent it reads, so each click's screen is checked in
                // turn.
                assertEquals(screen.getSimpleName(), LiveTvActivity.class.getName(), nextStarted(home).getComponent().getClassName());
                home.findViewById(R.id.select_movie).performClick();
                assertEquals(screen.getSimpleName(), MovieActivity.class.getName(), nextStarted(home).getComponent().getClassName());
                home.findViewById(R.id.iv_settings).performClick();
                assertEquals(screen.getSimpleName(), SettingActivity.class.getName(), nextStarted(home).getComponent().getClassName());
            }
        }
    }

    @Test
    public void theEmptyVibeLivePageDownloadsTheSectionAndShowsIt() throws Exception {
        try (StubServers servers = StubServers.start()) {
            PrefsManager prefs = signIn(servers);
            VibeUIActivity home = start(VibeUIActivity.class);
            // The live page is found among the fragments by its section field, not by its
            // position.
            FilterFragment live = (FilterFragment) home.getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof FilterFragment && ((FilterFragment) f).section == FilterFragment.SECTION_LIVE)
                    .findFirst().get();
            // With no live data loaded, the page shows its empty view.
            assertEquals(View.VISIBLE, live.emptyView.getVisibility());

            // Clicking the empty view starts the live download.
            live.emptyView.performClick();

            assertTrue(waitFor(() -> live.recyclerView.getAdapter() != null, 10000));
            // The list holds at most PAGE_SIZE items; if the panel serves fewer, it holds all of
            // them.
            assertEquals(Math.min(FilterFragment.PAGE_SIZE, panelCount("live_streams")), live.recyclerView.getAdapter().getItemCount());
            // The download stamps date_tv and hides both the empty view and the loading bar.
            assertFalse(prefs.getStringPref("date_tv").isEmpty());
            assertEquals(View.GONE, live.emptyView.getVisibility());
            assertEquals(View.GONE, live.loadingBar.getVisibility());
        }
    }

    /** theme_page picks the home screen: 0 or unset One UI, then by AppUtils.HOME_SCREENS. */
    @Test
    public void theThemeChosenInTheUiSettingIsTheHomeScreenTheLauncherOpens() throws Exception {
        // The prefs make it look like a returning stream login with autologin, so the launcher
        // goes straight to a home screen; with no theme saved, that is One UI.
        RuntimeEnvironment.getApplication().getSharedPreferences(TestSupport.PREFS, Context.MODE_PRIVATE).edit()
                .putString("login_type", "stream").putBoolean("first_open", false).putBoolean("autologin", true).commit();
        assertEquals(OneUIActivity.class.getName(), launch());

        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.theme_names);
        // Each pair is a row index in the theme dialog and the home screen the launcher must then
        // open; each save overwrites the theme before.
        for (Object[] pick : new Object[][]{{4, VibeUIActivity.class}, {10, RamadanActivity.class}, {3, VUIActivity.class}}) {
            int index = (Integer) pick[0];
            SettingUIActivity setting = Robolectric.buildActivity(SettingUIActivity.class).setup().get();
            setting.findViewById(R.id.ll_theme).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The index-th row of the radio list is chosen through its radio button, then submit
            // applies the choice.
            TestSupport.row(dialog.findViewById(R.id.rv_radio_btn), index).findViewById(R.id.rd_item).performClick();
            dialog.findViewById(R.id.tv_submit).performClick();
            // Before saving, the setting shows the theme_names entry at the same index.
            assertEquals(names[index], text(setting, R.id.tv_theme));
            setting.findViewById(R.id.ll_btn_save).performClick();
            // Idling 600 ms lets the save's posted work finish before the launcher runs.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));

            assertEquals(((Class<?>) pick[1]).getName(), launch());
        }
    }

    private static String launch() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Only the first started intent is read; if the launcher started nothing, getComponent
        // throws.
        return shadowOf(launcher).getNextStartedActivity().getComponent().getClassName();
    }
}
