package app.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import app.text.AppUtils;

import model.DownloadItem;

import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import okhttp3.ResponseBody;

/**
 * The downloader's file helper: host is the Context (for the external files dir) and state the
 * StreamDatabaseHelper the finished download is recorded in. (The other roles folded into this
 * class were library code: insets frame, CardView padding, media3 chunk output, constraint solver
 * and media-router rows; no app code creates them, so they are left out.)
 */
public final class MediaFileHelper {
    public static MediaFileHelper sInstance;
    public final int kind;
    public Object host;
    public Object state;

    /**
     * Logs a warning and returns null for a null or empty URL, so callers must handle a null
     * stream. Connect and read each time out after 15 seconds.
     */
    public static InputStream openUrlStream(String url) throws IOException {
        if (url != null && !url.isEmpty()) {
            URL target = new URL(url);
            URLConnection connection = url.startsWith("https://") ? (HttpsURLConnection) target.openConnection() : (HttpURLConnection) target.openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoInput(true);
            connection.connect();
            return connection.getInputStream();
        }
        Log.w("MediaFileHelper", "Invalid URL: " + url);
        return null;
    }

    /**
     * Downloads an image and writes it as a JPEG named name.jpg under "tempim" in the external
     * files dir. Returns the absolute path, or the literal string "null" on any failure, never
     * Java null.
     */
    public String saveImageToFile(String url, String name) {
        if (url == null || url.isEmpty()) {
            return "null";
        }
        try (InputStream inputStream = MediaFileHelper.openUrlStream(url)) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 and drops alpha, which JPEG cannot hold
            // anyway.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            if (bitmap == null) {
                return "null";
            }
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 80, byteArrayOutputStream)) {
                return "null";
            }
            File directory = new File(((Context) this.host).getExternalFilesDir(""), "tempim");
            if (!directory.exists() && !directory.mkdirs()) {
                return "null";
            }
            // An existing file with the same name is overwritten.
            File file = new File(directory, name + ".jpg");
            try (FileOutputStream outputStream = new FileOutputStream(file)) {
                outputStream.write(byteArrayOutputStream.toByteArray());
                return file.getAbsolutePath();
            }
        } catch (IOException iOException) {
            return "null";
        }
    }

    /**
     * Streams the body to disk encrypted with AES-CTR, stores the cover image, then inserts the
     * item into the database. Every exception is logged and swallowed: a partly written file is
     * deleted and no row is inserted. The file is the item's tempName (the name AdManager chose, e.g.
     * "12345612345.mp4"), and tempName is set to its stem without the extension, which is what
     * StreamDatabaseHelper (stem + extension) and DownloadScanTask find the file by; directory must
     * end with a separator.
     */
    public void downloadAndEncrypt(String directory, ResponseBody body, DownloadItem item) {
        String name = item.tempName;
        String partialPath = null;
        try {
            String absolutePath = new File(directory.concat(AppUtils.ensureExtension(name))).getAbsolutePath();
            // Everything from the last dot is cut off, e.g. "/d/Movie.mp4" becomes
            // "/d/Movie". A dot at index 0 is kept.
            int lastIndexOf = absolutePath.lastIndexOf('.');
            File file = new File((lastIndexOf > 0 ? absolutePath.substring(0, lastIndexOf) : absolutePath).concat(""));
            String fileName = file.getName().replace(AppUtils.ensureExtension(name), "");
            item.tempName = fileName;
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("YOUR_AES_IV_16B!".getBytes());
            // CTR needs no padding, so the output is exactly as
            // long as the input.
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec, ivParameterSpec);
            partialPath = absolutePath;
            try (InputStream inputStream = body.byteStream();
                 OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(absolutePath))) {
                // Closing this inner stream first finalizes the cipher and then closes the
                // buffered file stream beneath it.
                try (OutputStream cipherStream = new CipherOutputStream(outputStream, cipher)) {
                    byte[] byArray = new byte[2048];
                    int n;
                    while ((n = inputStream.read(byArray)) != -1) {
                        cipherStream.write(byArray, 0, n);
                    }
                }
            }
            // streamIcon is replaced by the local path, or by the string "null" if the image could
            // not be saved.
            item.streamIcon = this.saveImageToFile(item.streamIcon, fileName);
            item.tempName = fileName;
            String tableName = item.tableName;
            // An empty table name falls back to download_movie.
            String table = tableName.isEmpty() ? "download_movie" : tableName;
            ((StreamDatabaseHelper) this.state).insertDownload(table, item);
        } catch (Exception exception) {
            // download failures are logged and the partly written file is removed
            Log.e("MediaFileHelper", "Download failed: " + name, exception);
            if (partialPath != null) {
                new File(partialPath).delete();
            }
        }
    }

    public MediaFileHelper(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }
}
