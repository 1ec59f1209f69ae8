/*
 * Dispatches clicks on the series list screen by mode: closing it, loading the next page, showing
 * the filter dialog, opening search, or opening category filtering with a result. Load-more sets
 * flags on SeriesActivity that SeriesDataCallback reads and clears when the page arrives.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import app.dialogs.AppDialogs;

import lantevik.streambox.activity.FilterCategoriesActivity;
import lantevik.streambox.activity.SearchActivity;
import lantevik.streambox.activity.SeriesActivity;

public final class SeriesClickListener implements View.OnClickListener {

    public final int mode;
    public final SeriesActivity activity;

    public SeriesClickListener(SeriesActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {

            // ── case 0: back ──────────────────────────────────────────────────────
            case 0:
                activity.finish();
                break;

            // ── case 1: load more ─────────────────────────────────────────────────
            case 1:
                SeriesActivity act1 = activity;
                // Load-more runs only when sortType is 0, loadingFlag has not marked the end of
                // the list, and endFlag shows no page in flight. A null flag counts as unset.
                if (act1.sortType == 0 &&
                        !Boolean.TRUE.equals(act1.loadingFlag) &&
                        !Boolean.TRUE.equals(act1.endFlag)) {
                    // endFlag blocks repeat taps until SeriesDataCallback resets it. errorFlag
                    // TRUE makes that callback append to the existing adapter, and searching asks
                    // it to scroll to the first new item.
                    act1.endFlag   = Boolean.TRUE;
                    act1.errorFlag = Boolean.TRUE;
                    act1.searching = true;
                    act1.updateLoadMore(true);
                    act1.fetchSeries();
                }
                break;

            // ── case 2: show filter dialog ────────────────────────────────────────
            case 2:
                AppDialogs.showFilterDialog(
                        activity, 3, new SeriesCallbacks(activity, 5));
                break;

            // ── case 3: open search ───────────────────────────────────────────────
            case 3:
                Intent intent3 = new Intent(activity, SearchActivity.class);
                intent3.putExtra("page", "Series");
                activity.startActivity(intent3);
                break;

            // ── case 4: open filter categories ────────────────────────────────────
            default:
                // The intent is launched through resultLauncher so this screen gets a result back.
                // "series" matches one branch of the categoryType switch in CategoryLoadTask.
                Intent intent4 = new Intent(activity, FilterCategoriesActivity.class);
                intent4.putExtra("cat_type", "series");
                activity.resultLauncher.launch(intent4);
                break;
        }
    }
}
