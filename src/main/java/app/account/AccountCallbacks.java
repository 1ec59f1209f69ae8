package app.account;

import android.app.Activity;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;

import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.nexasystems.iptvplayer.R;

import lantevik.streambox.account.AccountActivity;

import org.json.JSONObject;

/**
 * Callback holder for the account requests that do not go through AccountActivity.postRequest;
 * kind picks the branch and fixes the type of q and arg:
 * 24 Google sign-in result (q = AccountActivity, arg = the "challenge" reply),
 * 25 pairing poll reply (q = AccountActivity, arg = the polled secret),
 * 26 background licence re-check reply (q = AccountLifecycleCallbacks, arg = the checked Activity).
 */
public final class AccountCallbacks implements AccountCallback,
        CredentialManagerCallback<GetCredentialResponse, GetCredentialException> {

    /** Delay between two pairing polls. */
    private static final long POLL_INTERVAL_MS = 5_000L;
    /** Delay between two background licence checks of the same screen. */
    private static final long CHECK_INTERVAL_MS = 60_000L;

    /**
     * q and arg have the types given for each kind in the class comment. A wrong pair fails with
     * ClassCastException only when the reply arrives.
     */
    public final Object q;
    public final Object arg;
    public final int kind;
    public final boolean flag;

    public AccountCallbacks(Object q, Object arg, int kind, boolean flag) {
        this.q = q;
        this.arg = arg;
        this.kind = kind;
        this.flag = flag;
    }

    @Override
    public void onSuccess(JSONObject response) {
        switch (kind) {
            case 25: {
                AccountActivity activity = (AccountActivity) q;
                // A reply for an older or cancelled pairing, or for a closed screen, is dropped.
                if (activity.isFinishing() || activity.isDestroyed()
                        || !arg.equals(activity.pairSecret)) {
                    return;
                }
                // ApiClient stores the account when the reply carries one: the pairing was
                // approved and the profile is loaded. Otherwise the poll is repeated.
                if (response.has("account") && !activity.accountStorage.getToken().isEmpty()) {
                    new ActivityCallback(this, 0).onResult(response);
                } else {
                    // The same callback, and so the same secret, is reused for the next poll 5
                    // seconds later.
                    activity.mainHandler.postDelayed(new AccountRefreshRunnable(this, 0),
                            POLL_INTERVAL_MS);
                }
                break;
            }
            case 26: {
                AccountLifecycleCallbacks callbacks = (AccountLifecycleCallbacks) q;
                Activity activity = (Activity) arg;
                // The chain ends once another screen is current or this one is finishing, because
                // no further check is posted.
                if (callbacks.currentActivity != activity || activity.isFinishing()) return;
                // The reply has refreshed the stored licence (ApiClient.saveAccount); the screen
                // stays only while the stored account is still active.
                if (!new AccountStorage(activity).isActive()) {
                    AccountLifecycleCallbacks.redirectToAccount(activity);
                } else {
                    // The next check of this same screen runs 60 seconds later.
                    callbacks.handler.postDelayed(new ActivityRunnable(this, activity, 0),
                            CHECK_INTERVAL_MS);
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onError(String message) {
        switch (kind) {
            case 25: {
                AccountActivity activity = (AccountActivity) q;
                if (activity.isFinishing() || activity.isDestroyed()
                        || !arg.equals(activity.pairSecret)) {
                    return;
                }
                // An expired pairing ends the polling and shows the start screen again; any other
                // failure is retried, pollPairing itself stops once the secret has expired.
                if ("PAIR_EXPIRED".equals(message)) {
                    // Clearing the secret makes the arg check above drop any poll reply still in
                    // flight.
                    activity.pairSecret = "";
                    activity.buildScreen();
                    activity.setStatus(AccountActivity.errorMessage(activity, message));
                } else {
                    activity.setStatus(AccountActivity.errorMessage(activity, message));
                    activity.mainHandler.postDelayed(new AccountRefreshRunnable(this, 0),
                            POLL_INTERVAL_MS);
                }
                break;
            }
            case 26: {
                AccountLifecycleCallbacks callbacks = (AccountLifecycleCallbacks) q;
                Activity activity = (Activity) arg;
                if (callbacks.currentActivity != activity || activity.isFinishing()) return;
                // Any refusal by the server sends the screen to the account screen; an
                // unreachable server is tolerated only while the stored licence is still active
                // (it goes stale 5 minutes after the last successful check).
                if (!"SERVICE_UNAVAILABLE".equals(message)
                        || !new AccountStorage(activity).isActive()) {
                    AccountLifecycleCallbacks.redirectToAccount(activity);
                } else {
                    callbacks.handler.postDelayed(new ActivityRunnable(this, activity, 0),
                            CHECK_INTERVAL_MS);
                }
                break;
            }
            default:
                break;
        }
    }

    /** Kind 24: the Credential Manager returned a Google credential. */
    @Override
    public void onResult(GetCredentialResponse result) {
        AccountActivity activity = (AccountActivity) q;
        // A result arriving after the screen has closed is dropped.
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Credential credential = result.getCredential();
        // Only a custom credential of the Google ID-token type is accepted. Any other credential
        // shows the Google error.
        if (!(credential instanceof CustomCredential) || !GoogleIdTokenCredential
                .TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
            activity.setStatus(activity.getString(R.string.nexa_google_error));
            return;
        }
        String idToken;
        try {
            // createFrom throws on malformed credential data. That case shows the same error
            // instead of crashing.
            idToken = GoogleIdTokenCredential.createFrom(credential.getData()).getIdToken();
        } catch (Exception e) {
            activity.setStatus(activity.getString(R.string.nexa_google_error));
            return;
        }
        // For kind 24, arg must be the challenge JSONObject. optString turns a missing nonce into
        // "".
        JSONObject challenge = (JSONObject) arg;
        // The decompiled code does not name the action that exchanges the Google ID token; the
        // server answers it like pair_poll, with the account and licence that ApiClient stores.
        // Kind 5 then loads the profile.
        activity.postRequest("google_sign_in",
                ApiClient.buildJson("id_token", idToken, "nonce", challenge.optString("nonce")),
                new ResponseHandler(activity, 5));
    }

    /** Kind 24: no Google credential (cancelled by the user, or no provider on the device). */
    @Override
    public void onError(GetCredentialException e) {
        AccountActivity activity = (AccountActivity) q;
        if (activity.isFinishing() || activity.isDestroyed()) return;
        // A user cancel clears the status and shows no error text.
        activity.setStatus(e instanceof GetCredentialCancellationException
                ? "" : activity.getString(R.string.nexa_google_error));
    }
}
