package device;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.DisplayMetrics;

import androidx.core.app.NotificationManagerCompat;

/**
 * What kind of device the app runs on (TV, tablet, phone) and the sizes that follow from it.
 */
public class DeviceUtils {

    /** True when the system runs in television UI mode. */
    public static boolean isTvDevice(Context context) {
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        // getSystemService can return null, which counts as not a TV.
        return uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    /**
     * Same as isTvDevice; it does not include the leanback and touch-screen checks of isTvBox.
     */
    public static boolean isTv(Context context) {
        return isTvDevice(context);
    }

    /** TV mode, or a box with the leanback feature or without a touch screen. */
    public static boolean isTvBox(Context context) {
        if (isTvDevice(context)) return true;
        PackageManager pm = context.getPackageManager();
        // A device without a touch screen counts as a box even without the leanback feature.
        return pm.hasSystemFeature(PackageManager.FEATURE_LEANBACK)
                || !pm.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    /** Smallest screen width of at least 600dp. */
    public static boolean isTablet(Context context) {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /** {@code columns} in landscape, half of it (at least 1) in portrait. */
    public static int getSpanCount(Context context, int columns) {
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Integer halving: 5 columns give 2 in portrait, and 1 gives 1, never 0.
            return Math.max(1, columns / 2);
        }
        return columns;
    }

    /** Width in pixels of one poster when {@code columns} posters fill the screen width. */
    public static int getDefaultId(Context context, int columns) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Math.max keeps zero or negative columns from dividing by zero. Example: 1080 px across 4
        // columns gives 270 px.
        return metrics.widthPixels / Math.max(1, columns);
    }

    /** Dialog width: the whole width on a narrow screen, at most 560dp otherwise. */
    public static int getDialogWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Example: at density 2.0 the cap is 1120 px, so a 720 px wide screen gets 720.
        int max = (int) (560 * metrics.density);
        return Math.min(metrics.widthPixels, max);
    }

    /** Display name of a picked document, else the last segment of its path. */
    public static String getFileName(Context context, Uri uri) {
        String name = null;
        if ("content".equals(uri.getScheme())) {
            // Any failure of the query is swallowed, and the name then falls back to the last path
            // segment.
            try (Cursor cursor = context.getContentResolver().query(uri,
                    new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    if (index >= 0) name = cursor.getString(index);
                }
            } catch (Exception ignored) {
            }
        }
        if (name == null) {
            name = uri.getLastPathSegment();
        }
        // Never null: an empty string when neither the provider nor the path gives a name.
        return name == null ? "" : name;
    }

    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
