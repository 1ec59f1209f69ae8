/*
 * Handles the two buttons of the trial account screen by mode: 0 returns to UsersListActivity, and
 * any other mode requests a trial account. The activity's apiHelper builds the request from the
 * add_trial action and trialUsername. AccountLoginTask runs it with a TrialAccountHolder wrapping
 * the activity.
 */
package app.handlers;

import network.NetworkUtils;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.tasks.AccountLoginTask;

import lantevik.streambox.activity.TrialAccountActivity;
import lantevik.streambox.activity.UsersListActivity;

public final class TrialAccountClickListener implements View.OnClickListener {

    public final int mode;
    public final TrialAccountActivity activity;

    public TrialAccountClickListener(TrialAccountActivity activity, int mode) {
        this.mode     = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        switch (mode) {

            // ── case 0: open users list screen ────────────────────────────────────
            case 0:
                int value0 = TrialAccountActivity.defaultValue;
                Intent intent0 = new Intent(activity, UsersListActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing
                // UsersListActivity in the task, and finish then closes this screen as well.
                intent0.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent0);
                activity.finish();
                break;

            // ── case 1: check connectivity → fetch trial account ─────────────────
            default:
                int value1 = TrialAccountActivity.defaultValue;
                // Without a network connection, only a short toast is shown and no request is
                // made.
                if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity,
                            activity.getString(R.string.err_internet_not_connected),
                            Toast.LENGTH_SHORT).show();
                } else {
                    new AccountLoginTask(
                            new TrialAccountHolder(activity),
                            activity.apiHelper.buildMultipartRequest(
                                    "add_trial", activity.trialUsername, "")).execute();
                }
                break;
        }
    }
}
