package errors;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows a short message to the user as a toast. {@code isError} is true for a real failure: the
 * message then stays longer on screen. Safe to call from any thread.
 */
public class ServerErrorHandler {

    /**
     * Behaves exactly like showMessage; the name only tells what the caller means.
     */
    public static void showError(Context context, String message, boolean isError) {
        toast(context, message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, String message, boolean isError) {
        toast(context, message, isError ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
    }

    private static void toast(Context context, String message, int duration) {
        // A null context or message shows nothing.
        if (context == null || message == null) {
            return;
        }
        // A finishing activity gets no toast.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        Runnable toast = () -> Toast.makeText(context, message, duration).show();
        // On the main thread the toast shows at once. From any other thread it is posted to the
        // main looper and appears later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            toast.run();
        } else {
            new Handler(Looper.getMainLooper()).post(toast);
        }
    }
}
