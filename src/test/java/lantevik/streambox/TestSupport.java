package lantevik.streambox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.nexasystems.iptvplayer.R;
import com.squareup.picasso.PicassoProvider;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.BooleanSupplier;

import callbacks.ResultCallback;
import lantevik.streambox.activity.SignInActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import model.AppSettings;
import model.PlaylistInfo;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.PanelServer;
import stubs.StubServers;

/** Helpers shared by the Robolectric test classes. */
public final class TestSupport {
    /** The app's shared-preferences file. */
    public static final String PREFS = "com.nexasystems.iptvplayer_sp_lantevik";

    private TestSupport() {
    }

    /**
     * The application Robolectric builds for the current test; use it for system services and
     * files.
     */
    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * The same file the app reads and writes, so tests can seed values before a screen starts and
     * inspect them after.
     */
    public static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    // ---- waiting on the main looper ----

    /** Runs the main looper (due tasks only) until the condition holds or the timeout passes. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        return waitFor(condition, timeoutMs, 0);
    }

    /**
     * Runs the main looper until the condition holds or the timeout passes. With clockStepMs &gt; 0 each round
     * moves the device clock on by that much (idleFor), otherwise it runs only the due tasks (idle).
     */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs, long clockStepMs) throws InterruptedException {
        // The timeout is wall time, not device time. Each round sleeps at least 50 ms, so a 5000
        // ms timeout allows at most about 100 rounds; with a 100 ms clock step that moves the
        // device clock on by up to about 10 s.
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            if (clockStepMs > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clockStepMs));
            else shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return true;
            // idle() runs only what is already posted; the sleep gives server and worker threads
            // time to post their results.
            Thread.sleep(50);
        }
        // One last pass after the deadline, so a result posted during the final sleep still
        // counts.
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    /** Runs the main looper for up to 250 rounds of 20 ms and asserts the condition then holds. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is checked first, so one that already holds returns without idling. 250
        // rounds of 20 ms come to about 5 s of wall time. The device clock never moves here, so
        // delayed posts don't run.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails the test, unlike the timed forms, which return false.
        assertTrue(condition.getAsBoolean());
    }

    /** The next activity the given one starts, waiting as {@link #waitFor(BooleanSupplier)} does. */
    public static Intent waitForStart(Activity activity) throws InterruptedException {
        // Holds the intent in an array because the lambda can only capture effectively final
        // locals.
        Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the queue, so the first one found is kept
        // rather than asked for again.
        waitFor(() -> next[0] != null || (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    public static void idle(long ms) {
        // Moves the device clock on by ms, running every task that falls due on the way.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    // ---- started activities ----

    /** The last started intent for the given screen, draining all started intents. */
    public static Intent started(Activity activity, Class<?> screen) {
        // Keeps the last match and drains every other started intent, so later calls see an empty
        // queue. Intents with no component are skipped.
        Intent found = null;
        for (Intent intent = shadowOf(activity).getNextStartedActivity(); intent != null;
             intent = shadowOf(activity).getNextStartedActivity()) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(screen.getName())) found = intent;
        }
        assertNotNull(screen.getSimpleName() + " not started", found);
        return found;
    }

    // ---- views ----

    /** Measures and lays the list out on a 1920x1080 screen. */
    public static void layout(RecyclerView list) {
        // Lays the list out at a fixed size so its rows are bound now. Only rows that fit in
        // 1920x1080 get view holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
    }

    public static View row(RecyclerView list, int position) {
        layout(list);
        // A position outside the laid-out area has no holder, so the assertion fails.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The texts of the given view in each laid-out row that has it. */
    public static List<String> texts(RecyclerView list, int textId) {
        layout(list);
        List<String> texts = new ArrayList<>();
        // A list with no adapter gives an empty result. Rows without a holder or without the view
        // are skipped, so the result can be shorter than the item count.
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            TextView text = holder == null ? null : holder.itemView.findViewById(textId);
            if (text != null) texts.add(text.getText().toString());
        }
        return texts;
    }

    public static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    // ---- device ----

    /** Puts the device on a network with internet over the given transport. */
    public static void network(int transport) {
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Replaces the capabilities of the current active network. Robolectric's default
        // capabilities lack internet, which the app checks before loading.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    /** Puts the device on Wi-Fi with internet. */
    public static void online() {
        network(NetworkCapabilities.TRANSPORT_WIFI);
    }

    /** The system starts the image library's provider (declared in the manifest) with the app; Robolectric doesn't. */
    public static void setUpPicasso() {
        // The authority must equal the one declared in the manifest, because Picasso.get() takes
        // its context from this provider.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.nexasystems.iptvplayer.com.squareup.picasso");
    }

    // ---- panel stand-in ----

    /** Stores user alice of the panel stand-in as signed in (user id 1), as the login screens store it. */
    public static PrefsManager storeAliceLogin(StubServers servers) {
        PrefsManager prefs = new PrefsManager(context());
        int port = Integer.parseInt(servers.panel.url().substring(servers.panel.url().lastIndexOf(':') + 1));
        prefs.saveLoginInfo(new PlaylistInfo("alice", "wonderland1", "", "Active", "1893456000", "0", "2"),
                new AppSettings(false, "127.0.0.1", String.valueOf(port), "443", "http"));
        prefs.setLoginType("stream");
        // commit() writes synchronously, so the id is stored before the test goes on.
        prefs.editor.putString("user_id", "1").commit();
        return prefs;
    }

    /** Fills the sign-in screen and presses add. */
    public static SignInActivity signInThroughScreen(String url, String user, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_url)).setText(url);
        ((EditText) activity.findViewById(R.id.et_user_name)).setText(user);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        // The click runs the add handler now. Network work it starts finishes later, so callers
        // wait on the looper.
        activity.findViewById(R.id.ll_btn_add).performClick();
        return activity;
    }

    /**
     * Runs one of the app's sync tasks (tasks.Load*Task) on a host activity and asserts it ends with status "1",
     * waiting up to 10 s as {@link #waitFor(BooleanSupplier, long, long)} does with the given clock step.
     */
    public static void runSync(BiConsumer<Activity, ResultCallback> task, long clockStepMs) throws InterruptedException {
        // A bare Activity serves as the host context.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Stays null until onEnd; onStart is ignored.
        String[] result = new String[1];
        task.accept(host, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String status, String message) {
                result[0] = status;
            }
        });
        // Waits up to 10 s of wall time.
        assertTrue(waitFor(() -> result[0] != null, 10000, clockStepMs));
        // Any status other than "1" fails the test.
        assertEquals("1", result[0]);
    }

    /** The number of entries of the given list in the panel stand-in's data. */
    public static int panelCount(String list) throws Exception {
        // Counts the top-level array of that name in the server's JSON data file. A missing name
        // gives null from getAsJsonArray, and size() then throws.
        return JsonParser.parseString(Files.readString(Paths.get(PanelServer.DATA_FILE), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray(list).size();
    }

    /** The catalogue cache mirrors values in process-wide maps, which outlive each test's prefs. */
    public static void clearCatalogCache() {
        // Holding the cache's lock keeps a write from another thread from landing between the
        // three clears.
        synchronized (CatalogCache.lock) {
            CatalogCache.intCache.clear();
            CatalogCache.stringCache.clear();
            CatalogCache.boolCache.clear();
        }
    }

    /**
     * Static so closePlayers reaches every controller. Tests must call closePlayers, or
     * controllers pile up across tests.
     */
    private static final List<ActivityController<? extends Activity>> PLAYERS = new ArrayList<>();

    /**
     * Starts a screen that owns a player and keeps it, so that {@link #closePlayers()} ends it after the test: a player
     * left running would deliver its events into the next test.
     */
    public static <T extends Activity> ActivityController<T> startPlayer(Class<T> screen, Intent intent) {
        // Registered before it is returned, so a later failing assertion still leaves it for
        // closePlayers.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        PLAYERS.add(controller);
        return controller;
    }

    public static <T extends Activity> ActivityController<T> startPlayer(Class<T> screen) {
        ActivityController<T> controller = Robolectric.buildActivity(screen).setup();
        PLAYERS.add(controller);
        return controller;
    }

    /** Destroys the screens started with {@link #startPlayer}, which releases their players. */
    public static void closePlayers() {
        for (ActivityController<? extends Activity> controller : PLAYERS) {
            // Skips screens that are already destroyed; destroying one again would throw.
            if (controller.get().isDestroyed()) continue;
            // each step on its own: a screen the test already paused or stopped still gets destroyed
            try { controller.pause(); } catch (RuntimeException alreadyPaused) { }
            try { controller.stop(); } catch (RuntimeException alreadyStopped) { }
            try { controller.destroy(); } catch (RuntimeException alreadyDestroyed) { }
        }
        // Emptied so the next test starts with no players.
        PLAYERS.clear();
        // Runs the messages the teardown posted now, rather than in the next test.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
