package app.dialogs;

/**
 * Receives the value picked in a radio dialog.
 */
public interface ActionListener {

    /**
     * Receives the picked option; the dialog defines what each value means.
     */
    void onSelected(int value);
}
