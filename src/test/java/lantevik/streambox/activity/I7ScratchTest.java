package lantevik.streambox.activity;

import static org.junit.Assert.*;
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
import android.widget.EditText;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.nexasystems.iptvplayer.R;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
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

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class I7ScratchTest {
    @Before
    public void online() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }
    private static boolean waitFor(BooleanSupplier c, long t) throws InterruptedException {
        long end = System.currentTimeMillis() + t;
        while (System.currentTimeMillis() < end) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); if (c.getAsBoolean()) return true; Thread.sleep(50);} 
        return c.getAsBoolean();
    }
    static List<String> texts(View v) { List<String> l = new ArrayList<>(); collect(v, l); return l; }
    static void collect(View view, List<String> texts) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) { String t = ((TextView) view).getText().toString(); if (!t.isEmpty()) texts.add(t); }
        if (view instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
    }
    static void layout(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 1080);
    }
    static String name(Intent i) { return i == null ? "null" : i.getComponent().getShortClassName() + " " + i.getExtras(); }

    @Test
    public void explore() throws Exception {
        try (StubServers servers = StubServers.start()) {
            AddPlaylistActivity screen = Robolectric.buildActivity(AddPlaylistActivity.class).setup().get();
            screen.findViewById(R.id.rd_2).performClick();
            ((EditText) screen.findViewById(R.id.et_any_name)).setText("Home list");
            ((EditText) screen.findViewById(R.id.et_url)).setText(servers.panel.url() + "/playlist.m3u");
            screen.findViewById(R.id.ll_btn_add).performClick();
            assertTrue(waitFor(screen::isFinishing, 5000));
            Intent homeI = shadowOf(screen).getNextStartedActivity();
            PlaylistActivity home = Robolectric.buildActivity(PlaylistActivity.class, homeI).setup().get();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            System.out.println("HOME texts " + texts(home.findViewById(R.id.theme_bg)));
            int[] tiles = {R.id.iv_notifications, R.id.iv_file_download, R.id.iv_profile, R.id.iv_settings, R.id.select_multiple_screen, R.id.select_live, R.id.select_movie};
            for (int t : tiles) {
                home.findViewById(t).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("TILE " + home.getResources().getResourceEntryName(t) + " -> " + name(shadowOf(home).getNextStartedActivity()));
            }
            home.findViewById(R.id.iv_profile_re).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("LOGOUT dialog " + org.robolectric.shadows.ShadowDialog.getLatestDialog());

            // movies
            Intent mi = new Intent(home, MovieActivity.class).putExtra("pageType", "playlist");
            MovieActivity movies = Robolectric.buildActivity(MovieActivity.class, mi).setup().get();
            RecyclerView mlist = movies.findViewById(R.id.rv);
            System.out.println("MOVIES loaded " + waitFor(() -> mlist.getAdapter() != null && mlist.getAdapter().getItemCount() > 0, 5000));
            layout(movies.findViewById(R.id.theme_bg));
            System.out.println("MOVIES texts " + texts(movies.findViewById(R.id.theme_bg)));

            // live + player
            Intent li = new Intent(home, LiveTvActivity.class).putExtra("pageType", "playlist");
            LiveTvActivity live = Robolectric.buildActivity(LiveTvActivity.class, li).setup().get();
            RecyclerView rv = live.findViewById(R.id.rv);
            assertTrue(waitFor(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() > 0, 5000));
            layout(rv);
            RecyclerView.ViewHolder h = rv.findViewHolderForAdapterPosition(1);
            System.out.println("LIVE row1 " + texts(h.itemView));
            // click
            View clickable = h.itemView;
            List<View> cl = new ArrayList<>();
            findClickable(h.itemView, cl);
            System.out.println("clickables " + cl.size());
            for (View c : cl) { c.performClick(); }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Intent pi = shadowOf(live).getNextStartedActivity();
            System.out.println("PLAYER " + name(pi));
            if (pi != null) {
                ExoPlayerLiveActivity player = Robolectric.buildActivity(ExoPlayerLiveActivity.class, pi).setup().get();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
                Thread.sleep(1000);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
                layout(player.findViewById(android.R.id.content));
                System.out.println("PLAYER texts " + texts(player.findViewById(android.R.id.content)));
                System.out.println("PANEL " + servers.panel.requests);
            }

            // filter playlist
            FilterPlaylistActivity filter = Robolectric.buildActivity(FilterPlaylistActivity.class).setup().get();
            RecyclerView frv = filter.findViewById(R.id.rv);
            System.out.println("FILTER loaded " + waitFor(() -> frv.getAdapter() != null && frv.getAdapter().getItemCount() > 0, 5000));
            layout(filter.findViewById(R.id.theme_bg));
            System.out.println("FILTER texts " + texts(filter.findViewById(R.id.theme_bg)));
            if (frv.getAdapter() != null) {
                layout(frv);
                List<View> fc = new ArrayList<>(); findClickable(frv.findViewHolderForAdapterPosition(1).itemView, fc);
                fc.get(0).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                System.out.println("FILTER result " + shadowOf(filter).getResultCode() + " " + shadowOf(filter).getResultIntent() + " " + (shadowOf(filter).getResultIntent() == null ? "" : shadowOf(filter).getResultIntent().getExtras()));
            }

            // users list re-import
            new lantevik.streambox.utils.helper.CatalogCache(home).setString("json_playlist", null);
            UsersListActivity users = Robolectric.buildActivity(UsersListActivity.class, new Intent(home, UsersListActivity.class).putExtra("from", "")).setup().get();
            RecyclerView ul = users.findViewById(R.id.rv);
            System.out.println("USERS loaded " + waitFor(() -> ul != null && ul.getAdapter() != null && ul.getAdapter().getItemCount() > 0, 5000));
            if (ul != null && ul.getAdapter() != null) {
                layout(ul);
                View row = ul.findViewHolderForAdapterPosition(0).itemView;
                System.out.println("USERS row " + texts(row));
                List<View> uc = new ArrayList<>(); findClickable(row, uc);
                uc.get(0).performClick();
                waitFor(() -> false, 3000);
                System.out.println("USERS next " + name(shadowOf(users).getNextStartedActivity()) + " toast " + ShadowToast.getTextOfLatestToast() + " channels " + new lantevik.streambox.utils.helper.CatalogCache(home).getPlaylistChannels().size());
            }
        }
    }
    static void findClickable(View v, List<View> out) {
        if (v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) findClickable(((ViewGroup) v).getChildAt(i), out);
    }
}
