/*
 * Routes clicks from LiveTvActivity controls by the mode fixed at construction. Mode 0 closes the
 * screen, mode 1 loads the next page and mode 2 opens the filter dialog. Mode 3 opens search, and
 * any other mode launches category filtering.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.FilterCategoriesActivity;
import lantevik.streambox.activity.LiveTvActivity;
import lantevik.streambox.activity.SearchActivity;

public final class LiveTvClickListener implements View.OnClickListener {

    private final int mode;
    private final LiveTvActivity activity;

    public LiveTvClickListener(LiveTvActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0 -> activity.finish();
            case 1 -> {
                // Loads more only when isPage is 0 and no load is running or already finished.
                // Boolean.TRUE.equals treats a null flag as false instead of throwing.
                if (activity.isPage == 0 && !Boolean.TRUE.equals(activity.isOver) && !Boolean.TRUE.equals(activity.isLoading)) {
                    activity.isLoadMoreClicked = true;
                    // Setting isLoading before the request turns a second tap into a no-op until
                    // the flag is reset, as LiveTvReloadRunnable's mode 0 does.
                    activity.isLoading = true;
                    activity.isScroll = true;
                    activity.setLoadingVisible(true);
                    activity.loadNextPage();
                }
            }
            case 2 -> AppDialogs.showFilterDialog(activity, 1, new LiveTvListener(activity,5));
            case 3 -> {
                Intent intent = new Intent(activity, SearchActivity.class);
                // The "page" extra tells the search screen which list to search: playlist logins
                // get "LivePlaylist", all others get "Live".
                if (activity.loginType.equals("playlist")) {
                    intent.putExtra("page", "LivePlaylist");
                } else {
                    intent.putExtra("page", "Live");
                }
                activity.startActivity(intent);
            }
            default -> {
                Intent i = new Intent(activity, FilterCategoriesActivity.class);
                i.putExtra("cat_type","live");
                // Launched through the activity's result launcher so the chosen categories are
                // delivered back to the activity.
                activity.filterLauncher.launch(i);
            }
        }
    }
}
