/*
 * Opens the catch-up programme guide for a tapped channel: onItemClick takes the CatchUpChannel at
 * the tapped position in the live activity's items list and passes its stream id, name and icon as
 * extras to CatchUpEpgActivity.
 */
package app.handlers;

import android.content.Intent;

import listener.EpisodeSelectListener;
import model.CatchUpChannel;
import lantevik.streambox.activity.CatchUpEpgActivity;
import lantevik.streambox.activity.CatchUpLiveActivity;

public final class CatchUpChannelClickListener implements EpisodeSelectListener {

    public final CatchUpLiveActivity activity;

    public CatchUpChannelClickListener(CatchUpLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(int position) {
        Intent intent = new Intent(activity, CatchUpEpgActivity.class);
        // Each entry of items is cast to CatchUpChannel, and an out-of-range position throws
        // before any activity starts.
        intent.putExtra("stream_id",   ((CatchUpChannel) activity.items.get(position)).streamId);
        intent.putExtra("stream_name", ((CatchUpChannel) activity.items.get(position)).name);
        intent.putExtra("stream_icon", ((CatchUpChannel) activity.items.get(position)).icon);
        activity.startActivity(intent);
    }
}
