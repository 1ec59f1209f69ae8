package app.usage;

import android.content.DialogInterface;

/**
 * Dismiss listener of the usage support prompt; closing the prompt needs no further work.
 */
public class PromptDismissListener implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
    }
}
