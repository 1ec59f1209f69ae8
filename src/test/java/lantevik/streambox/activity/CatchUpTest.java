/*
 * Robolectric tests for catch-up TV. Signed in against StubServers and with live data synced, a
 * test opens the category list, clicks UK | News, then Channel One News, and reaches the EPG
 * screen with its date and programme lists. chooseDay clicks one date row and waits until the
 * programme list holds that day's entries. The tests then check which days are offered, which
 * titles are shown, and the timeshift URL that a programme click passes to ExoPlayerActivity.
 * Players a test opens are closed after each test.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.startPlayer;
import static lantevik.streambox.TestSupport.closePlayers;
import static lantevik.streambox.activity.LiveTvActivityTest.clickRow;
import static lantevik.streambox.activity.LiveTvActivityTest.requested;
import static lantevik.streambox.activity.LiveTvActivityTest.row;
import static lantevik.streambox.activity.LiveTvActivityTest.rowTexts;
import static lantevik.streambox.activity.LiveTvActivityTest.signIn;
import static lantevik.streambox.activity.LiveTvActivityTest.syncLive;
import static lantevik.streambox.activity.LiveTvActivityTest.texts;
import static lantevik.streambox.activity.LiveTvActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import model.EpgEntry;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stubs.StubServers;

/** Catch-up TV behind the account gate (started under a plain Application): days, programmes, timeshift playback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CatchUpTest {

    @After
    public void closeTheirPlayers() {
        // Runs after every test, failed or not, so no player stays open into the next test.
        closePlayers();
    }

    /**
     * The five titles of Channel One News's programme loop. The last title begins with an accented
     * capital, so a shown title must keep that character intact.
     */
    private static final List<String> ONE_NEWS = Arrays.asList("Morning Headlines", "World Report",
            "Business Today", "Weather Watch", "Évening News");

    /** Opens catch-up, the category "UK | News" and its channel "Channel One News"; returns the EPG screen once its days show. */
    private static CatchUpEpgActivity openChannelOneNews() throws Exception {
        // Each screen's list fills after setup, so every step waits up to 10000 ms for an adapter
        // with rows before clicking one.
        CatchUpActivity categories = Robolectric.buildActivity(CatchUpActivity.class).setup().get();
        RecyclerView categoryList = categories.findViewById(R.id.rv);
        assertTrue(waitFor(() -> categoryList.getAdapter() != null && categoryList.getAdapter().getItemCount() > 0, 10000));
        // clickRow returns the intent the click started, and the next screen is built from it.
        Intent toChannels = clickRow(categories, categoryList, "UK | News", R.id.rl_cat);
        assertEquals(CatchUpLiveActivity.class.getName(), toChannels.getComponent().getClassName());

        CatchUpLiveActivity channels = Robolectric.buildActivity(CatchUpLiveActivity.class, toChannels).setup().get();
        RecyclerView channelList = channels.findViewById(R.id.rv);
        assertTrue(waitFor(() -> channelList.getAdapter() != null && channelList.getAdapter().getItemCount() > 0, 10000));
        // Only the channels with an archive are offered.
        assertEquals(Arrays.asList("Channel One News", "Metro 24 News"),
                rowTexts(channelList).stream().filter(t -> t.contains(" ")).collect(java.util.stream.Collectors.toList()));
        Intent toEpg = clickRow(channels, channelList, "Channel One News", R.id.ll_channel);
        assertEquals(CatchUpEpgActivity.class.getName(), toEpg.getComponent().getClassName());

        CatchUpEpgActivity epg = Robolectric.buildActivity(CatchUpEpgActivity.class, toEpg).setup().get();
        RecyclerView dates = epg.findViewById(R.id.rv_date);
        RecyclerView programmes = epg.findViewById(R.id.rv_epg);
        // Only the two adapters are awaited here; chooseDay waits for the programmes themselves.
        assertTrue(waitFor(() -> dates.getAdapter() != null && programmes.getAdapter() != null, 10000));
        return epg;
    }

    /** Clicks the date row of day and waits for its programmes. */
    private static RecyclerView chooseDay(CatchUpEpgActivity epg, String day) throws Exception {
        RecyclerView dates = epg.findViewById(R.id.rv_date);
        RecyclerView programmes = epg.findViewById(R.id.rv_epg);
        clickRow(epg, dates, day, R.id.rl_date);
        // The first entry must start on the chosen day and the progress bar must be hidden. A list
        // still showing an earlier day, or still loading, therefore does not satisfy the wait.
        assertTrue(waitFor(() -> programmes.getAdapter() != null && !epg.epgItems.isEmpty()
                && epg.epgItems.get(0).start.startsWith(day) && epg.progressBar.getVisibility() != android.view.View.VISIBLE, 10000));
        return programmes;
    }

    @Test
    public void aCatchUpChannelShowsItsDaysAndTheChosenDaysProgrammes() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            CatchUpEpgActivity epg = openChannelOneNews();
            // The EPG came from the panel's get_simple_data_table action for stream 101.
            assertTrue(requested(servers, "action=get_simple_data_table") && requested(servers, "stream_id=101"));

            // The archive reaches three days back: the days with archived programmes, oldest first.
            LocalDate today = LocalDate.now(ZoneOffset.UTC);
            // Days are yyyy-MM-dd strings in UTC, so sorting them as text orders them by date.
            List<String> shown = rowTexts(epg.findViewById(R.id.rv_date));
            List<String> days = new ArrayList<>();
            // Builds the four candidate days from three days back to today. The check allows the
            // oldest day and today to be missing but requires the two days in between.
            for (int back = 3; back >= 0; back--) days.add(today.minusDays(back).toString());
            assertTrue(shown.toString(), days.containsAll(shown) && shown.contains(days.get(1)) && shown.contains(days.get(2)));
            List<String> sorted = new ArrayList<>(shown);
            java.util.Collections.sort(sorted);
            // Shown days must already be oldest first.
            assertEquals(sorted, shown);

            String yesterday = today.minusDays(1).toString();
            RecyclerView programmes = chooseDay(epg, yesterday);
            List<String> titles = rowTexts(programmes);
            // A whole day of the channel's loop: every programme shown is the channel's, each one started yesterday.
            assertTrue(titles.toString(), titles.containsAll(ONE_NEWS));
            // Every entry in epgItems, not only the shown rows, must start on yesterday.
            for (EpgEntry e : epg.epgItems) assertTrue(e.start, e.start.startsWith(yesterday));
            // One row per entry, so the adapter lists exactly epgItems.
            assertEquals(epg.epgItems.size(), programmes.getAdapter().getItemCount());
        }
    }

    @Test
    public void clickingTheSecondProgrammeOfADayRequestsItsTimeshiftUrl() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            CatchUpEpgActivity epg = openChannelOneNews();
            String yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1).toString();
            RecyclerView programmes = chooseDay(epg, yesterday);

            // The second row of the day is the day's second programme; the full list holds other days before it.
            EpgEntry second = epg.epgItems.get(1);
            // Guards against epgItems still holding another day's entries at index 1.
            assertTrue(second.start, second.start.startsWith(yesterday));
            // The row shows the title through AppHelper.formatTitle, so the expected text is
            // formatted the same way.
            assertTrue(texts(row(programmes, 1)).contains(app.util.AppHelper.formatTitle(second.title)));
            // The timestamps are Unix seconds, so dividing their difference by 60 gives whole
            // minutes. For example, a start of 3600 and a stop of 5400 give 30.
            long minutes = (Long.parseLong(second.stopTimestamp) - Long.parseLong(second.startTimestamp)) / 60;
            row(programmes, 1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(epg).getNextStartedActivity();
            assertEquals(ExoPlayerActivity.class.getName(), started.getComponent().getClassName());
            // The start parameter is the entry's start with its space replaced by a colon, joining
            // date and time into one token.
            String path = "/streaming/timeshift.php?username=alice&password=wonderland1&stream=101&start="
                    + second.start.replace(' ', ':') + "&duration=" + minutes;
            assertTrue(started.getStringExtra("video_url"), started.getStringExtra("video_url").endsWith(path));

            ExoPlayerActivity player = startPlayer(ExoPlayerActivity.class, started).get();
            // The player must actually fetch that path from the panel, not just carry it in the
            // intent.
            assertTrue(servers.panel.requests.toString(), waitFor(() -> requested(servers, path), 10000));
            assertTrue(player.player.getCurrentMediaItem().localConfiguration.uri.toString().endsWith(path));
        }
    }

    /** Channel One News loops 260 minutes from 00:00 three days back, so a programme runs from 23:40 to 00:40 two days back. */
    @Test
    public void aProgrammeCrossingMidnightRequestsItsTimeshiftWithItsWholeLength() throws Exception {
        try (StubServers servers = StubServers.start()) {
            signIn(servers);
            syncLive();
            CatchUpEpgActivity epg = openChannelOneNews();
            String day = LocalDate.now(ZoneOffset.UTC).minusDays(2).toString();
            RecyclerView programmes = chooseDay(epg, day);

            // The last entry of that day is the programme that crosses midnight.
            int last = epg.epgItems.size() - 1;
            EpgEntry late = epg.epgItems.get(last);
            // Its end falls on the next day.
            assertFalse(late.end, late.end.startsWith(day));
            // The duration covers the whole programme. Cut at midnight, 23:40 to 00:00 would give
            // only 20 minutes instead of 60.
            assertEquals(60, (Long.parseLong(late.stopTimestamp) - Long.parseLong(late.startTimestamp)) / 60);
            row(programmes, last).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            String url = shadowOf(epg).getNextStartedActivity().getStringExtra("video_url");
            assertTrue(url, url.endsWith("&start=" + late.start.replace(' ', ':') + "&duration=60"));
        }
    }
}
