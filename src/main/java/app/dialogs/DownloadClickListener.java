package app.dialogs;

import android.view.View;

/** Yes button of the download dialog (variant 0 TV layout, 1 touch layout): closes it and goes on. */
public final class DownloadClickListener implements View.OnClickListener {

    public final ActionCallback callback;
    public final int variant;

    public DownloadClickListener(ActionCallback callback, int variant) {
        this.callback = callback;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        // The shared dialog is closed first, so a dialog opened by onAction stays open.
        AppDialogs.dismissDialog();
        callback.onAction();
    }
}
