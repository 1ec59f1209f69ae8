/*
 * Defers an account check. When run, it hands its stored activity to checkAccount, which ignores
 * the check unless that activity is still the current, unfinished screen.
 */
package app.account;

import android.app.Activity;

public final class ActivityRunnable implements Runnable {

    public final int kind;
    public final AccountCallbacks owner;
    public final Activity activity;

    public ActivityRunnable(AccountCallbacks owner, Activity activity, int kind) {
        this.kind = kind;
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Every kind runs the same account check.
        ((AccountLifecycleCallbacks) owner.q).checkAccount(activity);
    }
}
