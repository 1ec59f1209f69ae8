package crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the credentials, URLs and icons the app stores (prefs and database) with AES/GCM. The
 * key is made once per install and kept in the app's private preferences. Text is stored as
 * Base64 of IV + ciphertext.
 */
public class CipherHelper {

    private static final String PREFS = "com.nexasystems.iptvplayer_cipher";
    private static final String KEY = "key";
    private static final int IV_LENGTH = 12;

    public final SecretKeySpec key;
    public final SecureRandom random = new SecureRandom();

    public CipherHelper(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        byte[] raw;
        synchronized (CipherHelper.class) {
            String stored = prefs.getString(KEY, null);
            if (stored == null) {
                raw = new byte[32];
                random.nextBytes(raw);
                prefs.edit().putString(KEY, Base64.encodeToString(raw, Base64.NO_WRAP)).commit();
            } else {
                raw = Base64.decode(stored, Base64.NO_WRAP);
            }
        }
        key = new SecretKeySpec(raw, "AES");
    }

    /** Encrypted form of {@code text} (null is taken as ""). */
    public String encrypt(String text) {
        if (text == null) text = "";
        try {
            byte[] iv = new byte[IV_LENGTH];
            random.nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(128, iv));
            byte[] ct = cipher.doFinal(text.getBytes(StandardCharsets.UTF_8));
            byte[] out = new byte[iv.length + ct.length];
            System.arraycopy(iv, 0, out, 0, iv.length);
            System.arraycopy(ct, 0, out, iv.length, ct.length);
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("encrypt failed", e);
        }
    }

    /**
     * Plain text of a value made by {@link #encrypt(String)}. "" stays ""; a value that is not
     * such a ciphertext (e.g. stored before encryption) is returned unchanged.
     */
    public String decrypt(String text) {
        if (text == null || text.isEmpty()) return "";
        try {
            byte[] in = Base64.decode(text, Base64.NO_WRAP);
            if (in.length <= IV_LENGTH) return text;
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(128, in, 0, IV_LENGTH));
            byte[] pt = cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH);
            return new String(pt, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return text;
        }
    }
}
