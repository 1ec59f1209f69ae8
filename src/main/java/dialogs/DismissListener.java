package dialogs;

import android.view.View;

import app.account.ActivityCallback;
import app.dialogs.AppDialogs;

/**
 * Close icon (0) and cancel button (1) of the launcher's upgrade dialog. Both are hidden there;
 * if shown, a click only dismisses the dialog (the upgrade stays required: Back is still swallowed).
 */
public final class DismissListener implements View.OnClickListener {

    public final ActivityCallback callback;
    public final int code;

    public DismissListener(ActivityCallback callback, int code) {
        this.callback = callback;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // Only the dialog goes. The activity stays, unlike DialogClickListener, which also
        // finishes the task.
        AppDialogs.dismissDialog();
    }
}
