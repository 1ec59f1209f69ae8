package app.dialogs;

/**
 * Told when the user confirms a delete/confirm dialog.
 */
public interface ClickListener {

    /**
     * Called after DeleteClickListener has already closed the dialog.
     */
    void onConfirm();
}
