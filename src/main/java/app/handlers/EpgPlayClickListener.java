/*
 * Click handler for EPGTwoActivity: action 0 closes the screen, and any other value copies the
 * activity's live list into the shared AppState and starts ExoPlayerLiveActivity at the selected
 * position.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import java.net.CookieManager;
import java.util.ArrayList;

import cache.AppState;
import lantevik.streambox.activity.EPGTwoActivity;
import lantevik.streambox.activity.ExoPlayerLiveActivity;

public final class EpgPlayClickListener implements View.OnClickListener {
    public final int action;
    public final EPGTwoActivity activity;

    public EpgPlayClickListener(EPGTwoActivity ePGTwoActivity, int action) {
        this.action = action;
        this.activity = ePGTwoActivity;
    }

    @Override
    public final void onClick(View view) {
        int action = this.action;
        EPGTwoActivity ePGTwoActivity = this.activity;
        switch (action) {
            case 0:
                CookieManager cookieManager = EPGTwoActivity.cookieManager;
                ePGTwoActivity.finish();
                return;
            default:
                // An empty liveList leaves AppState untouched and starts nothing.
                if (!ePGTwoActivity.liveList.isEmpty()) {
                    // The static AppState fields are set before startActivity, so they are in
                    // place when ExoPlayerLiveActivity starts.
                    AppState.currentIndex = ePGTwoActivity.selectedPosition;
                    ArrayList arrayList = AppState.channels;
                    if (!arrayList.isEmpty()) {
                        // Cleared first, so channels becomes an exact copy of liveList: 3 old
                        // channels and 5 live ones leave 5.
                        arrayList.clear();
                    }
                    arrayList.addAll(ePGTwoActivity.liveList);
                    ePGTwoActivity.startActivity(new Intent(ePGTwoActivity, ExoPlayerLiveActivity.class));
                    return;
                }
                return;
        }
    }
}
