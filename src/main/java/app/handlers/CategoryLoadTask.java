/*
 * Fills a FilterCategoriesActivity's category list and saved filter ids for one content type, then
 * shows them through a CategoryAdapter. onPreExecute shows the activity's loading dialog.
 * doInBackground picks a category key and a filter key from categoryType and writes the results
 * into the activity's fields. onPostExecute dismisses the dialog and binds the list.
 */
package app.handlers;

import app.ui.CategoryAdapter;

import app.text.BackgroundTask;

import app.account.ActivityCallback;

import lantevik.streambox.activity.FilterCategoriesActivity;

public final class CategoryLoadTask extends BackgroundTask {

    public final FilterCategoriesActivity activity;

    public CategoryLoadTask(FilterCategoriesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() {
        FilterCategoriesActivity act = activity;
        try {
            // Any categoryType other than "movie" or "series" loads the live keys. A null
            // categoryType throws inside the try and yields "0". If getFilterIds throws after
            // addAll, the added categories stay in the list and filterValue keeps its earlier
            // value.
            switch (act.categoryType) {
                case "movie":
                    act.categories.addAll(act.jsHelper.getCategories("json_movie_cat"));
                    act.filterValue = act.dbHelper.getFilterIds("filter_movie");
                    break;
                case "series":
                    act.categories.addAll(act.jsHelper.getCategories("json_series_cat"));
                    act.filterValue = act.dbHelper.getFilterIds("filter_series");
                    break;
                default:
                    act.categories.addAll(act.jsHelper.getCategories("json_live_cat"));
                    act.filterValue = act.dbHelper.getFilterIds("filter_live");
                    break;
            }
            return "1";
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object result) {
        FilterCategoriesActivity act = activity;
        // Once the activity is finishing, all UI work is skipped, including dismissing the dialog.
        if (act.isFinishing()) {
            return;
        }
        act.loadingDialog.dismiss();

        // Only whether categories is empty picks the branch; the result string is not read, so a
        // load that added nothing goes straight to checkEmpty.
        if (!act.categories.isEmpty()) {
            CategoryAdapter ca = new CategoryAdapter(
                    act.categories, act.filterValue,
                    new ActivityCallback(act, 7));
            act.recyclerView.setAdapter(ca);
            act.checkEmpty();
        } else {
            act.checkEmpty();
        }
    }

    @Override
    public final void onPreExecute() {
        activity.loadingDialog.show();
    }
}
