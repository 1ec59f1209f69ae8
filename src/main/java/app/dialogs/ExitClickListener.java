package app.dialogs;

import android.app.Activity;
import android.view.View;

/** Yes button of the exit dialog (variant 0 TV layout, 1 touch layout): closes it and the app's screens. */
public final class ExitClickListener implements View.OnClickListener {

    public final Activity activity;
    public final int variant;

    public ExitClickListener(Activity activity, int variant) {
        this.activity = activity;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        AppDialogs.dismissDialog();
        // finishAffinity closes this activity and the activities below it in the task that share
        // its affinity.
        activity.finishAffinity();
    }
}
