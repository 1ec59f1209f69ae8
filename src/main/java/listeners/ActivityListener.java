package listeners;

import android.app.Activity;
import android.content.Intent;

import app.dialogs.PlaylistListener;
import lantevik.streambox.activity.UsersListActivity;
import lantevik.streambox.utils.helper.PrefsManager;

/**
 * Confirmed logout from a menu (PromptClickListener 4): the login type is cleared and the user list
 * replaces the whole task, so Back cannot return to the signed-in screens.
 */
public final class ActivityListener implements PlaylistListener {

    public final Activity activity;

    public ActivityListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void logout() {
        // Cleared before the user list starts, so that screen opens with no active login.
        new PrefsManager(activity).setLoginType("none");
        Intent intent = new Intent(activity, UsersListActivity.class);
        // CLEAR_TASK only takes effect together with NEW_TASK. Combined, they drop every activity
        // below the new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.putExtra("from", "");
        activity.startActivity(intent);
        activity.finish();
    }
}
