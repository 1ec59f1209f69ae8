package r5;

/**
 * Runs instead of a server sign-in while {@code cache.AppState.cachedItems} holds entries. No code
 * of the app fills that list, so there is nothing to hand over: it does nothing.
 */
public final class CachedEntryHandler {

    /**
     * The constructor is private, so only the static handle method is meant to be called.
     */
    private CachedEntryHandler() {
    }

    public static void handle() {
    }
}
