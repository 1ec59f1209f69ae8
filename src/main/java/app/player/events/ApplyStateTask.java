/*
 * Runnable that, when run, casts the owner's c field to an AccountHolder and passes it to
 * AccountHolder.applyState with the stored activate and force flags.
 */
package app.player.events;

public final class ApplyStateTask implements Runnable {

    public final androidx.room.d_2 owner;
    public final boolean activate;
    public final boolean force;

    public ApplyStateTask(androidx.room.d_2 owner, boolean activate, boolean force) {
        this.owner = owner;
        this.activate = activate;
        this.force = force;
    }

    @Override
    public void run() {
        accounts.AccountHolder.applyState((accounts.AccountHolder) owner.c, activate, force);
    }
}
