package app.handlers;

import android.view.View;

import java.util.ArrayList;

import callbacks.ListLoadCallback;
import lantevik.streambox.activity.LiveTvActivity;

/**
 * Load results of the live TV screen: kind 0 the category list, any other kind one channel page.
 * Results that arrive once the screen is finishing are dropped.
 */
public final class LiveTvLoadListener implements ListLoadCallback {

    public final int kind;
    public final LiveTvActivity activity;

    public LiveTvLoadListener(LiveTvActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        switch (kind) {
            // Kind 0 blocks with the dialog. Page loads show the bar only while no channel is
            // loaded, so later pages do not flash it.
            case 0 -> activity.loadingDialog.show();
            default -> {
                if (activity.streamList.isEmpty()) {
                    activity.progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onResult(String status, ArrayList list) {
        if (activity.isFinishing()) return;
        switch (kind) {
            case 0 -> {
                activity.loadingDialog.dismiss();
                activity.categoryProgressBar.setVisibility(View.GONE);
                // A failed load still shows favourites and recents for server logins; a playlist
                // with no groups shows the empty view.
                if (status.equals("1")) {
                    activity.setCategories(list);
                } else {
                    activity.setCategories(new ArrayList());
                }
                // With no categories, the results view shows at once.
                if (activity.categories.isEmpty()) {
                    activity.showResults();
                }
            }
            default -> activity.onPageLoaded(status, list);
        }
    }
}
