package app.account;

import org.json.JSONObject;

/** Receives a JSON object. */
public interface JsonCallback {

    /**
     * Called with the JSON object once it is available.
     */
    void onResult(JSONObject json);
}
