/*
 * Handles clicks on SingleStreamActivity's buttons, with one action per mode: 0 opens settings, 1
 * opens notifications and 2 opens downloads. Any other mode logs out by setting login_type to
 * "none" in the app's private preferences, then returns to SelectPlayerActivity and closes this
 * screen.
 */
package app.handlers;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import lantevik.streambox.activity.DownloadActivity;
import lantevik.streambox.activity.NotificationsActivity;
import lantevik.streambox.activity.SelectPlayerActivity;
import lantevik.streambox.activity.SettingActivity;
import lantevik.streambox.activity.SingleStreamActivity;

public final class SingleStreamClickListener implements View.OnClickListener {
    public final int mode;
    public final SingleStreamActivity activity;

    public SingleStreamClickListener(SingleStreamActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;

            case 1:
                activity.startActivity(new Intent(activity, NotificationsActivity.class));
                break;

            case 2:
                activity.startActivity(new Intent(activity, DownloadActivity.class));
                break;

            default:
                activity.getApplicationContext();
                SharedPreferences.Editor prefEdit = activity.getSharedPreferences(
                        "com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE).edit();
                prefEdit.putString("login_type", "none");
                // apply updates the in-memory preferences at once and writes to disk later, so the
                // next screen already reads "none".
                prefEdit.apply();
                Intent selectPlayer = new Intent(activity, SelectPlayerActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP closes any activities above an existing
                // SelectPlayerActivity in the task, and finish() then removes this screen as well.
                selectPlayer.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                selectPlayer.putExtra("from", "");
                activity.startActivity(selectPlayer);
                activity.finish();
                break;
        }
    }
}
