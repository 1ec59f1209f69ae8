/*
 * Loads the category list for one content type and passes it to a ListLoadCallback along with a
 * "1" (success) or "0" (failure) flag. Types 1 to 3 read cached category JSON, narrowed by filter
 * ids from StreamDatabaseHelper. Types 4 and 5 build categories from playlist groups, numbering
 * them by position and dropping repeated names. onPreExecute calls callback.onStart and
 * doInBackground fills the shared items list. onPostExecute then hands the flag and that list to
 * callback.onResult.
 */
package app.tasks;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import app.text.BackgroundTask;
import callbacks.ListLoadCallback;
import model.Category;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

public final class CategoryLoadTask extends BackgroundTask {

    public final ListLoadCallback callback;
    public final int type;
    public final CatalogCache dataHelper;
    public final StreamDatabaseHelper databaseHelper;
    /**
     * Filled by doInBackground and read by onPostExecute. It is passed to the callback even with
     * "0", so it can hold entries added before a failure.
     */
    public final ArrayList<Category> items = new ArrayList<>();

    public CategoryLoadTask(Context context, int type, ListLoadCallback callback) {
        this.callback = callback;
        this.type = type;
        dataHelper = new CatalogCache(context);
        databaseHelper = new StreamDatabaseHelper(context);
    }

    @Override
    public void onPreExecute() {
        callback.onStart();
    }

    @Override
    public Object doInBackground() {
        // Each of types 1 to 3 pairs a cached JSON key with a filter key of the same kind (live,
        // movie, series). Any type outside 1 to 5 returns "0" with an empty list.
        switch (type) {
            case 1: {
                try {
                    items.addAll(dataHelper.getCategoriesByIds("json_live_cat", databaseHelper.getFilterIds("filter_live")));
                } catch (Exception ex) {
                    return "0";
                }
                break;
            }
            case 2: {
                try {
                    items.addAll(dataHelper.getCategoriesByIds("json_movie_cat", databaseHelper.getFilterIds("filter_movie")));
                } catch (Exception ex) {
                    return "0";
                }
                break;
            }
            case 3: {
                try {
                    items.addAll(dataHelper.getCategoriesByIds("json_series_cat", databaseHelper.getFilterIds("filter_series")));
                } catch (Exception ex) {
                    return "0";
                }
                break;
            }
            case 4:
            case 5: {
                try {
                    // The ordering step below runs after this loop, so a reversal applies to the
                    // deduplicated list.
                    ArrayList<Category> categories = new ArrayList<>(dataHelper.getPlaylistGroups(type));
                    for (int i = 0; i < categories.size(); i++) {
                        // The id is the group's index in the fetched list, so skipped duplicates
                        // leave gaps. Groups A, B, A, C become A→"0", B→"1", C→"3".
                        String id = String.valueOf(i);
                        String name = categories.get(i).name;
                        boolean exists = false;
                        // The scan is linear over what has been kept, and names are compared
                        // exactly and case-sensitively. The first occurrence of a name wins and
                        // keeps its position.
                        for (int j = 0, itemsSize = items.size(); j < itemsSize; j++) {
                            if (items.get(j).name.equals(name)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            items.add(new Category(id, name));
                        }
                    }
                } catch (Exception e) {
                    return "0";
                }
                break;
            }
            default:
                return "0";
        }
        try {
            // The && short-circuits, so isCategoriesOrdered is only consulted for a non-empty
            // list. A failure there turns the whole result into "0".
            if (!items.isEmpty() && dataHelper.isCategoriesOrdered()) {
                Collections.reverse(items);
            }
        } catch (Exception ex) {
            return "0";
        }
        return "1";
    }

    @Override
    public void onPostExecute(Object obj) {
        // The cast relies on doInBackground only ever returning the strings "1" or "0".
        callback.onResult((String) obj, items);
    }
}
