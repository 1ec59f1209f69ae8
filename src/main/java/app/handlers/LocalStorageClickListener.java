/*
 * Handles two buttons of the local-storage screen, chosen by the action code given at
 * construction. Action 0 opens the system video picker through the activity's launcher. Any other
 * value sets login_type to "none" and returns to SelectPlayerActivity.
 */
package app.handlers;

import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.MediaStore;
import android.view.View;

import lantevik.streambox.activity.LocalStorageActivity;
import lantevik.streambox.activity.SelectPlayerActivity;

public final class LocalStorageClickListener implements View.OnClickListener {

    public final int action;
    public final LocalStorageActivity activity;
    public LocalStorageClickListener(LocalStorageActivity activity, int action) {
        this.action   = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The picker opens only when checkPermission returns true; otherwise this click
                // does nothing further.
                if (activity.checkPermission()) {
                    Intent intent = new Intent(
                            Intent.ACTION_PICK,
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    );
                    activity.launcher.launch(intent);
                }
                break;
            default:
                // Mode 0 is MODE_PRIVATE. apply updates the in-memory preferences at once and
                // writes to disk in the background.
                SharedPreferences.Editor editor = activity.getSharedPreferences(
                        "com.nexasystems.iptvplayer_sp_lantevik", 0).edit();
                editor.putString("login_type", "none");
                editor.apply();
                Intent intent = new Intent(activity, SelectPlayerActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing SelectPlayerActivity
                // in the task, and finish() removes this one as well.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
