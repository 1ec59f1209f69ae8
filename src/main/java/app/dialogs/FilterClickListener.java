package app.dialogs;

import android.view.View;

import lantevik.streambox.utils.helper.CatalogCache;

/**
 * Buttons of the filter (sort order) dialog. Variant 0 is cancel: the dialog closes and nothing
 * is saved. Variant 1 is submit: the chosen option ({@link AppDialogs#filterChecked}) is stored
 * under the order key of the list (isLive 1 live, 2 movie, 3 series, 4 episodes) and the list is
 * refreshed.
 */
public final class FilterClickListener implements View.OnClickListener {

    public final int isLive;
    public final CatalogCache catalogCache;
    public final PermissionRequester callback;
    public final int variant;

    public FilterClickListener(int isLive, CatalogCache catalogCache, PermissionRequester callback, int variant) {
        this.isLive = isLive;
        this.catalogCache = catalogCache;
        this.callback = callback;
        this.variant = variant;
    }

    @Override
    public void onClick(View v) {
        AppDialogs.dismissDialog();
        // Cancel only closes the dialog; nothing is stored and there is no refresh.
        if (variant == 0) {
            return;
        }
        // A null choice, when no option was touched, counts as false.
        Boolean checked = Boolean.TRUE.equals(AppDialogs.filterChecked);
        // An isLive outside 1 to 4 stores nothing but still triggers the refresh.
        if (isLive == 1) {
            catalogCache.setBoolean("live_order", checked);
        } else if (isLive == 2) {
            catalogCache.setBoolean("movie_order", checked);
        } else if (isLive == 3) {
            catalogCache.setBoolean("series_order", checked);
        } else if (isLive == 4) {
            catalogCache.setBoolean("episodes_order", checked);
        }
        // The refresh runs only after the new order is stored.
        callback.onRefresh();
    }
}
