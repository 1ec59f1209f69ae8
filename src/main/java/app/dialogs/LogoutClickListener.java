package app.dialogs;

import android.view.View;

/** Yes button of the logout dialog (variant 0 TV layout, 1 touch layout): closes it and logs out. */
public final class LogoutClickListener implements View.OnClickListener {

    public final PlaylistListener listener;
    public final int variant;

    public LogoutClickListener(PlaylistListener listener, int variant) {
        this.listener = listener;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        // The shared dialog is closed before logout runs.
        AppDialogs.dismissDialog();
        listener.logout();
    }
}
