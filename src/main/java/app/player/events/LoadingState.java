package app.player.events;

/**
 * Result of the payment-configuration fetch: whether payments are enabled (true unless the
 * configuration says otherwise).
 */
public final class LoadingState {
    /**
     * Final, so each fetch result is a new instance.
     */
    public final boolean enabled;

    public LoadingState(boolean enabled) {
        this.enabled = enabled;
    }
}
