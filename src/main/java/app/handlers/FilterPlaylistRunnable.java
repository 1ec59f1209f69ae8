/*
 * Deferred work for the filter screen, chosen by mode. Mode 0 empties the channel list and resets
 * paging, then loads the category at index or first shows the adult lock dialog. Any other mode
 * opens the channel at index.
 */
package app.handlers;

import app.dialogs.AppDialogs;
import app.text.AppUtils;
import lantevik.streambox.activity.FilterPlaylistActivity;

public final class FilterPlaylistRunnable implements Runnable {

    public final int mode;
    public final FilterPlaylistActivity activity;
    public final int index;

    public FilterPlaylistRunnable(FilterPlaylistActivity activity, int index, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.index = index;
    }

    @Override
    public void run() {

        switch (mode) {
            case 0 -> {
                if (!activity.channels.isEmpty()) {
                    activity.channels.clear();
                }

                // All four paging fields are reset, so loadChannels starts again at page 1 on an
                // empty list.
                activity.loading = false;
                activity.isScroll = false;
                activity.endReached = false;
                activity.page = 1;

                // The lock dialog gets a mode 0 FilterPlaylistCallbacks, whose onUnlocked calls
                // loadChannels, so channels load only after the user passes the lock.
                if (AppUtils.isAdultContent(activity.categories.get(index).name)) {
                    AppDialogs.showAdultLockDialog(
                            activity,
                            activity.selectedPosition,
                            new FilterPlaylistCallbacks(activity, 0)
                    );
                } else {
                    activity.loadChannels();
                }
            }
            default -> activity.openChannel(index);
        }
    }
}
