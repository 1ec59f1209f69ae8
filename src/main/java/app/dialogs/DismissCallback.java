package app.dialogs;

/**
 * Told when the user confirms the reload dialog (AppDialogs.showReloadDialog).
 */
public interface DismissCallback {

    /**
     * Called after the stored update date under the key has been cleared.
     */
    void onAction();
}
