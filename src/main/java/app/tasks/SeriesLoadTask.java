/*
 * Loads one list of series for SeriesActivity in the background, picking the source by mode:
 * favourites, recents, a top 50, a merged history, or one category page. Favourites and recents
 * come from StreamDatabaseHelper, while the series_order flag, top lists and category pages come
 * from CatalogCache. doInBackground fills items and totalCount, and onPostExecute passes the
 * "0"/"1" result and items to the callback.
 */
package app.tasks;

import java.util.ArrayList;
import java.util.Collections;

import app.handlers.SeriesDataCallback;
import app.text.BackgroundTask;
import comparators.ItemComparator;
import db.PagedResult;
import model.FavouriteItem;
import lantevik.streambox.activity.SeriesActivity;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

/*
 * - SeriesLoadTask.java is responsible for loading TV series data asynchronously
 * for display in an activity.
 * - It supports multiple loading modes controlled by the {@code mode} parameter.
 * - The task loads data from the local {@link CatalogCache} or
 * {@link StreamDatabaseHelper}, based on the specified mode.
 * - It returns the loaded data to the UI via the provided {@link SeriesDataCallback}.
 */
@SuppressWarnings("ALL")
public final class SeriesLoadTask extends BackgroundTask {

    public final CatalogCache dbHelper;
    public final StreamDatabaseHelper historyHelper;

    public final SeriesDataCallback callback;

    public final int mode;
    public final String categoryId;
    public final int categoryIndex;
    public final ArrayList<FavouriteItem> items = new ArrayList<>();
    /**
     * For a category page this is the total from PagedResult, which can exceed items.size(); every
     * other mode sets it to the loaded size.
     */
    public int totalCount;

    public SeriesLoadTask(SeriesActivity activity, int categoryIndex, String catId, int mode, SeriesDataCallback callback) {
        super();
        this.callback = callback;
        this.mode = mode;
        this.categoryId = catId;
        this.categoryIndex = categoryIndex;
        this.dbHelper = new CatalogCache(activity);
        this.historyHelper = new StreamDatabaseHelper(activity);
    }

    @Override
    public final void onPreExecute() {
        callback.onStart();
    }

    @Override
    public final Object doInBackground() {
        try {
            String result = "0";
            // 1: favourites, 2: recent, 3: top 50, 4: merged history, otherwise one category page
            switch (mode) {
                case 1:
                    // Favourites and recents return "1" even when the list is empty.
                    items.addAll(historyHelper.getSeriesStreams("fav_series", dbHelper.getBoolean("series_order")));
                    totalCount = items.size();
                    return "1";
                case 2:
                    items.addAll(historyHelper.getSeriesStreams("recent_series", dbHelper.getBoolean("series_order")));
                    totalCount = items.size();
                    return "1";
                case 3:
                    // The list is sorted with ItemComparator(24) and reversed so the comparator's
                    // last items come first, then cut to 50; e.g. 120 series keep 50. When
                    // series_order is true those 50 are reversed again.
                    ArrayList<FavouriteItem> topList = new ArrayList<>(dbHelper.getSortedSeries());
                    if (!topList.isEmpty()) {
                        Collections.sort(topList, new ItemComparator(24));
                        Collections.reverse(topList);
                        int limit = Math.min(50, topList.size());
                        items.addAll(topList.subList(0, limit));
                        if (Boolean.TRUE.equals(dbHelper.getBoolean("series_order")) && !items.isEmpty()) {
                            Collections.reverse(items);
                        }
                        result = "1";
                        totalCount = items.size();
                        return result;
                    }
                    return result;
                case 4:
                    items.addAll(collectHistory());
                    if (!items.isEmpty()) {
                        totalCount = items.size();
                        result = "1";
                    }
                    return result;
                default:
                    PagedResult<FavouriteItem> pagedResult = dbHelper.loadSeriesPage(categoryId, categoryIndex, Boolean.TRUE.equals(dbHelper.getBoolean("series_order")));
                    items.addAll(pagedResult.items);
                    totalCount = pagedResult.total;
                    // An empty page returns "0" even when the reported total is above zero.
                    if (!items.isEmpty()) return "1";
                    return "0";
            }
        } catch (Exception e) {
            return "0";
        }
    }

    @Override
    public final void onPostExecute(Object o) {
        String s = (String) o;
        // totalCount is pushed to the activity before onResult, so the callback already sees the new
        // count.
        callback.activity.totalCount = this.totalCount;
        callback.onResult(s, items);
    }

    /**
     * Appends each item of mItem whose id is not already in mLib, keeping first-seen order; items
     * added earlier in the loop are checked too, so repeats inside mItem are dropped as well.
     */
    public static void mergeUnique(ArrayList<FavouriteItem> mLib, ArrayList<FavouriteItem> mItem){
        for (FavouriteItem item : mItem) {
            boolean exists = false;

            for (FavouriteItem existing : mLib) {
                if (existing.id.equals(item.id)) {
                    exists = true;
                    break;
                }
            }

            if (!exists) {
                mLib.add(item);
            }
        }
    }

    /**
     * Merges recents, then favourites, then top series, dropping repeated ids, and keeps the first
     * 50; e.g. 30 recents, 20 favourites with 5 repeats and 40 top series give 45 items plus the
     * first 5 new top series.
     */
    public final ArrayList<FavouriteItem> collectHistory() {
        ArrayList<FavouriteItem> result = new ArrayList<>();
        try {
            ArrayList<FavouriteItem> recentList = new ArrayList<>(historyHelper.getSeriesStreams("recent_series", dbHelper.getBoolean("series_order")));
            ArrayList<FavouriteItem> favorites = new ArrayList<>(historyHelper.getSeriesStreams("fav_series", dbHelper.getBoolean("series_order")));
            ArrayList<FavouriteItem> topList = new ArrayList<>(dbHelper.getTopSeries());
            mergeUnique(result, recentList);
            mergeUnique(result, favorites);
            mergeUnique(result, topList);
            if (result.size() > 50) {
                return new ArrayList<>(result.subList(0, 50));
            }
        } catch (Exception e) {
        }
        return result;
    }
}
