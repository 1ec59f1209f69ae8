package app.handlers2;

import androidx.activity.OnBackPressedCallback;

import app.dialogs.AppDialogs;
import base.BaseActivity;
import lantevik.streambox.activity.ui.VUIActivity;
import lantevik.streambox.activity.ui.VibeUIActivity;

/**
 * Back-press handler that shows the app-exit dialog instead of closing the screen.
 *
 * <p>{@code index} 0 → {@link VUIActivity};
 *    any other {@code index} → {@link VibeUIActivity}.</p>
 */
public final class VUIBackPressCallback extends OnBackPressedCallback {

    public final int          index;
    public final BaseActivity activity;

    public VUIBackPressCallback(BaseActivity activity, int index) {
        // The callback is enabled from construction, so back is intercepted at once.
        super(true);
        this.index    = index;
        this.activity = activity;
    }

    @Override
    public final void handleOnBackPressed() {
        switch (index) {
            // The cast must match index: 0 needs a VUIActivity, any other value needs a
            // VibeUIActivity, or it throws ClassCastException.
            case 0:  AppDialogs.showExitDialog((VUIActivity)    activity); break;
            default: AppDialogs.showExitDialog((VibeUIActivity) activity); break;
        }
    }
}
