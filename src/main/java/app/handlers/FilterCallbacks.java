/*
 * Sends choices from a filter screen back into FilterActivity, with the kind set at construction
 * deciding what a choice does. Kind 1 returns the chosen live stream to the caller and closes the
 * screen. Any other kind switches the activity's category. onRefresh reloads the current category
 * by selecting it again.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;

import app.dialogs.PermissionRequester;
import app.ui.ItemActionListener;
import app.ui.ItemSelectionCallback;
import lantevik.streambox.activity.FilterActivity;

public final class FilterCallbacks implements ItemSelectionCallback, PermissionRequester, ItemActionListener {

    public final int kind;
    public final FilterActivity activity;

    public FilterCallbacks(FilterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        int i = this.kind;
        var host = activity;
        switch (i) {
            // Kind 1: position indexes host.liveItems, so that list must still hold the entry the
            // user picked.
            case 1:
                Intent result = new Intent();
                result.putExtra("stream_id", host.liveItems.get(position).streamId);
                // The stream_id extra is read by the launching screen.
                host.setResult(Activity.RESULT_OK, result);
                host.finish();
                return;
            default:
                // Choosing the current category again is ignored; onRefresh forces a reload.
                if (host.selectedCategory != position) {
                    host.selectCategory(position);
                    return;
                }
        }
    }

    @Override
    public void onRefresh() {
        var host = activity;
        // Passes the current index straight to selectCategory, so a refresh skips the
        // same-category check in onItemSelected.
        host.selectCategory(host.selectedCategory);
    }
}
