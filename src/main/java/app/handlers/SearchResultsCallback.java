/*
 * Handles the start and end of a search load for SearchActivity, with the kind deciding which
 * adapter shows the results. onStart shows the progress bar and hides the empty view and the list.
 * onResult hides the progress bar. With a result of "1" and at least one item it installs an
 * adapter; otherwise it shows the empty state and a no-data error. Kind 0 builds a
 * SearchResultAdapter with a series handler, kind 1 one with a movie handler, and any other kind a
 * LiveRadioAdapter with a live-channel handler.
 */
package app.handlers;

import android.content.Context;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import callbacks.ListLoadCallback;
import errors.ServerErrorHandler;
import app.ui.ItemLongClickListener;
import app.ui.ItemSelectListener;
import app.ui.LiveRadioAdapter;
import app.ui.SearchResultAdapter;
import lantevik.streambox.activity.SearchActivity;

public final class SearchResultsCallback implements ListLoadCallback {

    public final int kind;
    public final SearchActivity activity;

    public SearchResultsCallback(SearchActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onResult(String serverResult, ArrayList items) {
        int i = this.kind;
        var host = activity;
        switch (i) {
            case 0:
                // Nothing is touched once the activity is finishing, because the load can end
                // after the user has left.
                if (!host.isFinishing()) {
                    host.progressBar.setVisibility(View.GONE);
                    // Only a serverResult of exactly "1" counts as success, and serverResult must
                    // not be null.
                    if (serverResult.equals("1")) {
                        // A successful call with no items looks the same as a failure: the empty
                        // state plus the no-data error.
                        if (items.isEmpty()) {
                            host.setEmptyState(Boolean.TRUE);
                            ServerErrorHandler.showError(host, host.getString(R.string.err_no_data_found), false);
                        } else {
                            // The cast chooses the adapter constructor that takes an
                            // ItemLongClickListener; SearchItemClick kind 1 opens series details.
                            var adapter = new SearchResultAdapter((Context) host, items, (ItemLongClickListener) new SearchItemClick(host, items, 1));
                            host.resultList.setAdapter(adapter);
                            host.setEmptyState(Boolean.FALSE);
                        }
                    } else {
                        ServerErrorHandler.showError(host, host.getString(R.string.err_no_data_found), false);
                        host.setEmptyState(Boolean.TRUE);
                    }
                    return;
                }
                return;
            case 1:
                if (!host.isFinishing()) {
                    host.progressBar.setVisibility(View.GONE);
                    if (serverResult.equals("1")) {
                        if (items.isEmpty()) {
                            host.setEmptyState(Boolean.TRUE);
                            ServerErrorHandler.showError(host, host.getString(R.string.err_no_data_found), false);
                        } else {
                            // Here the cast chooses the ItemSelectListener constructor, and kind 2
                            // opens movies.
                            var adapter2 = new SearchResultAdapter((Context) host, items, (ItemSelectListener) new SearchItemClick(host, items, 2));
                            host.resultList.setAdapter(adapter2);
                            host.setEmptyState(Boolean.FALSE);
                        }
                    } else {
                        ServerErrorHandler.showError(host, host.getString(R.string.err_no_data_found), false);
                        host.setEmptyState(Boolean.TRUE);
                    }
                    return;
                }
                return;
            default:
                if (!host.isFinishing()) {
                    host.progressBar.setVisibility(View.GONE);
                    if (serverResult.equals("1")) {
                        if (items.isEmpty()) {
                            host.setEmptyState(Boolean.TRUE);
                            ServerErrorHandler.showError(host, host.getString(R.string.err_no_data_found), false);
                        } else {
                            // Kind 0 is the live-channel path that fills AppState before starting
                            // the player.
                            var adapter3 = new LiveRadioAdapter(host, items, new SearchItemClick(host, items, 0));
                            host.resultList.setAdapter(adapter3);
                            host.setEmptyState(Boolean.FALSE);
                        }
                    } else {
                        // The order is reversed from the empty-list branch, but both end with the
                        // empty state shown and the error displayed.
                        ServerErrorHandler.showError(host, host.getString(R.string.err_no_data_found), false);
                        host.setEmptyState(Boolean.TRUE);
                    }
                    return;
                }
                return;
        }
    }

    @Override
    public final void onStart() {
        int i = this.kind;
        var host = activity;
        switch (i) {
            case 0:
                // Every kind resets the views the same way, so results or an empty message from an
                // earlier search are hidden while the new one loads.
                host.progressBar.setVisibility(View.VISIBLE);
                host.emptyContainer.setVisibility(View.GONE);
                host.resultList.setVisibility(View.GONE);
                return;
            case 1:
                host.progressBar.setVisibility(View.VISIBLE);
                host.emptyContainer.setVisibility(View.GONE);
                host.resultList.setVisibility(View.GONE);
                return;
            default:
                host.progressBar.setVisibility(View.VISIBLE);
                host.emptyContainer.setVisibility(View.GONE);
                host.resultList.setVisibility(View.GONE);
        }
    }
}
