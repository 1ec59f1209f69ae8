/*
 * Runnable that clears the shared pending flag and then calls AccountHolder.applyState on the
 * owner's c field, cast to AccountHolder, with the enabled and force flags. Because the flag is
 * cleared first, it already reads false while applyState runs.
 */
package app.player.events;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PendingApplyTask implements Runnable {

    public final androidx.room.d_2 owner;
    public final AtomicBoolean pending;
    public final boolean enabled;
    public final boolean force;

    public PendingApplyTask(androidx.room.d_2 owner, AtomicBoolean pending, boolean enabled, boolean force) {
        this.owner = owner;
        this.pending = pending;
        this.enabled = enabled;
        this.force = force;
    }

    @Override
    public void run() {
        pending.set(false);
        accounts.AccountHolder.applyState((accounts.AccountHolder) owner.c, enabled, force);
    }
}
