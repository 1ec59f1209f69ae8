package app.cast;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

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
import java.util.Random;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.HttpsURLConnection;

import app.text.AppUtils;

import model.DownloadItem;

import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import logging.Logger;

import insets.InsetsCompat;
import insets.ViewInsetsHelper;
import insets.WindowInsetsListener;

import network.DownloadBody;

import routing.MediaRoute;

import samples.SampleStore;

import widget.InsetsFrame;

/**
 * One class serving several roles, chosen by the constructor. kind records the role, and host and
 * state are cast to whatever that role stores, so each method only works on an instance built by
 * the matching constructor.
 */
public final class MediaFileHelper implements WindowInsetsListener {
    public static MediaFileHelper sInstance;
    public final int kind;
    public Object host;
    public Object state;

    /**
     * Insets role: host is the frame and state is a reusable Rect.
     */
    public MediaFileHelper(InsetsFrame layout) {
        this.kind = 2;
        this.host = layout;
        this.state = new Rect();
    }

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
        Logger.warn(com.google.android.gms.internal.ads.d_2.i("Invalid URL: ", url));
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
     * item into the database. Every exception is swallowed: a partly written file stays on disk
     * and no row is inserted.
     */
    public void downloadAndEncrypt(String directory, DownloadBody body, DownloadItem item) {
        String name = item.name;
        try {
            String absolutePath = new File(directory.concat(AppUtils.ensureExtension(name))).getAbsolutePath();
            // 46 is '.'. Everything from the last dot is cut off, e.g. "/d/Movie.mp4" becomes
            // "/d/Movie". A dot at index 0 is kept.
            int lastIndexOf = absolutePath.lastIndexOf(46);
            File file = new File((lastIndexOf > 0 ? absolutePath.substring(0, lastIndexOf) : absolutePath).concat(""));
            String fileName = file.getName().replace(AppUtils.ensureExtension(name), "");
            item.fileName = fileName;
            Cipher cipher = Cipher.getInstance("AES/CTR/NoPadding");
            SecretKeySpec secretKeySpec = new SecretKeySpec("YOUR_AES_KEY_16B".getBytes(), "AES");
            IvParameterSpec ivParameterSpec = new IvParameterSpec("YOUR_AES_IV_16B!".getBytes());
            // Mode 1 is Cipher.ENCRYPT_MODE. CTR needs no padding, so the output is exactly as
            // long as the input.
            cipher.init(1, secretKeySpec, ivParameterSpec);
            try (InputStream inputStream = body.openStream();
                 OutputStream outputStream = new BufferedOutputStream(new FileOutputStream(file))) {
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
            // imageUrl is replaced by the local path, or by the string "null" if the image could
            // not be saved.
            item.imageUrl = this.saveImageToFile(item.imageUrl, fileName);
            item.fileName = fileName;
            String tableName = item.tableName;
            // An empty table name falls back to download_movie.
            String table = tableName.isEmpty() ? "download_movie" : tableName;
            ((StreamDatabaseHelper) this.state).insertDownload(table, item);
        } catch (Exception exception) {
            // download failures are not reported
            Random random = AppUtils.random;
        }
    }

    /**
     * Applies insets to the frame, then dispatches them to each child. The result keeps, per side,
     * the smallest inset any child left unconsumed. Insets already consumed are returned
     * unchanged.
     */
    @Override
    public InsetsCompat onApplyWindowInsets(View view, InsetsCompat insetsCompat) {
        ViewGroup layout = (InsetsFrame) this.host;
        InsetsCompat applied = ViewInsetsHelper.applyInsets(view, insetsCompat);
        if (applied.impl.isConsumed()) {
            return applied;
        }
        Rect rect = (Rect) this.state;
        rect.left = applied.getInsetLeft();
        rect.top = applied.getInsetTop();
        rect.right = applied.getInsetRight();
        rect.bottom = applied.getInsetBottom();
        int childCount = layout.getChildCount();
        // Example: top 24 with children leaving 0 and 24 gives top 0.
        for (int i = 0; i < childCount; i++) {
            InsetsCompat childInsets = ViewInsetsHelper.dispatchInsets(layout.getChildAt(i), applied);
            rect.left = Math.min(childInsets.getInsetLeft(), rect.left);
            rect.top = Math.min(childInsets.getInsetTop(), rect.top);
            rect.right = Math.min(childInsets.getInsetRight(), rect.right);
            rect.bottom = Math.min(childInsets.getInsetBottom(), rect.bottom);
        }
        return applied.replaceInsets(rect.left, rect.top, rect.right, rect.bottom);
    }

    public void setCardViewPadding(int left, int top, int right, int bottom) {
        CardView cardView = (CardView) this.host;
        cardView.r.set(left, top, right, bottom);
        Rect rect = cardView.q;
        // Each side passed on is the given value plus the matching side of the card's stored Rect,
        // e.g. 8 + 4 = 12.
        CardView.a(cardView, rect.left + left, rect.top + top, rect.right + right, rect.bottom + bottom);
    }

    /**
     * Returns the store at the first index whose track type matches. An unmatched type is logged
     * and gets a discarding writer, so its samples are dropped instead of failing.
     */
    public tracks.TrackWriter getTrackOutput(int type) {
        for (int i = 0; i < ((int[]) this.state).length; ++i) {
            if (type != ((int[]) this.state)[i]) continue;
            return ((SampleStore[]) this.host)[i];
        }
        media.MediaLog.warn("BaseMediaChunkOutput", "Unmatched track of type: " + type);
        return new tracks.DiscardingTrackWriter();
    }

    @Override
    public String toString() {
        // Only kind 4 has its own text: the nine strengths in brackets, followed by the variable.
        switch (this.kind) {
            case 4: {
                String text = "[ ";
                if (((solver.SolverVar) this.state) != null) {
                    for (int n = 0; n < 9; n++) {
                        text = solver.StringHelper.newBuilder(text).append(((solver.SolverVar) this.state).strengths[n]).append(" ").toString();
                    }
                }
                return text + "] " + (solver.SolverVar) this.state;
            }
            default: {
                return super.toString();
            }
        }
    }

    public MediaFileHelper(Object host, int kind) {
        this.kind = kind;
        this.host = host;
    }

    /**
     * trackTypes and outputs are parallel arrays: outputs[i] serves trackTypes[i].
     */
    public MediaFileHelper(int[] trackTypes, SampleStore[] outputs) {
        this.kind = 5;
        this.state = trackTypes;
        this.host = outputs;
    }

    public MediaFileHelper() {
        this.kind = 3;
    }

    public MediaFileHelper(RouteListItem owner, MediaRoute route) {
        this.kind = 0;
        this.host = owner;
        this.state = route;
    }
}
