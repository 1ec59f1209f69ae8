/*
 * Covers the sign-in routes that fetch credentials before logging in: an activation code looked up
 * on the StubServers backend, the accounts bound to the device id, and a get.php link typed in or
 * opened from another app. It also covers the trial screen and the onboarding pages. A successful
 * route ends with a panel request carrying the fetched username and password, one stored Playlist
 * row, session prefs and a started OneUIActivity. Failures are checked by the toast, empty request
 * lists and an empty users table. Backend requests are recorded as JSON bodies, so tests match
 * fields such as helper_name by substring.
 */
package lantevik.streambox.activity;

import static lantevik.streambox.TestSupport.prefs;
import static lantevik.streambox.TestSupport.waitFor;
import static lantevik.streambox.TestSupport.waitForStart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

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
 * Sign-in with an activation code or the device id (backend stand-in, then the panel stand-in), the trial
 * screen and onboarding. The screens sit behind the account gate, so they start under a plain Application.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SignInCodeActivityTest {

    /** The device id backend.json binds alice and bob to. */
    private static final String DEVICE_ID = "a1b2c3d4e5f60718";

    /** Robolectric's default network has no internet capability; the app checks it before each request. */
    @Before
    public void connect() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        // This hook always adds the internet capability, so every test here runs online.
        shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    private static List<Playlist> storedUsers() {
        StreamDatabaseHelper db = new StreamDatabaseHelper(RuntimeEnvironment.getApplication());
        // The helper is closed in finally, so each lookup releases its database even when getUsers
        // throws.
        try {
            return db.getUsers();
        } finally {
            db.close();
        }
    }

    private static SignInCodeActivity submitCode(String code) {
        // A fresh SignInCodeActivity is built for each call, and the code is typed before the add
        // button is clicked. The lookup runs in the background, so callers then wait on a toast or
        // a started intent.
        SignInCodeActivity activity = Robolectric.buildActivity(SignInCodeActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_activation_code)).setText(code);
        activity.findViewById(R.id.ll_btn_add).performClick();
        return activity;
    }

    @Test
    public void aKnownCodeSignsInToThePanelAndStoresTheAccount() throws Exception {
        try (StubServers s = StubServers.start()) {
            // ALICE-4412 maps on the backend to alice/wonderland1, as the later panel request
            // assertion shows.
            SignInCodeActivity activity = submitCode("ALICE-4412");
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            assertEquals(activity.getString(R.string.login_successful_message), ShadowToast.getTextOfLatestToast());
            String request = s.backend.requests.get(0);
            // The backend request is a JSON string; the helper name and code fields are matched by
            // substring rather than parsed.
            assertTrue(request, request.contains("\"helper_name\":\"get_activation_code\"") && request.contains("\"activation_code\":\"ALICE-4412\""));
            assertTrue(s.panel.requests.get(0), s.panel.requests.get(0).contains("username=alice") && s.panel.requests.get(0).contains("password=wonderland1"));

            List<Playlist> users = storedUsers();
            assertEquals(1, users.size());
            Playlist user = users.get(0);
            assertEquals("alice", user.userName);
            assertEquals("wonderland1", user.password);
            // Unlike the typed sign-in, the stored url is the panel base without a trailing slash,
            // and the account type is "xui".
            assertEquals(s.panel.url(), user.url);
            assertEquals("xui", user.type);
            assertEquals(user.id, prefs().getString("user_id", ""));
            assertEquals("one_ui", prefs().getString("login_type", ""));
            assertEquals("alice", activity.prefManager.getUsername());
            assertTrue(prefs().getBoolean("islogged", false));
        }
    }

    /**
     * The backend answers an unknown code with {"success":"0","MSG":...}; DeviceCodeTask reads the entry but shows
     * the app's own message for a reply without an account.
     */
    @Test
    public void anUnknownCodeShowsTheCodeIsNotCorrect() throws Exception {
        try (StubServers s = StubServers.start()) {
            SignInCodeActivity activity = submitCode("NOPE-0000");
            String expected = activity.getString(R.string.err_activation_code_incorrect);
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

            // There is exactly one backend lookup and no panel request, so the flow stops at the
            // backend's answer.
            assertEquals(1, s.backend.requests.size());
            assertTrue(s.panel.requests.isEmpty());
            assertTrue(storedUsers().isEmpty());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void anEmptyCodeIsRefusedBeforeAnyRequest() throws Exception {
        try (StubServers s = StubServers.start()) {
            // An empty code must fail on the field itself. Sleeping and idling let any background
            // lookup appear before asserting that none did.
            SignInCodeActivity activity = submitCode("");
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();

            EditText field = activity.findViewById(R.id.et_activation_code);
            assertEquals(activity.getString(R.string.err_cannot_empty), String.valueOf(field.getError()));
            assertTrue(s.backend.requests.isEmpty());
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    /** A code whose account the panel refuses: the panel's answer decides, nothing is stored. */
    @Test
    public void aCodeWhosePanelLoginFailsStoresNothing() throws Exception {
        try (StubServers s = StubServers.start()) {
            // CAROL-BAD reaches the panel, but its credentials are refused, so the toast is the
            // panel login error rather than the activation-code error.
            SignInCodeActivity activity = submitCode("CAROL-BAD");
            String expected = activity.getString(R.string.err_login_not_incorrect);
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

            // The panel was reached, which separates this case from an unknown code, where the
            // panel list stays empty.
            assertFalse(s.panel.requests.isEmpty());
            assertTrue(storedUsers().isEmpty());
            assertEquals("", prefs().getString("login_type", ""));
            assertNull(shadowOf(activity).getNextStartedActivity());
        }
    }

    @Test
    public void theDeviceScreenListsTheDevicesAccountsAndSignsInWithTheClickedOne() throws Exception {
        // Robolectric lets the secure ANDROID_ID be written directly. The device screen shows this
        // value and sends it to the backend.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        try (StubServers s = StubServers.start()) {
            SignInDeviceActivity activity = Robolectric.buildActivity(SignInDeviceActivity.class).setup().get();
            assertEquals(DEVICE_ID, ((TextView) activity.findViewById(R.id.tv_device_id)).getText().toString());
            ImageView qr = activity.findViewById(R.id.iv_qr_code);
            assertEquals(View.VISIBLE, qr.getVisibility());
            // The QR image is already a bitmap right after setup, without waiting for any backend
            // reply.
            assertTrue(qr.getDrawable() instanceof BitmapDrawable);

            RecyclerView list = activity.findViewById(R.id.rv);
            // Rows appear only after the get_device_user reply, so the test polls until the
            // adapter exists and both accounts are bound.
            waitFor(() -> list.getAdapter() != null && list.getChildCount() == 2);
            assertTrue(s.backend.requests.get(0).contains("\"helper_name\":\"get_device_user\"") && s.backend.requests.get(0).contains("\"device_id\":\"" + DEVICE_ID + "\""));
            List<String> names = new ArrayList<>();
            for (int i = 0; i < list.getChildCount(); i++) {
                names.add(((TextView) list.getChildAt(i).findViewById(R.id.tv_device_name)).getText().toString());
            }
            // Rows show alice first and bob second, and the second row's server text equals the
            // panel url.
            assertEquals(List.of("alice", "bob"), names);
            assertEquals(s.panel.url(), ((TextView) list.getChildAt(1).findViewById(R.id.tv_device_server)).getText().toString());
            assertEquals(View.GONE, activity.findViewById(R.id.fl_empty).getVisibility());

            // Clicking the second row signs in as bob; the panel request carries bob's password,
            // builder22.
            list.getChildAt(1).findViewById(R.id.ll_device).performClick();
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(s.panel.requests.get(0), s.panel.requests.get(0).contains("username=bob") && s.panel.requests.get(0).contains("password=builder22"));
            List<Playlist> users = storedUsers();
            assertEquals(1, users.size());
            assertEquals("bob", users.get(0).userName);
            assertEquals("xui", users.get(0).type);
            assertEquals("one_ui", prefs().getString("login_type", ""));
            assertEquals("bob", activity.prefManager.getUsername());
        }
    }

    @Test
    public void aDeviceWithoutAccountsShowsTheEmptyRow() throws Exception {
        // The backend binds no account to this id, so the screen should end on its empty view.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "0000000000000000");
        try (StubServers s = StubServers.start()) {
            SignInDeviceActivity activity = Robolectric.buildActivity(SignInDeviceActivity.class).setup().get();
            View empty = activity.findViewById(R.id.fl_empty);
            waitFor(() -> empty.getVisibility() == View.VISIBLE);

            // The single lookup still completes: the progress bar is hidden and no rows are bound.
            assertEquals(1, s.backend.requests.size());
            assertEquals(View.GONE, activity.findViewById(R.id.pb).getVisibility());
            assertEquals(0, ((RecyclerView) activity.findViewById(R.id.rv)).getChildCount());
        }
    }

    /** TrialCheckTask is disabled as written: the server error shows and the trial button stays hidden and unbound. */
    @Test
    public void theTrialCheckStaysInForce() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE_ID);
        try (StubServers s = StubServers.start()) {
            TrialAccountActivity activity = Robolectric.buildActivity(TrialAccountActivity.class).setup().get();
            String expected = activity.getString(R.string.err_server_not_connected);
            waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));

            // The shown user name is "WIXOS" followed by the device id in upper case, set without
            // any backend call.
            assertEquals("WIXOS" + DEVICE_ID.toUpperCase(), ((TextView) activity.findViewById(R.id.tv_user_name)).getText().toString());
            View button = activity.findViewById(R.id.ll_btn_add);
            assertEquals(View.GONE, button.getVisibility());
            // The hidden button has no click listener. Together with no backend request and no
            // stored user, this shows nothing ran past the server error.
            assertFalse(button.hasOnClickListeners());
            assertTrue(s.backend.requests.isEmpty());
            assertTrue(storedUsers().isEmpty());
        }
    }

    @Test
    public void aPanelGetLinkSignsIn() throws Exception {
        try (StubServers s = StubServers.start()) {
            GetActivity activity = Robolectric.buildActivity(GetActivity.class).setup().get();
            ((EditText) activity.findViewById(R.id.et_get_link)).setText(s.panel.url() + "/get.php?username=bob&password=builder22&type=m3u_plus");
            // The link's query carries the credentials and type. The stored url is the panel base
            // without /get.php, and login_type becomes "stream".
            activity.findViewById(R.id.btn_get_login).performClick();
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            List<Playlist> users = storedUsers();
            assertEquals(1, users.size());
            assertEquals("bob", users.get(0).userName);
            assertEquals(s.panel.url(), users.get(0).url);
            assertEquals("stream", prefs().getString("login_type", ""));
        }
    }

    @Test
    public void aGetLinkViewedFromAnotherAppOpensGetActivityAndSignsIn() throws Exception {
        try (StubServers s = StubServers.start()) {
            Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(s.panel.url() + "/get.php?username=alice&password=wonderland1&type=m3u_plus"));
            // The manifest must resolve a VIEW of this http link to GetActivity. The resolved
            // component is then set on the same intent, so the activity starts with the link as
            // its data.
            ResolveInfo resolved = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0);
            assertEquals(GetActivity.class.getName(), resolved.activityInfo.name);

            GetActivity activity = Robolectric.buildActivity(GetActivity.class, view.setClassName(resolved.activityInfo.packageName, resolved.activityInfo.name)).setup().get();
            // No typing or click follows: GetActivity signs in from the incoming intent's data
            // alone.
            Intent home = waitForStart(activity);

            assertEquals(OneUIActivity.class.getName(), home.getComponent().getClassName());
            assertEquals("alice", storedUsers().get(0).userName);
        }
    }

    @Test
    public void onboardingPagesThroughAndTheConfirmationOpensSignIn() {
        IptvOnboardingActivity onboarding = Robolectric.buildActivity(IptvOnboardingActivity.class).setup().get();
        TextView page = onboarding.findViewById(R.id.tv_onboarding_text);
        assertEquals(onboarding.getString(R.string.media2_onboarding_page_one), page.getText().toString());
        // Two Next clicks move from page one to page three. On the last page Next is hidden and
        // Start takes over.
        onboarding.findViewById(R.id.btn_onboarding_next).performClick();
        onboarding.findViewById(R.id.btn_onboarding_next).performClick();
        assertEquals(onboarding.getString(R.string.media2_onboarding_page_three), page.getText().toString());
        assertEquals(View.GONE, onboarding.findViewById(R.id.btn_onboarding_next).getVisibility());
        onboarding.findViewById(R.id.btn_onboarding_start).performClick();
        Intent info = shadowOf(onboarding).getNextStartedActivity();
        assertEquals(IptvInfoActivity.class.getName(), info.getComponent().getClassName());
        // Starting IptvInfoActivity from onboarding does not yet set onboarding_completed; only
        // the confirmation screen writes it.
        assertFalse(prefs().getBoolean("onboarding_completed", false));

        // The intent started by onboarding is passed in, so the confirmation screen starts as it
        // would in the app.
        IptvInfoActivity confirm = Robolectric.buildActivity(IptvInfoActivity.class, info).setup().get();
        confirm.findViewById(R.id.btn_iptv_understand).performClick();
        Intent signIn = shadowOf(confirm).getNextStartedActivity();
        assertNotNull(signIn);
        assertEquals(SignInActivity.class.getName(), signIn.getComponent().getClassName());
        // The understand button writes both flags before SignInActivity starts, and the
        // confirmation screen finishes itself.
        assertTrue(prefs().getBoolean("onboarding_completed", false));
        assertTrue(prefs().getBoolean("understands_iptv", false));
        assertTrue(confirm.isFinishing());
    }
}
