package app.dialogs;

/**
 * Told when the user confirms the logout dialog.
 */
public interface PlaylistListener {

    /**
     * Called after the logout dialog has been closed.
     */
    void logout();
}
