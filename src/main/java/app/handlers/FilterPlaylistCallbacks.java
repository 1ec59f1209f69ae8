/*
 * Routes list, refresh and unlock callbacks for the playlist filter screen, with the behaviour
 * chosen by a mode that is fixed at construction. In mode 2, selecting an item posts a mode 1
 * FilterPlaylistRunnable, which opens that channel. In any other mode, the selected channel's
 * stream_id goes back to the caller and the activity finishes. onRefresh posts a mode 0 runnable
 * for selectedPosition, which resets paging and reloads.
 */
package app.handlers;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import app.ui.ItemActionListener;
import app.dialogs.ListSelectionListener;
import app.ui.ItemSelectionCallback;
import app.dialogs.PermissionRequester;
import lantevik.streambox.activity.FilterPlaylistActivity;

public final class FilterPlaylistCallbacks
        implements ItemSelectionCallback,
        PermissionRequester,
        ListSelectionListener,
        ItemActionListener {

    /**
     * Fixed at construction; FilterPlaylistRunnable creates a mode 0 instance to pass to the adult
     * lock dialog.
     */
    public final int mode;
    public final FilterPlaylistActivity activity;

    public FilterPlaylistCallbacks(FilterPlaylistActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onItemSelected(int position) {

        switch (mode) {

            // A zero delay still queues the runnable on the main looper, so the channel opens
            // after this callback has returned rather than inside it.
            case 2 -> new Handler(Looper.getMainLooper()).postDelayed(
                    new FilterPlaylistRunnable(activity, position, 1),
                    0
            );

            default -> {
                // position must be a valid index into activity.channels, or get throws before any
                // result is set.
                Intent intent = new Intent();
                intent.putExtra(
                        "stream_id",
                        activity.channels.get(position).streamId
                );
                // The result is set before finish() so that the caller receives it.
                activity.setResult(FilterPlaylistActivity.RESULT_OK, intent);
                activity.finish();
            }
        }
    }

    @Override
    public void onRefresh() {
        new Handler(Looper.getMainLooper()).postDelayed(
                new FilterPlaylistRunnable(activity, activity.selectedPosition, 0),
                0
        );
    }
    /**
     * Runs once the adult lock lets the user through (mode 0 on a category switch, mode 3 on the
     * first category): the channels of the unlocked category are loaded.
     */
    @Override
    public void onUnlocked() {
        // Every mode reaches the default branch, so an unlock always loads channels.
        switch (mode) {
            default -> activity.loadChannels();
        }
    }
}
