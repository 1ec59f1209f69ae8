package app.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;

import app.handlers.DispatchListener;

/**
 * Key listener of the (non-cancelable) screen dialog: Back closes the dialog and leaves the screen
 * behind it, since that screen cannot be used without a layout.
 */
public final class ScreenKeyListener implements DialogInterface.OnKeyListener {

    public final DispatchListener listener;

    public ScreenKeyListener(DispatchListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Only ACTION_UP is handled, so one Back press acts once. ACTION_DOWN and other keys
        // return false.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            AppDialogs.dismissDialog();
            // When the listener's target is not an Activity, only the dialog closes.
            if (listener.target instanceof Activity) {
                ((Activity) listener.target).finish();
            }
            return true;
        }
        return false;
    }
}
