package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/** Small JSON/stream helpers used by the payment config fetch. */
public final class JsonUtil {

    private JsonUtil() {
    }

    /** Reads the whole stream as UTF-8 text and closes it. */
    public static String readStream(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding happens after all bytes are collected, so a multi-byte character split
            // across two reads stays intact.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            in.close();
        }
    }

    /** The boolean under key, or fallback when it is absent or not a boolean. */
    public static boolean getBoolean(JSONObject json, String key, boolean fallback) {
        // optBoolean also accepts the strings "true" and "false", ignoring case.
        return json.optBoolean(key, fallback);
    }
}
