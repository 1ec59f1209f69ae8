package app.dialogs;

/**
 * Told when the adult lock lets the user through (right away when no password is set).
 */
public interface ListSelectionListener {

    /**
     * Called right away when no adult password is set.
     */
    void onUnlocked();
}
