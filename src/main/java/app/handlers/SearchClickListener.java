/*
 * Click handler for the search screen, where the action code given at construction picks the
 * effect. 0 closes the activity, and any other value runs performSearch.
 */
package app.handlers;

import android.view.View;

import lantevik.streambox.activity.SearchActivity;

public final class SearchClickListener implements View.OnClickListener {
    public final SearchActivity activity;
    public final int action;

    public SearchClickListener(SearchActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                int i = SearchActivity.initialValue;
                activity.finish();
                break;

            default:
                int i2 = SearchActivity.initialValue;
                activity.performSearch();
                break;
        }
    }
}
