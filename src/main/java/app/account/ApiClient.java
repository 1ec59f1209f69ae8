package app.account;

import android.app.Activity;

import app.ui2.t_2;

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

import za.c0_2;
import za.e0;
import za.w_2;
import za.x_2;

public final class ApiClient {

    /**
     * A single thread runs every request one at a time, in the order submitted.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
    public static final x_2 HTTP_CLIENT;

    static {
        // Shared client with fixed timeouts of 15, 20 and 30 seconds.
        w_2 builder = new w_2();
        TimeUnit unit = TimeUnit.SECONDS;
        builder.u = ab.h_2.b(15L, unit);
        builder.v = ab.h_2.b(20L, unit);
        builder.t = ab.h_2.b(30L, unit);
        builder.i = false;
        HTTP_CLIENT = new x_2(builder);
    }

    public final AccountStorage prefs;

    public ApiClient(Activity context) {
        this.prefs = new AccountStorage(context);
    }

    /**
     * Arguments alternate key and value. An odd count or a non-String key ends in the catch, which
     * returns null instead of throwing. A call with no arguments gives an empty object.
     */
    public static JSONObject buildJson(Object... pairs) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                json.put((String) pairs[i], pairs[i + 1]);
            }
            return json;
        } catch (Exception e) {
            com.google.android.gms.internal.ads.g_2.s(e);
            return null;
        }
    }

    public JSONObject postRequest(String action, JSONObject payload) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        String token = prefs.getToken();

        t_2 reqBuilder = new t_2();
        reqBuilder.g("https://api.example/index.php?action=".concat(action));
        String body = payload.toString();
        za.t_2 jsonType = v7.x_2.b("application/json; charset=utf-8");
        reqBuilder.d("POST", v8.b_2.a(body, jsonType));

        // If there is no stored token, the request goes out with no Authorization header. This
        // also happens when decryption fails and getToken clears the account.
        if (!token.isEmpty()) {
            reqBuilder.c("Authorization", "Bearer " + token);
        }

        d6.h_2 request = new d6.h_2(reqBuilder);
        c0_2 response = new db.o_2(HTTP_CLIENT, request).d();
        JSONObject json;
        try {
            e0 responseBody = response.u;
            if (responseBody == null) {
                throw new IOException("SERVICE_UNAVAILABLE");
            }
            json = new JSONObject(responseBody.o());

            // A failed status or a body whose ok is not true both fail the call. A missing error
            // field becomes SERVICE_UNAVAILABLE.
            if (!response.E || !json.optBoolean("ok")) {
                String errorCode = json.optString("error", "SERVICE_UNAVAILABLE");
                // An expired session wipes the stored token and license state before the error is
                // thrown.
                if ("SESSION_EXPIRED".equals(errorCode)) {
                    prefs.clear();
                }
                throw new IOException(errorCode);
            }
            if (json.has("account")) {
                prefs.saveAccount(json);
            }
        } catch (Throwable t) {
            // The response is closed on both paths. A failure while closing after an error is
            // attached as suppressed, so the original error is the one thrown.
            try {
                response.close();
            } catch (Throwable suppressed) {
                t.addSuppressed(suppressed);
            }
            throw t;
        }
        response.close();
        return json;
    }
}
