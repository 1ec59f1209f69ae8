package app.account;

import lantevik.streambox.account.AccountActivity;

import org.json.JSONObject;

/**
 * Delivers the reply of one AccountActivity.postRequest on the main thread. A reply is dropped
 * when the screen is finishing or destroyed, or when the request belongs to an older generation
 * (the screen was torn down or logged out since). Otherwise loading ends; success clears the
 * status and hands the JSON to the callback, failure shows the message for the error code.
 */
public final class AccountResponseHandler implements AccountCallback {
    public final AccountActivity activity;
    /**
     * The generation is captured when the request is posted. A logout or teardown changes
     * activity.generation, which marks this reply stale.
     */
    public final int generation;
    public final JsonCallback callback;
    public final int kind;

    public AccountResponseHandler(AccountActivity activity, int generation, JsonCallback callback,
                                  int kind) {
        this.activity = activity;
        this.generation = generation;
        this.callback = callback;
        this.kind = kind;
    }

    private boolean isStale() {
        return activity.isFinishing() || activity.isDestroyed()
                || generation != activity.generation;
    }

    @Override
    public void onSuccess(JSONObject response) {
        if (isStale()) return;
        // Loading is cleared before the callback runs, so the callback sees the request as
        // finished.
        activity.loading = false;
        activity.setStatus("");
        callback.onResult(response);
    }

    @Override
    public void onError(String message) {
        if (isStale()) return;
        activity.loading = false;
        // An expired session has cleared the stored account: the start screen is shown again.
        if ("SESSION_EXPIRED".equals(message)) activity.buildScreen();
        activity.setStatus(AccountActivity.errorMessage(activity, message));
    }
}
