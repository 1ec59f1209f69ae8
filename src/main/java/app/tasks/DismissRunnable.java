package app.tasks;

import android.app.Dialog;

import app.dialogs.AppDialogs;

/**
 * Closes the dialog AppDialogs tracks (kind 2). The dialog is taken when the runnable is made, so
 * a dismiss posted from another thread still closes that dialog after AppDialogs moved on.
 */
public final class DismissRunnable implements Runnable {

    public final int kind;
    public final Dialog dialog;

    public DismissRunnable(int kind) {
        this.kind = kind;
        // Read at construction. If no dialog is tracked at that point, run does nothing.
        this.dialog = AppDialogs.dialog;
    }

    @Override
    public void run() {
        // If run is called a second time, it finds the dialog not showing and returns.
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // The window was already detached.
            }
        }
    }
}
