/*
 * Routes the catch-up category screen's list callbacks back into navigation. Selecting a position
 * is forwarded to the activity's adapter. Clicking an item reads the category at that position
 * from activity.items and starts the live catch-up screen with the category's id and name. The
 * listener keeps no state of its own beyond the activity.
 */
package app.handlers;

import android.content.Intent;

import model.Category;
import lantevik.streambox.activity.CatchUpActivity;
import lantevik.streambox.activity.CatchUpLiveActivity;

import app.ui.OnPositionSelectedListener;
import listener.EpisodeSelectListener;

public final class CatchUpListener implements EpisodeSelectListener, OnPositionSelectedListener {

    public final CatchUpActivity activity;

    public CatchUpListener(CatchUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPositionSelected(int position) {
        this.activity.catchUpAdapter.showInterstitial(position);
    }

    @Override
    public void onItemClick(int position) {
        // The position must be valid in items; the category id and name go to the live
        // catch-up screen as extras.
        Intent intent = new Intent(this.activity, CatchUpLiveActivity.class);
        intent.putExtra("cat_id", ((Category) this.activity.items.get(position)).id);
        intent.putExtra("cat_name", ((Category) this.activity.items.get(position)).name);
        this.activity.startActivity(intent);
    }
}
