/*
 * Sends account API calls as JSON POSTs and attaches the decrypted stored token as a bearer header
 * when there is one. The response is parsed, and a failed response becomes an IOException that
 * carries the server's error code. A SESSION_EXPIRED error wipes the stored session, and a
 * successful response that contains "account" is saved through AccountStorage. The static
 * single-thread executor and the shared HTTP client are used by every instance.
 */
package app.account;

import android.app.Activity;
import android.util.Log;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ApiClient {

    /**
     * One worker thread means queued requests run one at a time, in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final OkHttpClient HTTP_CLIENT;

    static {
        // Shared client with fixed timeouts of 15, 20 and 30 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.connectTimeout(15L, unit);
        builder.readTimeout(20L, unit);
        builder.callTimeout(30L, unit);
        // Redirects that switch between HTTP and HTTPS are not followed.
        builder.followSslRedirects(false);
        HTTP_CLIENT = builder.build();
    }

    public final AccountStorage prefs;

    public ApiClient(Activity context) {
        this.prefs = new AccountStorage(context);
    }

    /**
     * Arguments alternate key and value, so buildJson("a", 1, "b", 2) gives {"a":1,"b":2} and no
     * arguments give {}. An odd count or a non-String key throws inside the loop and returns null.
     */
    public static JSONObject buildJson(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (Exception e) {
            Log.w("ApiClient", "buildJson", e);
            return null;
        }
    }

    public JSONObject postRequest(String action, JSONObject payload) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // An empty token, whether none was stored or decryption failed, means the request is sent
        // without an Authorization header.
        String token = prefs.getToken();

        Request.Builder reqBuilder = new Request.Builder();
        // The server's address is read through one setting (system property account.api.url) that
        // defaults to the address the app names.
        reqBuilder.url(System.getProperty("account.api.url", "https://api.example/index.php?action=").concat(action));
        String body = payload.toString();
        MediaType jsonType = MediaType.get("application/json; charset=utf-8");
        reqBuilder.method("POST", RequestBody.create(body, jsonType));

        if (!token.isEmpty()) {
            reqBuilder.header("Authorization", "Bearer " + token);
        }

        Request request = reqBuilder.build();
        // execute blocks until the call ends or a timeout fires, so this method has to run off the
        // main thread, as RequestTask does on EXECUTOR.
        Response response = HTTP_CLIENT.newCall(request).execute();
        JSONObject json;
        try {
            ResponseBody responseBody = response.body();
            if (responseBody == null) {
                throw new IOException("SERVICE_UNAVAILABLE");
            }
            // A body that is not JSON throws JSONException rather than IOException, and
            // RequestTask reports that case as SERVICE_UNAVAILABLE.
            json = new JSONObject(responseBody.string());

            // This fails on a non-2xx status or on a missing or false "ok". For example,
            // {"ok":false,"error":"SESSION_EXPIRED"} clears storage and then throws
            // IOException("SESSION_EXPIRED").
            if (!response.isSuccessful() || !json.optBoolean("ok")) {
                String errorCode = json.optString("error", "SERVICE_UNAVAILABLE");
                if ("SESSION_EXPIRED".equals(errorCode)) {
                    prefs.clear();
                }
                throw new IOException(errorCode);
            }
            // saveAccount reads the token, account and license from this same top-level object.
            if (json.has("account")) {
                prefs.saveAccount(json);
            }
        } catch (Throwable t) {
            try {
                response.close();
            } catch (Throwable suppressed) {
                t.addSuppressed(suppressed);
            }
            throw t;
        }
        // The body has already been read into json, so closing here loses nothing.
        response.close();
        return json;
    }
}
