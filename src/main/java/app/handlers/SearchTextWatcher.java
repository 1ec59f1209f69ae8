/*
 * Serves seven screens with one watcher. The constructor stores the screen as Object together with
 * a mode, and onTextChanged casts the screen by that mode, so a mode that does not match the
 * screen's class throws a ClassCastException on the first keystroke. Modes 0 and 2 create a
 * DelayedBlackPantherRunnable on the loader or adapter the first time and reuse it on later
 * keystrokes. Mode 1 calls the loader's own filter. Modes 3 to 6 go through the category adapter's
 * getFilter.
 */
package app.handlers;

import android.text.Editable;
import android.text.TextWatcher;

import app.ui.DelayedBlackPantherRunnable;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CatchUpLiveActivity;
import lantevik.streambox.activity.CategoriesActivity;
import lantevik.streambox.activity.FilterActivity;
import lantevik.streambox.activity.FilterPlaylistActivity;
import lantevik.streambox.activity.MovieActivity;
import lantevik.streambox.activity.SeriesActivity;

/**
 * Filters a screen's side list by name while the search box is typed in. Mode picks the screen:
 * 0 CatchUpActivity, 1 CatchUpLiveActivity (channels), 2 CategoriesActivity, 3 FilterActivity,
 * 4 FilterPlaylistActivity, 5 MovieActivity, 6 SeriesActivity. A screen whose list is not built yet
 * ignores the text.
 */
public final class SearchTextWatcher implements TextWatcher {

    /**
     * Typed as Object because the seven screens share no common type that exposes these lists.
     */
    public final Object activity;
    /**
     * Any value other than 0 to 5 falls into the default branch and is treated as a
     * SeriesActivity.
     */
    public final int mode;

    public SearchTextWatcher(Object activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null sequence becomes an empty query, so the filters always receive a string.
        String query = s == null ? "" : s.toString();
        switch (mode) {
            case 0: {
                CatchUpActivity host = (CatchUpActivity) activity;
                if (host.dataLoader != null) {
                    // Created once and stored on the loader, so every later keystroke goes to the
                    // same instance.
                    if (host.dataLoader.folderListener == null) {
                        host.dataLoader.folderListener = new DelayedBlackPantherRunnable(host.dataLoader, 0);
                    }
                    host.dataLoader.folderListener.filter(query);
                }
                break;
            }
            case 1: {
                CatchUpLiveActivity host = (CatchUpLiveActivity) activity;
                if (host.dataLoader != null) {
                    host.dataLoader.filter(query);
                }
                break;
            }
            case 2: {
                CategoriesActivity host = (CategoriesActivity) activity;
                if (host.adapter != null) {
                    // Same lazy creation as mode 0, but stored on the categories adapter.
                    if (host.adapter.folderListener == null) {
                        host.adapter.folderListener = new DelayedBlackPantherRunnable(host.adapter, 0);
                    }
                    host.adapter.folderListener.filter(query);
                }
                break;
            }
            case 3: {
                FilterActivity host = (FilterActivity) activity;
                if (host.categoryAdapter != null) {
                    host.categoryAdapter.getFilter().filter(query);
                }
                break;
            }
            case 4: {
                FilterPlaylistActivity host = (FilterPlaylistActivity) activity;
                if (host.adapterCategory != null) {
                    host.adapterCategory.getFilter().filter(query);
                }
                break;
            }
            case 5: {
                MovieActivity host = (MovieActivity) activity;
                if (host.categoryAdapter != null) {
                    host.categoryAdapter.getFilter().filter(query);
                }
                break;
            }
            // Covers mode 6 and every unlisted mode.
            default: {
                SeriesActivity host = (SeriesActivity) activity;
                if (host.categoryAdapter != null) {
                    host.categoryAdapter.getFilter().filter(query);
                }
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
