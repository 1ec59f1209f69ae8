/*
 * Runs one of three reload steps on LiveTvActivity, chosen by mode: a full reset followed by a
 * first-page load, the next page alone, or a category reload.
 */
package app.handlers;

import app.tasks.CategoryLoadTask;
import lantevik.streambox.activity.LiveTvActivity;

public final class LiveTvReloadRunnable implements Runnable {

    private final int mode;
    private final LiveTvActivity activity;

    public LiveTvReloadRunnable(LiveTvActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void run() {
        switch (mode) {
            case 0 -> {
                // Resets every paging flag and sets page to 1 before clearing, so loadFirstPage
                // starts clean and the load-more guard in LiveTvClickListener is open again.
                activity.isOver = false;
                activity.isScroll = false;
                activity.isLoading = false;
                activity.page = 1;
                activity.clearList();
                activity.setLoadingVisible(false);
                activity.loadFirstPage();
            }
            case 1 -> activity.loadNextPage();
            // The category load type is 4 for playlist logins and 1 for any other login; results
            // go to LiveTvLoadListener mode 0.
            default -> new CategoryLoadTask(activity, activity.loginType.equals("playlist") ? 4 : 1, new LiveTvLoadListener(activity,0)).execute();
        }
    }
}
