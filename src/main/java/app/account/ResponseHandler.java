/*
 * Reacts to JSON replies from the activity's postRequest calls, and also pads the screen for the
 * system bars and keyboard. kind selects the reaction. Kind 0 stores the profile and asks for
 * playlists, and kind 7 stores those playlists and draws the screen. Kind 1 starts Google sign-in
 * through Credential Manager. Kind 3 shows the pairing code and starts polling. Kind 4 queues a
 * playlist import. Kinds 5 and 6 refresh the profile after a delete or save. Any other kind, which
 * logout uses, wipes the account state in memory and on disk and clears stored credentials.
 */
package app.account;

import android.os.CancellationSignal;
import android.view.View;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.util.concurrent.Executor;

import lantevik.streambox.account.AccountActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;
import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.exceptions.ClearCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;

public final class ResponseHandler implements JsonCallback, OnApplyWindowInsetsListener {
    public final int kind;
    public final AccountActivity activity;

    public ResponseHandler(AccountActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
        // The keyboard inset is joined with the system bars, so when the IME opens the bottom
        // padding grows by its height.
        Insets systemBars = insets.getInsets(
                WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.ime());
        AccountActivity a = activity;
        // Side padding is 40dp in TV mode and 20dp otherwise, plus the system bar inset, for
        // example 20dp + 24px.
        v.setPadding(a.dp(a.isTvMode() ? 40 : 20) + systemBars.left,
                a.dp(14) + systemBars.top,
                a.dp(a.isTvMode() ? 40 : 20) + systemBars.right,
                a.dp(12) + systemBars.bottom);
        // The insets are returned unconsumed, so child views still receive them.
        return insets;
    }

    @Override
    public void onResult(JSONObject json) {
        switch (kind) {
            case 0:
                // Only the profile is stored here. The screen is built when the playlists reply
                // arrives in kind 7, so it is drawn with both.
                activity.profile = json;
                activity.postRequest("playlists", ApiClient.buildJson(),
                        new ResponseHandler(activity, 7));
                break;
            case 1:
                String clientId = json.optString("client_id");
                // optString returns "" when client_id is absent. An empty id shows the setup
                // message, and sign-in does not start.
                if (clientId.isEmpty()) {
                    activity.setStatus(activity.getString(R.string.nexa_setup));
                    break;
                }
                String nonce = json.optString("nonce");
                GetSignInWithGoogleOption option = new GetSignInWithGoogleOption.Builder(clientId)
                        .setNonce(nonce)
                        .build();

                GetCredentialRequest request = new GetCredentialRequest.Builder()
                        .addCredentialOption(option)
                        .build();
                // Cancelling the activity's signal aborts the pending credential request.
                CancellationSignal cancelSignal = activity.cancelSignal;
                // The main executor delivers the result to AccountCallbacks on the UI thread.
                Executor executor = ContextCompat.getMainExecutor(activity);
                AccountCallbacks callback = new AccountCallbacks(activity, json, 24, false);
                // With no provider present, the Credential Manager hands the callback a
                // configuration error, so the user still receives a result.
                CredentialManager.create(activity).getCredentialAsync(activity, request,
                        cancelSignal, executor, callback);
                break;
            case 3:
                activity.pairSecret = json.optString("secret");
                // expires_in is in seconds and defaults to 600 when absent. For example, 300 gives
                // an expiry of now plus 300000 ms.
                activity.pairExpiry = System.currentTimeMillis()
                        + json.optLong("expires_in", 600L) * 1000L;
                renderPairScreen(json);
                activity.pollPairing();
                break;
            case 4:
                JSONObject playlist = json.optJSONObject("playlist");
                // A reply without a playlist object shows a connection error and leaves loading
                // untouched.
                if (playlist == null) {
                    activity.setStatus(activity.getString(R.string.nexa_connection_error));
                } else {
                    // Loading is set before queuing, so guarded buttons stay blocked until the
                    // import succeeds or AccountTask kind 7 clears it.
                    activity.loading = true;
                    activity.setStatus(activity.getString(R.string.nexa_loading));
                    activity.executor.execute(new PlaylistAction(activity, playlist, 1));
                }
                break;
            case 5:
                activity.fetchProfile();
                break;
            case 6:
                activity.fetchProfile();
                break;
            case 7:
                activity.playlists = json.optJSONArray("playlists");
                if (activity.playlists == null) {
                    // optJSONArray gives null when the key is absent or not an array. An empty
                    // array is used instead, so buildScreen always gets a list.
                    activity.playlists = new JSONArray();
                }
                activity.buildScreen();
                break;
            default:
                // In-memory state is reset before buildScreen, so the rebuilt screen shows the
                // logged-out state. The disk cleanup runs separately on the executor as
                // AccountTask kind 6.
                activity.generation++;
                activity.accountStorage.clear();
                activity.profile = null;
                activity.playlists = new JSONArray();
                activity.executor.execute(new AccountTask(activity, 6));
                clearCredentialState();
                activity.buildScreen();
        }
    }

    /**
     * Replaces the screen content with the pairing title, URL, code, hint and a cancel button. The
     * code is made selectable so it can be copied. Cancel runs AccountTask kind 2, which clears
     * the secret and pending callbacks and rebuilds the screen.
     */
    private void renderPairScreen(JSONObject json) {
        AccountActivity a = activity;
        a.contentLayout.removeAllViews();
        a.addTextView(a.contentLayout, a.getString(R.string.nexa_pair_title), 28, -985345);
        a.addTextView(a.contentLayout, json.optString("url"), 18, -10689599);

        TextView codeView = a.addTextView(a.contentLayout, json.optString("code"), 36, -985345);
        codeView.setTextIsSelectable(true);

        a.addTextView(a.contentLayout, a.getString(R.string.nexa_pair_hint), 16, -5719602);
        a.addButton(a.contentLayout, a.getString(R.string.nexa_cancel), false,
                new AccountTask(a, 2));
    }

    private void clearCredentialState() {
        ClearCredentialStateRequest request = new ClearCredentialStateRequest();
        Executor executor = ContextCompat.getMainExecutor(activity);
        // The outcome is ignored, so a missing provider or a failed clear is silently accepted.
        CredentialManagerCallback<Void, ClearCredentialException> callback =
                new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                    }
                };
        // A null cancellation signal means this clear request cannot be cancelled once sent.
        CredentialManager.create(activity).clearCredentialStateAsync(request, null, executor,
                callback);
    }

}
