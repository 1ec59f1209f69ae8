package lantevik.streambox.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import cache.AppState;
import callbacks.ResultCallback;
import lantevik.streambox.utils.helper.PrefsManager;
import model.AppSettings;
import model.PlaylistInfo;
import tasks.LoadLiveTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import stubs.StubServers;

/** Live TV behind the account gate (started under a plain Application): channel list, live player, EPG screens. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LiveTvActivityTest {

    @After
    public void tearDown() {
        AppState.channels.clear();
        AppState.currentIndex = 0;
    }

    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Signs user alice of the panel stand-in in as the login screen stores it, on a connected device. */
    static PrefsManager signIn(StubServers servers) {
        PrefsManager prefs = new PrefsManager(context());
        int port = Integer.parseInt(servers.panel.url().substring(servers.panel.url().lastIndexOf(':') + 1));
        prefs.saveLoginInfo(new PlaylistInfo("alice", "wonderland1", "", "Active", "1893456000", "0", "2"),
                new AppSettings(false, "127.0.0.1", String.valueOf(port), "443", "http"));
        prefs.setLoginType("stream");
        prefs.editor.putString("user_id", "1").commit();
        ConnectivityManager cm = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        return prefs;
    }

    /** Downloads the live catalogue from the panel into the cache with the app's own sync task. */
    static void syncLive() throws InterruptedException {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        String[] result = new String[1];
        new LoadLiveTask(host, new ResultCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String status, String message) {
                result[0] = status;
            }
        }).execute();
        assertTrue(waitFor(() -> result[0] != null, 10000));
        assertEquals("1", result[0]);
    }

    /** Idles the main looper until the condition holds, for at most timeoutMs. */
    static boolean waitFor(BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }

    static View row(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        assertNotNull("row " + position, holder);
        return holder.itemView;
    }

    /** The visible texts of a view tree. */
    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    static List<String> rowTexts(RecyclerView list) {
        List<String> out = new ArrayList<>();
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++) out.addAll(texts(row(list, i)));
        return out;
    }

    static boolean requested(StubServers servers, String part) {
        synchronized (servers.panel.requests) {
            return servers.panel.requests.stream().anyMatch(r -> r.contains(part));
        }
    }

    /** Opens the live screen and clicks the category named name. */
    static LiveTvActivity openCategory(String name) throws InterruptedException {
        Intent intent = new Intent(context(), LiveTvActivity.class).putExtra("pageType", "online");
        LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, intent).setup().get();
        assertTrue(waitFor(() -> live.categoryAdapter != null && !live.streamList.isEmpty(), 10000));
        int index = -1;
        for (int i = 0; i < live.categories.size(); i++) {
            if (live.categories.get(i).name.equals(name)) index = i;
        }
        View r = row(live.categoryList, index);
        r.findViewById(R.id.tv_cat_mob).performClick();
        int selected = index;
        assertTrue(waitFor(() -> live.selectedCategory == selected && !live.isLoading, 10000));
        return live;
    }

    @Test
    public void liveScreenListsThePanelCategoriesAndTheChannelsOfTheClickedOne() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            LiveTvActivity live = openCategory("Sports");
            assertTrue(rowTexts(live.categoryList).containsAll(
                    Arrays.asList("UK | News", "Sports", "Kids", "Radio")));
            assertTrue(waitFor(() -> rowTexts(live.recyclerView).contains("Sport Arena 1"), 10000));
            assertEquals(Arrays.asList("Sport Arena 1", "Sport Arena 2"), rowTexts(live.recyclerView));
        }
    }
}
