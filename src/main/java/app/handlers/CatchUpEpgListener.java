package app.handlers;

import lantevik.streambox.activity.CatchUpEpgActivity;

/**
 * The listener the catch-up EPG adapters carry: ClickHandler 7 (play a programme) and 25 (pick a
 * date) reach the screen through it.
 */
public final class CatchUpEpgListener {

    /**
     * Holds only the screen; the adapters' click kinds call into it.
     */
    public final CatchUpEpgActivity activity;

    public CatchUpEpgListener(CatchUpEpgActivity activity) {
        this.activity = activity;
    }
}
