package ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A non-cancelable progress dialog shown while a screen loads its data. The home screens pass
 * {@code dimBehind = true} so the screen behind is darkened; the other screens keep it visible.
 */
public class LoadingDialog {

    public Dialog dialog;
    public final Activity activity;

    public LoadingDialog(Activity activity, boolean dimBehind) {
        this.activity = activity;
        dialog = new Dialog(activity);
        // Must run before setContentView. Requesting a window feature after content is set throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        FrameLayout frame = new FrameLayout(activity);
        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        frame.addView(progressBar, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        dialog.setContentView(frame);
        // Neither back nor a touch outside closes it; only dismiss() does.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent background leaves just the spinner, without the default dialog frame.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            if (!dimBehind) {
                // Dialog windows dim what is behind them by default. Clearing the flag keeps that
                // screen at full brightness.
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
        }
    }

    /** Shows the dialog unless the screen is finishing or it is already visible. */
    public void show() {
        // Showing on a finishing activity can throw BadTokenException. The isShowing check keeps
        // repeated calls harmless.
        if (activity.isFinishing() || dialog.isShowing()) {
            return;
        }
        dialog.show();
    }

    /** Dismisses the dialog when it is visible. */
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
