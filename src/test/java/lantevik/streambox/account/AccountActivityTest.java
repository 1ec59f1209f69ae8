/*
 * Robolectric tests of AccountActivity, most of them against the account server that StubServers
 * starts, whose replies put up the nexa_access_expired status. That server's request counter tells
 * each test how many calls an action made, and the find helpers locate buttons and labels by their
 * visible text, so the tests do not depend on view ids. A stored account sends the screen to its
 * library, with no stored account it shows the welcome view, and the library tests build their
 * state with library() before acting on it.
 */
package lantevik.streambox.account;

import static lantevik.streambox.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import app.account.AccountStorage;
import app.account.ResponseHandler;

import androidx.appcompat.app.AlertDialog;

import java.security.Security;
import java.util.function.BooleanSupplier;

import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.utils.helper.AppUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import stubs.StubServers;

@RunWith(RobolectricTestRunner.class)
public class AccountActivityTest {

    /**
     * Removes the security provider registered as "AndroidKeyStore" after each test, so a provider
     * added during one test does not carry into the next.
     */
    @After
    public void removeKeyStore() {
        Security.removeProvider("AndroidKeyStore");
    }

    private static View find(View view, String text) {
        // The && binds tighter than the ||, so any view matches on its content description, but
        // only a TextView matches on its text. A view with no description is compared as "null".
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                || text.contentEquals(String.valueOf(view.getContentDescription()))) {
            return view;
        }
        // Depth-first in child order: the first match wins, and null comes back when nothing in
        // the tree matches.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Resolves the string resource first and searches from the screen's rootLayout, so views
     * outside it, such as dialogs, are not found.
     */
    private static View find(AccountActivity activity, int text) {
        return find(activity.rootLayout, activity.getString(text));
    }

    /**
     * Both conditions are needed: a hidden status view that still holds the text does not count.
     */
    private static boolean statusIs(AccountActivity activity, int text) {
        return activity.statusView.getVisibility() == View.VISIBLE
                && activity.getString(text).contentEquals(activity.statusView.getText());
    }

    /** A signed-in account stored the way ApiClient stores a reply (licence not active). */
    private static void storeAccount() throws Exception {
        // The key store provider is installed before saving, since AccountStorage writes through
        // it.
        TestKeyStoreProvider.install();
        new AccountStorage(RuntimeEnvironment.getApplication()).saveAccount(new JSONObject(
                "{\"token\":\"t1\",\"account\":{\"id\":\"a1\"},\"license\":{\"active\":false}}"));
    }

    /** The library after the profile and playlists replies (the refusing stand-in gives neither). */
    private static AccountActivity library(StubServers servers) throws Exception {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
        // The stored account makes the screen send one request on start, and this one-argument
        // waitFor asserts that the refusal status appears within about 250 rounds of 20 ms.
        waitFor(() -> statusIs(activity, R.string.nexa_access_expired));
        assertEquals(1, servers.account.requests.get());
        // The server refuses, so there is no reply to build the library from; the test sets
        // profile itself and gives the handler built with code 7 a reply holding one playlist
        // named "Home".
        activity.profile = new JSONObject("{\"account\":{\"id\":\"a1\"}}");
        new ResponseHandler(activity, 7).onResult(new JSONObject("{\"playlists\":[{\"id\":\"p1\",\"revision\":2,"
                + "\"name\":\"Home\",\"url\":\"http://127.0.0.1/list.m3u\",\"type\":\"playlist\"}]}"));
        assertNotNull(find(activity, R.string.nexa_library_title));
        return activity;
    }

    @Test
    @Config(application = Application.class)
    public void withNoAccountTheWelcomeViewIsBuilt() {
        // No account was stored, so the screen builds the welcome view and sends nothing.
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        assertNotNull(find(activity, R.string.nexa_welcome));
        assertNotNull(find(activity, R.string.language));
        assertNotNull(find(activity, R.string.nexa_google));
        assertNotNull(find(activity, R.string.nexa_pair));
    }

    @Test
    @Config(application = Application.class)
    public void pairingOnTvEndsInTheRefusal() throws Exception {
        // In television UI mode the welcome view leaves out the Google option, and pairing is the
        // only sign-in shown.
        shadowOf((UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE))
                .setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        try (StubServers servers = StubServers.start()) {
            AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();
            assertNull(find(activity, R.string.nexa_google));

            find(activity, R.string.nexa_pair).performClick();

            // The pair click makes one request, and because it is refused no pairing secret is
            // kept.
            waitFor(() -> statusIs(activity, R.string.nexa_access_expired));
            assertEquals(1, servers.account.requests.get());
            assertTrue(activity.pairSecret.isEmpty());
        }
    }

    @Test
    public void theGateSendsAnotherScreenToTheAccountScreen() {
        // This test keeps the app's own Application. The settings screen starts AccountActivity at
        // once and finishes itself.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();

        Intent next = shadowOf(setting).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }

    /**
     * Follows the label's labelFor id to its input. The label must be a TextView with labelFor
     * set, or the cast fails or the result is null.
     */
    private static EditText field(AccountActivity activity, int label) {
        return activity.findViewById(((TextView) find(activity, label)).getLabelFor());
    }

