package app.account;

import android.os.Handler;
import android.os.Looper;

import app.dispatch.TaskRunner;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Runs one account API request off the main thread. Kind 0 casts primary to ApiClient, flag to
 * the action, items to the JSON body and extra to the AccountCallback; any other kind does
 * nothing. (The other kinds folded into this class were media3 session internals, reached by no
 * app code, so they are left out.)
 */
public final class RequestTask implements Runnable {

    public final int kind;
    public final Object primary;
    public final Object flag;
    public final Object items;
    public final Object extra;

    public RequestTask(Object primary, Object flag, Object items, Object extra, int kind) {
        this.kind = kind;
        this.primary = primary;
        this.flag = flag;
        this.items = items;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0: {
                // Both outcomes are posted to the main looper, so the callback always runs on the
                // main thread, not on the thread that made the request.
                Handler handler = new Handler(Looper.getMainLooper());
                AccountCallback callback = (AccountCallback) extra;
                try {
                    JSONObject response = ((ApiClient) primary).postRequest((String) flag, (JSONObject) items);
                    handler.post(new TaskRunner(8, callback, response));
                } catch (Exception e) {
                    // An IOException carries the server's error code as its message. Any other
                    // failure, such as a key store or JSON error, is reported as
                    // SERVICE_UNAVAILABLE.
                    String msg = e instanceof IOException ? e.getMessage() : "SERVICE_UNAVAILABLE";
                    handler.post(new TaskRunner(9, callback, msg));
                }
                break;
            }
        }
    }
}
