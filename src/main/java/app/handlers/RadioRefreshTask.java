/*
 * Fetches radio streams for the activity and hands them to RadioActivity.refreshList. It loads the
 * streams of categoryId when isLoading is true, otherwise every radio stream from the catalog
 * cache.
 */
package app.handlers;

import java.util.ArrayList;

import app.text.BackgroundTask;
import lantevik.streambox.activity.RadioActivity;
import lantevik.streambox.utils.helper.CatalogCache;

public final class RadioRefreshTask extends BackgroundTask {

    public final RadioActivity activity;
    public final ArrayList items = new ArrayList<>();

    public RadioRefreshTask(RadioActivity activity) { this.activity = activity; }

    @Override public final void onPreExecute() { activity.progressDialog.show(); }

    @Override public final Object doInBackground() {
        try {
            CatalogCache h = activity.appHelper;
            if (activity.isLoading)
                items.addAll(h.getRadioStreamsByCategory(activity.categoryId));
            else
                items.addAll(h.getRadioStreams());
            return "1";
        } catch (Exception e) { return "0"; }
    }

    @Override public final void onPostExecute(Object s) {
        if (activity.isFinishing()) return;
        activity.progressDialog.dismiss();
        // activity.items is emptied even when the fetch failed, so a failed load leaves the list
        // empty instead of holding the previous streams.
        ArrayList target = activity.items;
        target.clear();
        if (!items.isEmpty()) activity.items.addAll(items);
        RadioActivity.refreshList(activity);
    }
}
