/*
 * Wraps a click action so it runs only while the activity's loading flag is false. Buttons
 * therefore ignore taps while a request or import is in progress. Both kind branches make the same
 * check.
 */
package app.account;

import android.view.View;

import lantevik.streambox.account.AccountActivity;

public final class GuardedClickListener implements View.OnClickListener {
    public final int kind;
    public final AccountActivity activity;
    public final Runnable action;

    public GuardedClickListener(AccountActivity activity, Runnable action, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0:
                if (!activity.loading) {
                    action.run();
                }
                break;
            default:
                if (!activity.loading) {
                    action.run();
                }
                break;
        }
    }
}
