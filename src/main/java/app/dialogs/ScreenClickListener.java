package app.dialogs;

import android.view.View;

import app.handlers.DispatchListener;

/** One of the five layouts of the screen dialog: closes it and passes the layout index on. */
public final class ScreenClickListener implements View.OnClickListener {

    public final DispatchListener listener;
    public final int index;

    public ScreenClickListener(DispatchListener listener, int index) {
        this.listener = listener;
        this.index = index;
    }

    @Override
    public void onClick(View v) {
        // The shared dialog is closed before the chosen index is passed on.
        AppDialogs.dismissDialog();
        listener.onScreenSelected(index);
    }
}
