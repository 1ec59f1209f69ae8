package app.dialogs;

/**
 * Told when the sort order was changed in the filter dialog, so the list can be loaded again.
 */
public interface PermissionRequester {

    /**
     * Called only after the new order has been stored.
     */
    void onRefresh();
}
