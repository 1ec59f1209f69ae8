/*
 * Receives the outcome of an account request: either the parsed response or an error message.
 */
package app.account;

import org.json.JSONObject;

public interface AccountCallback {
    void onSuccess(JSONObject response);
    void onError(String message);
}
