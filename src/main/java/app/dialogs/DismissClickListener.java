/*
 * Dismisses the dialog held in a UsersListLoginCallback's dialog field when a view is clicked. The
 * field is cast to Dialog, so it must hold a Dialog or null. A null or hidden dialog is left
 * alone, and every variant value takes the same path.
 */
package app.dialogs;

import android.app.Dialog;
import android.view.View;

import app.handlers.UsersListLoginCallback;

// Click listener that dismisses the held dialog if it is showing
public final class DismissClickListener implements View.OnClickListener {

    public final UsersListLoginCallback dialogHolder;
    public final int variant;

    public DismissClickListener(UsersListLoginCallback holder, int variant) {
        this.dialogHolder = holder;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {

        switch (variant) {

            case 0:
                // Dismiss dialog immediately
                Dialog dialog0 = (Dialog) dialogHolder.dialog;
                // The isShowing check skips a dialog that was never shown or is already closed.
                if (dialog0 != null && dialog0.isShowing()) {
                    dialog0.dismiss();
                }
                break;

            default:
                Dialog dialogDefault = (Dialog) dialogHolder.dialog;
                if (dialogDefault != null && dialogDefault.isShowing()) {
                    dialogDefault.dismiss();
                }
                break;
        }
    }
}
