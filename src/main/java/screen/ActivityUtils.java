package screen;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Locale;

import device.DeviceUtils;

/**
 * Window and system-bar helpers the screens call from onCreate, plus the stream URL builders the
 * players use. All static.
 */
public class ActivityUtils {

    // ---- layout direction ----

    /** Mirrors the screen when the device language is written right to left. */
    public static void setupWindow(Activity activity) {
        // Reads Locale.getDefault() at call time; a language change made later is not followed
        // until one of these methods runs again.
        applyLayoutDirection(activity.getWindow());
    }

    /** Same as {@link #setupWindow(Activity)}, for the screens that call it by this name. */
    public static void applyWindowFlags(Activity activity) {
        applyLayoutDirection(activity.getWindow());
    }

    /** Follows the device language's writing direction (players). */
    public static void setupLocale(Activity activity) {
        applyLayoutDirection(activity.getWindow());
    }

    /** Player windows: follow the device language's writing direction. */
    public static void configureWindow(Activity activity) {
        applyLayoutDirection(activity.getWindow());
    }

    // ---- keep the screen on ----

    public static void setupScreen(Activity activity) {
        // No method in this class clears FLAG_KEEP_SCREEN_ON, so the screen stays on for as long
        // as this window lives.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyKeepScreenOn(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public static void applyScreenSettings(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /** Keeps the player window on while it plays. */
    public static void applyWindowFlags(Window window) {
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    // ---- status bar ----

    /** Hides the status bar; it comes back with a swipe. */
    public static void setupSystemBars(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.statusBars());
    }

    /**
     * Same as setupSystemBars: only the status bar is hidden, and the navigation bar stays.
     */
    public static void setupDecor(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.statusBars());
    }

    public static void setupStatusBar(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.statusBars());
    }

    public static void setFullScreen(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.statusBars());
    }

    /** On a TV the system bars are hidden altogether; elsewhere only the status bar. */
    public static void applyTvMode(Activity activity) {
        // On a TV, systemBars() hides both the status bar and the navigation bar.
        if (DeviceUtils.isTvDevice(activity)) {
            hideBars(activity.getWindow(), WindowInsetsCompat.Type.systemBars());
        } else {
            hideBars(activity.getWindow(), WindowInsetsCompat.Type.statusBars());
        }
    }

    // ---- navigation bar / both bars ----

    public static void hideNavigationBar(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * Same as hideNavigationBar.
     */
    public static void setupNavigationBar(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.navigationBars());
    }

    /**
     * systemBars() covers both the status bar and the navigation bar.
     */
    public static void hideSystemBars(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.systemBars());
    }

    public static void applySystemUi(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.systemBars());
    }

    public static void applyWindowSettings(Activity activity) {
        // Combines setupWindow's layout direction with hiding both bars.
        applyLayoutDirection(activity.getWindow());
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.systemBars());
    }

    public static void hideSystemUi(Activity activity) {
        hideBars(activity.getWindow(), WindowInsetsCompat.Type.systemBars());
    }

    public static void setFullscreen(Window window) {
        hideBars(window, WindowInsetsCompat.Type.systemBars());
    }

    /** Dialog windows: keep the system bars hidden while the dialog is up. */
    public static void configureWindow(Window window) {
        hideBars(window, WindowInsetsCompat.Type.systemBars());
    }

    // ---- players ----

    /** Players run in landscape, turned by the sensor. */
    public static void setupOrientation(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** Players draw on black. */
    public static void applyTheme(Activity activity) {
        activity.getWindow().getDecorView().setBackgroundColor(Color.BLACK);
    }

    /** Asks for the notification permission (Android 13+) that download progress needs. */
    public static void requestNotificationPermission(Activity activity) {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that it needs no
        // request, so nothing is asked.
        if (Build.VERSION.SDK_INT >= 33
                && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            // 101 is the request code that comes back in onRequestPermissionsResult. A screen
            // matching the answer must test for the same number.
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 101);
        }
    }

    /** Server base without trailing slashes, so a path starting with "/" can follow. */
    public static String formatServerUrl(String serverUrl) {
        // A null server yields "", so the URL builders return a path such as "/movie/..." instead
        // of throwing.
        if (serverUrl == null) return "";
        // Trims, then strips every trailing slash: "a/b//" becomes "a/b".
        return serverUrl.trim().replaceAll("/+$", "");
    }

    /** Stream extension without a leading dot. */
    public static String formatExtension(String extension) {
        if (extension == null) return "";
        // Only leading dots are removed: "..mkv" becomes "mkv", and "mkv" stays as it is.
        return extension.trim().replaceFirst("^\\.+", "");
    }

    /** server/movie/user/pass/id.ext */
    public static String buildMovieUrl(String serverUrl, String user, String pass, String streamId, String extension) {
        // user, pass and streamId are inserted as given, without URL encoding. Example: server
        // "a/", id 42 and ext ".mkv" give "a/movie/u/p/42.mkv".
        return formatServerUrl(serverUrl) + "/movie/" + user + "/" + pass + "/" + streamId + "." + formatExtension(extension);
    }

    /** server/series/user/pass/id.ext */
    public static String buildEpisodeUrl(String serverUrl, String user, String pass, String episodeId, String extension) {
        return formatServerUrl(serverUrl) + "/series/" + user + "/" + pass + "/" + episodeId + "." + formatExtension(extension);
    }

    /** QR code of {@code data}, {@code width} x {@code height} modules wide. */
    public static BitMatrix encodeQrCode(int width, int height, String data) throws WriterException {
        // Throws WriterException when ZXing cannot encode data as a QR code.
        return new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height);
    }

    // ---- shared ----

    private static void applyLayoutDirection(Window window) {
        // A window that is null is skipped silently.
        if (window == null) return;
        window.getDecorView().setLayoutDirection(TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()));
    }

    private static void hideBars(Window window, int types) {
        if (window == null) return;
        View decor = window.getDecorView();
        WindowInsetsControllerCompat controller = WindowCompat.getInsetsController(window, decor);
        // Set before hide(): a swipe brings the bars back only for a moment, and they hide again
        // by themselves.
        controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
        controller.hide(types);
    }
}
