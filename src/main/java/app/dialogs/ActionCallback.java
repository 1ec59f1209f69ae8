package app.dialogs;

/**
 * Told when the user confirms a download/reload dialog.
 */
public interface ActionCallback {

    /**
     * Called after DownloadClickListener has already closed the dialog.
     */
    void onAction();
}
