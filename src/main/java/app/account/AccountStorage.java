/*
 * Keeps the account session in SharedPreferences. The login token is encrypted with AES-GCM under
 * an AndroidKeyStore key that is created on first use and stored as "iv:ciphertext" in Base64. The
 * account id and the license flags are stored as plain values. isActive combines the token with
 * the license state and a freshness check. getToken clears the stored session whenever decryption
 * fails.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

import lantevik.streambox.activity.SettingUIActivity;

import org.json.JSONException;
import org.json.JSONObject;

public final class AccountStorage {

    private static final String ALIAS = "nexa_account_v1";
    public final SharedPreferences prefs;

    /**
     * Storage built through this constructor uses a different preferences file from the Context
     * constructor, so the two do not see each other's values.
     */
    public AccountStorage(SettingUIActivity activity) {
        this.prefs = activity.getApplicationContext().getSharedPreferences("lantevik_theme_engine", Context.MODE_PRIVATE);
    }

    public AccountStorage(Context context) {
        this.prefs = context.getSharedPreferences("nexa_account", Context.MODE_PRIVATE);
    }

    /**
     * All four conditions must hold. An expiry that was never written defaults to 0 and counts as
     * expired. The freshness window is 300,000 ms: a license checked at time t is still fresh at
     * t+299,999 but not at t+300,000.
     */
    public boolean isActive() {
        if (getToken().isEmpty()) return false;
        if (!prefs.getBoolean("active", false)) return false;
        if (System.currentTimeMillis() >= prefs.getLong("expiry", 0)) return false;
        if (System.currentTimeMillis() - prefs.getLong("checked", 0) >= 300_000) return false;
        return true;
    }

    /**
     * commit writes synchronously. The "expiry" key is left in place, but isActive still fails
     * once the token and "active" are gone.
     */
    public void clear() {
        prefs.edit()
                .remove("token")
                .remove("account_id")
                .remove("active")
                .remove("checked")
                .commit();
    }

    public void saveAccount(JSONObject data) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        if (data.has("token")) {
            // In encrypt mode the cipher makes its own IV, which is read back with getIV and
            // stored in front of the ciphertext.
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, getSecretKey());
            byte[] ciphertext = cipher.doFinal(data.getString("token").getBytes(StandardCharsets.UTF_8));
            String ivStr = android.util.Base64.encodeToString(cipher.getIV(), android.util.Base64.NO_WRAP);
            String dataStr = android.util.Base64.encodeToString(ciphertext, android.util.Base64.NO_WRAP);
            // Base64 never contains ':', so getToken can split the stored string back into exactly
            // the IV and the ciphertext.
            prefs.edit().putString("token", ivStr + ":" + dataStr).commit();
        }
        JSONObject account = data.optJSONObject("account");
        if (account != null) {
            // optString returns an empty string when the account has no "id".
            prefs.edit().putString("account_id", account.optString("id")).apply();
        }
        JSONObject license = data.optJSONObject("license");
        if (license != null) {
            // "checked" is set to now on every license save, and that time starts the five-minute
            // freshness window in isActive.
            prefs.edit()
                    .putBoolean("active", license.optBoolean("active"))
                    .putLong("checked", System.currentTimeMillis())
                    .putLong("expiry", license.isNull("expires_at") ? Long.MAX_VALUE : license.optLong("expires_at", 0) * 1000)
                    .apply();
        }
    }

    public String getToken() {
        try {
            String stored = prefs.getString("token", "");
            if (stored.isEmpty()) return "";
            // Any malformed value lands in the catch and clears the session: a value without ':',
            // bad Base64, or a tag that does not verify.
            String[] parts = stored.split(":");
            byte[] iv = android.util.Base64.decode(parts[0], android.util.Base64.NO_WRAP);
            byte[] data = android.util.Base64.decode(parts[1], android.util.Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            // A 128-bit GCM tag is checked in doFinal, so altered ciphertext throws instead of
            // returning garbage.
            cipher.init(Cipher.DECRYPT_MODE, getSecretKey(), new GCMParameterSpec(128, iv));
            return new String(cipher.doFinal(data), StandardCharsets.UTF_8);
        } catch (Exception e) {
            clear();
            return "";
        }
    }

    public static javax.crypto.SecretKey getSecretKey() throws IOException, InvalidAlgorithmParameterException, KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException, CertificateException {
        KeyStore ks = KeyStore.getInstance("AndroidKeyStore");
        // An AndroidKeyStore instance must be loaded before it is queried; it takes no input
        // stream.
        ks.load(null);
        // The key is generated only once per alias and lives in the keystore, so clear() leaves
        // the key intact.
        if (!ks.containsAlias(ALIAS)) {
            KeyGenerator keyGen = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
            keyGen.init(new KeyGenParameterSpec.Builder(ALIAS,
                    KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                    .build());
            keyGen.generateKey();
        }
        return (javax.crypto.SecretKey) ks.getKey(ALIAS, null);
    }
}
