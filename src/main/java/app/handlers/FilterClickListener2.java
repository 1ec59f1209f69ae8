/*
 * Click handler for FilterActivity. Kind 0 closes the activity. Any other kind opens filter dialog
 * 1 with a kind-0 FilterCallbacks, so a choice in that dialog changes the category instead of
 * returning a stream.
 */
package app.handlers;

import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.FilterActivity;

public final class FilterClickListener2 implements View.OnClickListener {

    public final int kind;
    public final FilterActivity activity;

    public FilterClickListener2(FilterActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = this.kind;
        var host = activity;
        switch (i) {
            case 0:
                host.finish();
                break;
            default:
                AppDialogs.showFilterDialog(host, 1, new FilterCallbacks(host, 0));
                break;
        }
    }
}
