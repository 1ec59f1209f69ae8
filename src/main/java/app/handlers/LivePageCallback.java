package app.handlers;

import java.util.ArrayList;

import cache.AppState;
import callbacks.ListLoadCallback;
import lantevik.streambox.activity.ExoPlayerLiveActivity;
import model.CatchUpChannel;

/**
 * Result of one live-player page request (ExoPlayerLiveActivity.loadLivePage): the page's
 * channels are appended to AppState.channels (ones already in the list are skipped, since the
 * page estimate can overlap the loaded channels), the next page number is advanced, and paging
 * stops on a failed, empty or short page or when the cached count is reached. Then onLoaded, if
 * any, runs.
 */
public final class LivePageCallback implements ListLoadCallback {

    public final ExoPlayerLiveActivity activity;
    public final Runnable onLoaded;

    public LivePageCallback(ExoPlayerLiveActivity activity, Runnable onLoaded) {
        this.activity = activity;
        this.onLoaded = onLoaded;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResult(String status, ArrayList items) {
        // Cleared before the finishing check, so no request stays marked in flight.
        activity.loadingPage = false;
        if (activity.isFinishing()) {
            return;
        }
        if ("1".equals(status) && items != null && !items.isEmpty()) {
            int before = AppState.channels.size();
            for (Object item : items) {
                CatchUpChannel channel = (CatchUpChannel) item;
                boolean present = false;
                for (Object loaded : AppState.channels) {
                    // A null streamId never matches, so such channels are always added.
                    if (channel.streamId != null && channel.streamId.equals(((CatchUpChannel) loaded).streamId)) {
                        present = true;
                        break;
                    }
                }
                if (!present) {
                    AppState.channels.add(channel);
                }
            }
            // With 50 per page, 120 channels and totalPages 2: max(3, 120/50 + 1) = 3.
            // channelsPerPage must not be zero.
            activity.totalPages = Math.max(activity.totalPages + 1, (AppState.channels.size() / activity.channelsPerPage) + 1);
            // Stops on a short page, a page that added nothing new, or reaching lastState when
            // that is known (above 0).
            activity.allPagesLoaded = items.size() < activity.channelsPerPage
                    || AppState.channels.size() == before
                    || (activity.lastState > 0 && AppState.channels.size() >= activity.lastState);
            if (activity.channelListAdapter != null) {
                activity.channelListAdapter.notifyDataSetChanged();
            }
        } else {
            activity.allPagesLoaded = true;
        }
        // Runs after success and failure alike, but never once the screen is finishing.
        if (onLoaded != null) {
            onLoaded.run();
        }
    }
}
