/*
 * Groups SeriesActivity's callbacks in one class. In onItemSelected, kind 1 passes the position to
 * seriesLoader.showInterstitial and any other kind switches the category. The other callbacks
 * behave the same for every kind. An activity result with RESULT_OK and data recreates the screen.
 * An item click opens series details. Unlocking calls fetchSeries. A refresh selects the current
 * category again.
 */
package app.handlers;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import app.dialogs.ListSelectionListener;
import app.dialogs.PermissionRequester;
import app.ui.ItemActionListener;
import app.ui.ItemLongClickListener;
import lantevik.streambox.activity.DetailsSeriesActivity;
import lantevik.streambox.activity.SeriesActivity;
import listener.EpisodeSelectListener;
import model.FavouriteItem;

public final class SeriesCallbacks implements ItemActionListener, EpisodeSelectListener, ListSelectionListener,
        ActivityResultCallback<ActivityResult>, PermissionRequester, ItemLongClickListener {

    public final int kind;
    public final SeriesActivity activity;

    public SeriesCallbacks(SeriesActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {
        switch (this.kind) {
            case 1:
                activity.seriesLoader.showInterstitial(position);
                return;
            default:
                var host = activity;
                // Selecting the current category again does nothing; onRefresh is the way to reload
                // it.
                if (host.selectedCategory != position) {
                    host.selectCategory(position);
                    return;
                }
        }
    }

    @Override
    public void onActivityResult(ActivityResult result) {
        var ar = result;
        var host = activity;
        // The result needs both an OK code and a non-null data intent; a cancelled result, or one
        // without data, leaves the screen as it is.
        if (ar.getResultCode() == Activity.RESULT_OK && ar.getData() != null) {
            host.recreate();
        }
    }

    @Override
    public void onItemClick(int position) {
        var host = activity;
        var intent = new Intent(host, DetailsSeriesActivity.class);
        // Position indexes host.seriesItems, and each entry is cast to FavouriteItem. The four
        // extras use the same keys SearchItemClick sends to DetailsSeriesActivity.
        intent.putExtra("series_id", ((FavouriteItem) host.seriesItems.get(position)).id);
        intent.putExtra("series_name", ((FavouriteItem) host.seriesItems.get(position)).name);
        intent.putExtra("series_rating", ((FavouriteItem) host.seriesItems.get(position)).rating);
        intent.putExtra("series_cover", ((FavouriteItem) host.seriesItems.get(position)).cover);
        host.startActivity(intent);
    }

    @Override
    public void onUnlocked() {
        var host = activity;
        host.fetchSeries();
    }

    @Override
    public void onRefresh() {
        var host = activity;
        // Calling selectCategory with the current index skips the same-position check in
        // onItemSelected, so the category reloads.
        host.selectCategory(host.selectedCategory);
    }
}
