package util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/** Shows a short toast from any thread (posted to the main thread). */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(Context context, String message) {
        // The application context keeps a toast posted late from holding on to a finished
        // activity.
        final Context appContext = context.getApplicationContext();
        // Posts even from the main thread, so the toast appears after the current work is done.
        new Handler(Looper.getMainLooper()).post(
                () -> Toast.makeText(appContext, message, Toast.LENGTH_SHORT).show());
    }
}
