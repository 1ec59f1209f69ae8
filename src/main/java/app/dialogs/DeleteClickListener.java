package app.dialogs;

import android.view.View;

/** Delete button of the delete dialog (variant 0 TV layout, 1 touch layout): closes it and confirms. */
public final class DeleteClickListener implements View.OnClickListener {

    public final ClickListener callback;
    public final int variant;

    public DeleteClickListener(ClickListener callback, int variant) {
        this.callback = callback;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        // The shared dialog is closed first, so a dialog opened by the callback stays open.
        AppDialogs.dismissDialog();
        callback.onConfirm();
    }
}
