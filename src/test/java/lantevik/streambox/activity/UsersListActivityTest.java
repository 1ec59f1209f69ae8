/*
 * Checks the saved-users screen: users are written straight into the database, the screen lists
 * them, and a click or the nexa_row extra signs that user in against the stub panel. A sign-in
 * that succeeds is judged by the home screen it starts, by the single request the panel received
 * and by the prefs it leaves behind. A refused one is judged by the toast it shows and by prefs
 * left unset. Before each test, the sign-in tests' connect helper supplies the network.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.prefs;
import static lantevik.streambox.TestSupport.waitFor;
import static lantevik.streambox.TestSupport.waitForStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;

import lantevik.streambox.activity.ui.OneUIActivity;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.Playlist;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

/** The saved users, and signing in with the one clicked. Behind the account gate: plain Application. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UsersListActivityTest {

    @Before
    public void online() {
        // Sign-in contacts the panel, so each test first reports a connected network.
        SignInActivityTest.connect(true);
    }

    /** Stores the users as a sign-in does (SignInTask's addUser) and returns their ids. */
    private static List<String> store(String url, String... userPasswords) {
        StreamDatabaseHelper db = new StreamDatabaseHelper(RuntimeEnvironment.getApplication());
        List<String> ids = new ArrayList<>();
        // The arguments come as name and password pairs, so i steps by two; an odd count reads
        // past the end at i + 1 and throws ArrayIndexOutOfBoundsException.
        for (int i = 0; i < userPasswords.length; i += 2) {
            // The same string fills two of the Playlist fields; addUser returns the new row's id,
            // which is kept in call order.
            ids.add(db.addUser(new Playlist("", userPasswords[i], userPasswords[i], userPasswords[i + 1], url, "xui")));
        }
        return ids;
    }

    private static RecyclerView shownList(UsersListActivity activity) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.rv);
        // Waits until every loaded user has a child view; the non-empty check stops a list that
        // has not loaded yet from passing as shown.
        waitFor(() -> list.getAdapter() != null && list.getChildCount() == activity.users.size() && !activity.users.isEmpty());
        return list;
    }

    @Test
    public void theListShowsTheStoredUsersAndSignsInWithTheClickedOne() throws Exception {
        try (StubServers s = StubServers.start()) {
            // Two users are stored, and ids keeps their row ids in the same order.
            List<String> ids = store(s.panel.url(), "alice", "wonderland1", "bob", "builder22");
            UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class).setup().get();
            RecyclerView list = shownList(activity);

            // Rows follow storage order, so the first stored name is row 0.
            assertEquals(2, list.getChildCount());
            assertEquals("alice", ((TextView) list.getChildAt(0).findViewById(R.id.tv_user_name)).getText().toString());
            assertEquals("bob", ((TextView) list.getChildAt(1).findViewById(R.id.tv_user_name)).getText().toString());

            // Clicking the second row must sign in that user, not the first.
            list.getChildAt(1).performClick();
            // The sign-in runs asynchronously, so the test waits for the started intent.
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            // Exactly one panel request is made, and its query carries the clicked user's name and
            // password.
            assertEquals(1, s.panel.requests.size());
            assertTrue(s.panel.requests.get(0), s.panel.requests.get(0).contains("username=bob") && s.panel.requests.get(0).contains("password=builder22"));
            // The stored user_id must be the clicked row's id, and the login type becomes one_ui.
            assertEquals(ids.get(1), prefs().getString("user_id", ""));
            assertEquals("one_ui", prefs().getString("login_type", ""));
            assertEquals("bob", activity.prefManager.getAnyName());
            assertEquals("bob", activity.prefManager.getUsername());
            // The default of -1 makes an unset live_format key fail, rather than passing by
            // chance.
            assertEquals(2, prefs().getInt("live_format", -1));
        }
    }

    /** A stored user whose password the panel no longer takes: the panel's refusal shows, nothing is saved. */
    @Test
    public void aStoredUserThePanelRefusesShowsTheRefusal() throws Exception {
        try (StubServers s = StubServers.start()) {
            // There is only one user, with a password the stub panel rejects.
            store(s.panel.url(), "carol", "wrong-password");
            UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class).setup().get();
            shownList(activity).getChildAt(0).performClick();
            String refused = activity.getString(R.string.err_login_not_incorrect);
            // The toast is polled because the refusal arrives only after the request returns.
            waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

            // An empty login_type and no started screen show that nothing from the failed sign-in
            // was saved.
            assertEquals("", prefs().getString("login_type", ""));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** The account dashboard opens the list for one row (extra nexa_row): that user signs in at once. */
    @Test
    public void theRowNamedByTheDashboardSignsInAtOnce() throws Exception {
        try (StubServers s = StubServers.start()) {
            List<String> ids = store(s.panel.url(), "alice", "wonderland1", "bob", "builder22");
            // The extra names the first stored user's id, and no click is made.
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), UsersListActivity.class).putExtra("nexa_row", ids.get(0));
            UsersListActivity activity = Robolectric.buildActivity(UsersListActivity.class, intent).setup().get();
            // Setup alone must start sign-in for that row.
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            // Index 0 is read without a size check, so the sign-in must have sent at least one
            // request.
            assertTrue(s.panel.requests.get(0).contains("username=alice"));
            assertEquals(ids.get(0), prefs().getString("user_id", ""));
        }
    }
}
