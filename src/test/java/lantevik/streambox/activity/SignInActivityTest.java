/*
 * Drives the sign-in screens under Robolectric. The login-type picker's rows are clicked and the
 * intents they start are checked. SignInActivity is filled in through
 * TestSupport.signInThroughScreen against a StubServers panel. Every test first gets an online
 * network from the @Before hook. Assertions then read the panel's recorded request lines, the
 * users stored by StreamDatabaseHelper, shared preferences through TestSupport.prefs, and the
 * latest toast. Tests that expect no request sleep briefly and idle the main looper, so any
 * background task has posted before the empty request list is checked.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.prefs;
import static lantevik.streambox.TestSupport.signInThroughScreen;
import static lantevik.streambox.TestSupport.waitFor;
import static lantevik.streambox.TestSupport.waitForStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.List;
import java.util.function.BooleanSupplier;

import lantevik.streambox.TestSupport;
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
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import stubs.StubServers;

/**
 * The login-type picker and the Xtream sign-in against the panel stand-in. The screens sit behind the
 * account gate, so they start under a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInActivityTest {


    /** Robolectric's default network has no internet capability; the app checks it before each request. */
    static void connect(boolean internet) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object starts empty, so passing false leaves the active network
        // with no internet capability instead of keeping one from an earlier call.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (internet) {
            shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        // The capabilities are bound to whichever network is active, which is the one the app
        // queries before sending.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Before
    public void online() {
        // Every test starts online; withoutNetworkNothingIsSent later replaces this by calling
        // connect(false).
        connect(true);
    }

    static List<Playlist> storedUsers() {
        // A new helper on the application context reads the same database the activity wrote to,
        // so stored accounts are visible right after the sign-in finishes.
        return new StreamDatabaseHelper(RuntimeEnvironment.getApplication()).getUsers();
    }

    /** Clicks the picker's row at position and returns the intent of the screen it starts. */
    private static Intent pickIntent(int position) {
        // Each call builds a fresh picker, so one test can click several positions and each click
        // starts from a newly laid-out list.
        SelectPlayerActivity activity = Robolectric.buildActivity(SelectPlayerActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv_list);
        TestSupport.row(list, position).findViewById(R.id.ll_setting).performClick();
        // getNextStartedActivity returns null if the click started nothing, which would make the
        // caller fail on getComponent.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static String pick(int position) {
        return pickIntent(position).getComponent().getClassName();
    }

    @Test
    public void theLoginTypePickerOpensTheScreensItsRowsName() {
        // With default prefs the rows map to screens in this order. Row 2 reuses SignInActivity
        // and is told apart only by its "from" extra.
        assertEquals(SignInActivity.class.getName(), pick(0));
        assertEquals(AddPlaylistActivity.class.getName(), pick(1));
        Intent stream = pickIntent(2);
        assertEquals(SignInActivity.class.getName(), stream.getComponent().getClassName());
        assertEquals("stream", stream.getStringExtra("from"));
        assertEquals(SignInDeviceActivity.class.getName(), pick(3));
        assertEquals(AddSingleURLActivity.class.getName(), pick(4));
        assertEquals(SignInCodeActivity.class.getName(), pick(5));
        assertEquals(DownloadActivity.class.getName(), pick(6));
        assertEquals(LocalStorageActivity.class.getName(), pick(7));
        // Clicking row 7 also leaves login_type set to "videos" in prefs; this is checked right
        // after that click.
        assertEquals("videos", prefs().getString("login_type", ""));
        assertEquals(UsersListActivity.class.getName(), pick(8));
    }

    @Test
    public void thePickerHidesTheRowsTurnedOff() {
        // Turning select_xui off removes the first row, and every later row shifts up by one:
        // AddPlaylistActivity moves from 1 to 0 and UsersListActivity from 8 to 7.
        prefs().edit().putBoolean("select_xui", false).apply();
        assertEquals(AddPlaylistActivity.class.getName(), pick(0));
        assertEquals(SignInActivity.class.getName(), pick(1));
        assertEquals(UsersListActivity.class.getName(), pick(7));
    }

    @Test
    public void goodCredentialsStoreTheUserAndPrefsAndOpenHome() throws Exception {
        try (StubServers s = StubServers.start()) {
            // The url keeps its trailing slash. The stored user keeps it too, and buildUrl still
            // yields a single slash before player_api.php.
            SignInActivity activity = signInThroughScreen(s.panel.url() + "/", "alice", "wonderland1");
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(activity.getString(R.string.login_successful_message), ShadowToast.getTextOfLatestToast());
            // The panel's first recorded request is the login call, whose path and query carry the
            // typed credentials.
            String request = s.panel.requests.get(0);
            assertTrue(request, request.startsWith("/player_api.php?") && request.contains("username=alice") && request.contains("password=wonderland1"));

            List<Playlist> users = storedUsers();
            assertEquals(1, users.size());
            assertEquals("alice", users.get(0).userName);
            assertEquals("wonderland1", users.get(0).password);
            assertEquals(s.panel.url() + "/", users.get(0).url);
            // The user_id pref must equal the id of the stored row, which ties the session to that
            // database entry.
            assertEquals(users.get(0).id, prefs().getString("user_id", ""));
            assertEquals("one_ui", prefs().getString("login_type", ""));
            assertEquals(2, prefs().getInt("live_format", -1));
            assertEquals("alice", activity.prefManager.getUsername());
            assertEquals("wonderland1", activity.prefManager.getPassword());
            assertEquals(s.panel.url() + "/player_api.php", activity.prefManager.buildUrl("player_api.php"));
            assertTrue(prefs().getBoolean("islogged", false));
            assertTrue(prefs().getBoolean("autologin", false));
        }
    }

    @Test
    public void aWrongPasswordShowsThePanelsRefusal() throws Exception {
        try (StubServers s = StubServers.start()) {
            SignInActivity activity = signInThroughScreen(s.panel.url(), "carol", "wrong-password");
            String refused = activity.getString(R.string.err_login_not_incorrect);
            // The panel answer arrives asynchronously, so waitFor polls until the refusal toast
            // replaces any earlier toast.
            waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));

            assertTrue(s.panel.requests.get(0).contains("password=wrong-password"));
            assertTrue(storedUsers().isEmpty());
            // login_type stays unset, so a refused login leaves no session prefs behind.
            assertEquals("", prefs().getString("login_type", ""));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void anEmptyFieldIsRefusedBeforeAnyRequest() throws Exception {
        try (StubServers s = StubServers.start()) {
            SignInActivity activity = signInThroughScreen(s.panel.url(), "", "wonderland1");
            // There is nothing to wait for when no request is expected. The sleep plus looper idle
            // give a stray background task time to post before the assertions.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(activity.getString(R.string.err_cannot_empty), String.valueOf(activity.userNameField.getError()));
            // Only the empty field gets an error; the filled password field has none.
            assertNull(activity.passwordField.getError());
            assertTrue(s.panel.requests.isEmpty());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void aPasswordEndingInASpaceIsRefusedBeforeAnyRequest() throws Exception {
        try (StubServers s = StubServers.start()) {
            // The trailing space is the only difference from the accepted credentials, so
            // validation alone must stop the request.
            SignInActivity activity = signInThroughScreen(s.panel.url(), "alice", "wonderland1 ");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(activity.getString(R.string.err_pass_end_space), String.valueOf(activity.passwordField.getError()));
            assertTrue(s.panel.requests.isEmpty());
        }
    }

    @Test
    public void withoutNetworkNothingIsSent() throws Exception {
        // This replaces the online network set in @Before with one lacking the internet
        // capability, before the screen is built.
        connect(false);
        try (StubServers s = StubServers.start()) {
            SignInActivity activity = signInThroughScreen(s.panel.url(), "alice", "wonderland1");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals(activity.getString(R.string.err_internet_not_connected), ShadowToast.getTextOfLatestToast());
            assertTrue(s.panel.requests.isEmpty());
        }
    }

    @Test
    public void theEyeShowsAndHidesThePassword() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // The first click reveals the password and the second masks it again, so the toggle flips
        // state on each click.
        activity.findViewById(R.id.iv_visibility).performClick();
        assertTrue(activity.passwordField.getTransformationMethod() instanceof HideReturnsTransformationMethod);
        activity.findViewById(R.id.iv_visibility).performClick();
        assertTrue(activity.passwordField.getTransformationMethod() instanceof PasswordTransformationMethod);
    }

    @Test
    public void theKeyboardsDoneOnThePasswordGoesToTheSignInButton() {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        // Focus must already be on the password field for the DONE action to move it on to the
        // sign-in button.
        activity.passwordField.requestFocus();
        activity.passwordField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(activity.findViewById(R.id.ll_btn_add).isFocused());
    }
}
