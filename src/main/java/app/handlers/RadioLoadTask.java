/*
 * Loads the live categories that hold radio streams and then starts RadioRefreshTask to fetch the
 * streams themselves. doInBackground collects categories from json_live_cat limited to the
 * filter_live ids. onPostExecute keeps only those whose id appears as category_id on a json_live
 * entry of stream_type radio_streams. It then updates the activity's categories, categoryId,
 * isLoading and adapter, and unless the activity is finishing it always ends by starting
 * RadioRefreshTask.
 */
package app.handlers;

import android.view.View;

import java.util.ArrayList;
import java.util.HashSet;

import app.text.BackgroundTask;
import app.ui.ContentAdapter;
import model.Category;
import lantevik.streambox.activity.RadioActivity;
import lantevik.streambox.utils.helper.CatalogCache;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RadioLoadTask extends BackgroundTask {

    public final RadioActivity activity;
    /**
     * Filled in doInBackground and read in onPostExecute, so the activity's categories list
     * changes only in the latter.
     */
    public final ArrayList<Category> items = new ArrayList<>();

    public RadioLoadTask(RadioActivity activity) { this.activity = activity; }

    @Override public final void onPreExecute() { activity.progressDialog.show(); }

    @Override public final Object doInBackground() {
        try {
            items.addAll(activity.appHelper.getCategoriesByIds("json_live_cat",
                    activity.dbHelper.getFilterIds("filter_live")));
            return "1";
        } catch (Exception e) { return "0"; }
    }

    @Override public final void onPostExecute(Object s) {
        if (activity.isFinishing()) return;
        activity.progressDialog.dismiss();
        // Clearing first keeps repeated loads from duplicating categories.
        activity.categories.clear();
        if (!items.isEmpty()) {
            // Collect the ids of categories that contain radio streams
            CatalogCache appHelper = activity.appHelper;
            ArrayList<String> radioCategoryIds = new ArrayList<>();
            try {
                JSONArray array = appHelper.getJsonArray("json_live");
                if (array != null) {
                    // seen drops duplicate category ids, and entries with a missing or empty
                    // category_id are skipped. For example, radio entries with category ids 5, 5
                    // and 9 give the list [5, 9].
                    HashSet<String> seen = new HashSet<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        if (jsonObject.getString("stream_type").equals("radio_streams")) {
                            String categoryId = jsonObject.optString("category_id", "");
                            if (!categoryId.isEmpty() && seen.add(categoryId)) {
                                radioCategoryIds.add(categoryId);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Keep the ids collected so far
            }
            java.util.Set<String> activeIds = new java.util.HashSet<>(radioCategoryIds);
            for (Category c : items) {
                // Kept categories retain the order of items, not the order of the radio entries.
                if (activeIds.contains(c.id)) activity.categories.add(c);
            }
        }
        // isLoading tells RadioRefreshTask to load by categoryId when true and all radio streams
        // when false.
        activity.isLoading = !activity.categories.isEmpty();
        if (activity.categories.isEmpty()) {
            activity.categoryId = "0";
            activity.categoryList.setVisibility(View.GONE);
            new RadioRefreshTask(activity).execute();
        } else {
            activity.categoryList.setVisibility(View.VISIBLE);
            // A categoryId of "0", or one no longer in the list, falls back to the first category.
            if (activity.categoryId.equals("0") || activity.indexOfCategory(activity.categoryId) == -1)
                activity.categoryId = activity.categories.get(0).id;
            if (activity.categoryAdapter == null) {
                activity.categoryAdapter = new ContentAdapter(
                        activity, activity.categories, new RadioItemListener(activity));
                activity.categoryList.setAdapter(activity.categoryAdapter);
            } else {
                activity.categoryAdapter.notifyDataSetChanged();
            }
            int pos = activity.indexOfCategory(activity.categoryId);
            activity.categoryAdapter.selectedPosition = pos != -1 ? pos : 0;
            activity.categoryAdapter.notifyDataSetChanged();
            new RadioRefreshTask(activity).execute();
        }
    }
}
