/*
 * Wraps an account holder so a pairing poll can be posted as a Runnable. For every kind value, run
 * casts the holder's q field to AccountActivity and calls pollPairing, so that cast must succeed.
 */
package app.account;

import lantevik.streambox.account.AccountActivity;

public final class AccountRefreshRunnable implements Runnable {

    public final int kind;
    public final AccountCallbacks holder;

    public AccountRefreshRunnable(AccountCallbacks holder, int kind) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                AccountActivity activity = (AccountActivity) holder.q;
                activity.pollPairing();
                return;
            default:
                AccountActivity otherActivity = (AccountActivity) holder.q;
                otherActivity.pollPairing();
                return;
        }
    }
}