    @Test
    @Config(application = Application.class)
    public void aStoredAccountShowsTheLibraryAndASaveIsRefused() throws Exception {
        storeAccount();
        try (StubServers servers = StubServers.start()) {
            AccountActivity activity = library(servers);
            assertNotNull(find(activity.rootLayout, "Home"));

            find(activity, R.string.nexa_add).performClick();
            field(activity, R.string.nexa_name).setText("Sport");
            field(activity, R.string.nexa_m3u_url).setText("http://127.0.0.1/sport.m3u");
            find(activity, R.string.nexa_save).performClick();

            // Saving a playlist with both fields filled sends a second request, after the one made
            // on start.
            waitFor(() -> statusIs(activity, R.string.nexa_access_expired));
            assertEquals(2, servers.account.requests.get());
        }
    }

    @Test
    @Config(application = Application.class)
    public void aPlaylistWithNoNameIsRefusedBeforeAnyRequest() throws Exception {
        storeAccount();
        try (StubServers servers = StubServers.start()) {
            AccountActivity activity = library(servers);

            find(activity, R.string.nexa_add).performClick();
            field(activity, R.string.nexa_m3u_url).setText("http://127.0.0.1/sport.m3u");
            find(activity, R.string.nexa_save).performClick();

            assertEquals(activity.getString(R.string.nexa_required), field(activity, R.string.nexa_name).getError().toString());
            // Waits and runs the looper, so that a request sent in the background would have
            // reached the server before the count is checked.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, servers.account.requests.get());
            assertTrue(!activity.loading);
        }
    }

    /**
     * The shadow answers every credential request with "no credential", as a device without a
     * provider does.
     */
    @Test
    @Config(application = Application.class, shadows = ShadowNoCredentialProvider.class)
    public void googleSignInIsRefusedAndWithNoProviderEndsInTheGoogleError() throws Exception {
        try (StubServers servers = StubServers.start()) {
            AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

            find(activity, R.string.nexa_google).performClick();
            waitFor(() -> statusIs(activity, R.string.nexa_access_expired));

            // the "challenge" reply a server that allows sign-in gives: the Credential Manager is asked
            new ResponseHandler(activity, 1).onResult(new JSONObject("{\"client_id\":\"c1\",\"nonce\":\"n1\"}"));
            // A reply with client_id and nonce sent to the handler built with code 1 makes the
            // screen ask the credential service, whose "no credential" error leads to
            // nac_google_error.
            waitFor(() -> statusIs(activity, R.string.nexa_google_error));
        }
    }

    @Test
    @Config(application = Application.class)
    public void choosingALanguageSavesItAndRestartsTheScreen() {
        AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

        find(activity, R.string.language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the second language in the dialog, so the saved code must be LANGUAGE_CODES[1].
        // The screen then restarts itself to apply it.
        dialog.getListView().performItemClick(dialog.getListView().getChildAt(1), 1, 1);

        assertEquals(AppUtils.LANGUAGE_CODES[1], AppUtils.getSavedLanguage(activity));
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AccountActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    @Config(application = Application.class)
    public void anExpiredSessionClearsTheStoredAccount() throws Exception {
        storeAccount();
        try (StubServers servers = StubServers.start()) {
            // With this error set, the request made on start ends with the session-expired status,
            // the token is cleared to "" and the welcome view comes back.
            servers.account.error = "SESSION_EXPIRED";
            AccountActivity activity = Robolectric.buildActivity(AccountActivity.class).setup().get();

            waitFor(() -> statusIs(activity, R.string.nexa_session_expired));
            assertEquals("", activity.accountStorage.getToken());
            assertNotNull(find(activity, R.string.nexa_welcome));
        }
    }

    @Test
    @Config(application = Application.class)
    public void theLibraryActionsEachEndInTheRefusal() throws Exception {
        storeAccount();
        try (StubServers servers = StubServers.start()) {
            AccountActivity activity = library(servers);

            find(activity, R.string.nexa_refresh).performClick();
            // The status already reads nac_access_expired after library(), so each wait also
            // checks the request count, which goes up by one per action: 2, 3, 4, then 5.
            waitFor(() -> servers.account.requests.get() == 2 && statusIs(activity, R.string.nexa_access_expired));
            // Row buttons are labelled with the action, a middle dot and the playlist name, for
            // example "Open · Home".
            find(activity.rootLayout, activity.getString(R.string.nexa_open) + " \u00b7 Home").performClick();
            waitFor(() -> servers.account.requests.get() == 3 && statusIs(activity, R.string.nexa_access_expired));
            // Removing asks for confirmation first, and the request goes out only after the
            // positive button.
            find(activity.rootLayout, activity.getString(R.string.nexa_remove) + " \u00b7 Home").performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> servers.account.requests.get() == 4 && statusIs(activity, R.string.nexa_access_expired));

            find(activity, R.string.nexa_more).performClick();
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // The first entry of the More menu ends in nac_import_empty.
            menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
            waitFor(() -> statusIs(activity, R.string.nexa_import_empty));
            find(activity, R.string.nexa_more).performClick();
            menu = (AlertDialog) ShadowDialog.getLatestDialog();
            // The third entry also asks for confirmation, and it then sends the fifth request.
            menu.getListView().performItemClick(menu.getListView().getChildAt(2), 2, 2);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(() -> servers.account.requests.get() == 5 && statusIs(activity, R.string.nexa_access_expired));
        }
    }
}
