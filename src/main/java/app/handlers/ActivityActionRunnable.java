package app.handlers;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.MultipleScreenActivity;
import lantevik.streambox.activity.NetworkSpeedActivity;
import lantevik.streambox.activity.RadioActivity;
import lantevik.streambox.activity.SettingMultiScreenActivity;
import lantevik.streambox.activity.WebActivity;

/**
 * Delayed action of several screens; kind picks the branch and the type target must have:
 * 0 to 3 retry multi-screen tile one to four (PlayerEventListener), 4 start the network speed test
 * (NetworkSpeedActivity), 8 load the radio list (RadioActivity), 14 end the "saved" state of the
 * multi-screen layout choice (DispatchListener of SettingMultiScreenActivity), 27 restart the app
 * after a payment page reported success (WebActivity); 7, 18, 21, 25 and 26 clear the shared dialog
 * state of a home screen once it is shown (PlaylistActivity, SingleStreamActivity, GlossyActivity,
 * SportsActivity, VUIActivity).
 */
public final class ActivityActionRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public ActivityActionRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
            case 1:
            case 2:
            case 3: {
                // Kinds 0 to 3 need a PlayerEventListener target.
                MultipleScreenActivity activity = ((PlayerEventListener) target).activity;
                // A screen closed during the delay gets no retry.
                if (activity.isFinishing()) {
                    return;
                }
                // Kind 0 replays tile one's own stored stream, and so on through kind 3 for tile
                // four.
                if (kind == 0) {
                    activity.playStreamOne(activity.streamOne);
                } else if (kind == 1) {
                    activity.playStreamTwo(activity.streamTwo);
                } else if (kind == 2) {
                    activity.playStreamThree(activity.streamThree);
                } else {
                    activity.playStreamFour(activity.streamFour);
                }
                return;
            }
            // Kinds 4 and 8 run even if the screen is finishing.
            case 4:
                ((NetworkSpeedActivity) target).startTest();
                return;
            case 8:
                // A new load task is created on every run.
                new RadioLoadTask((RadioActivity) target).execute();
                return;
            case 14: {
                // The target must be a DispatchListener whose target is a
                // SettingMultiScreenActivity.
                SettingMultiScreenActivity activity =
                        (SettingMultiScreenActivity) ((DispatchListener) target).target;
                if (activity.isFinishing()) {
                    return;
                }
                // The spinner is hidden and the label is shown again.
                activity.findViewById(R.id.pb_select).setVisibility(View.GONE);
                activity.findViewById(R.id.tv_select).setVisibility(View.VISIBLE);
                Toast.makeText(activity, activity.getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                return;
            }
            case 27: {
                WebActivity activity = (WebActivity) target;
                // Same restart as the dialog's button: a fresh launcher task, then every activity
                // of this task closes.
                Intent intent = activity.getPackageManager()
                        .getLaunchIntentForPackage(activity.getPackageName());
                // getLaunchIntentForPackage returns null without a launcher activity. In that case
                // the app only closes.
                if (intent != null) {
                    // NEW_TASK with CLEAR_TASK starts the launcher screen in a fresh task with
                    // nothing above it.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    activity.startActivity(intent);
                }
                activity.finishAffinity();
                return;
            }
            // Every kind not matched above, listed or not, needs an Activity target.
            default: {
                Activity activity = (Activity) target;
                if (!activity.isFinishing()) {
                    AppDialogs.clearDialogState(activity);
                }
                return;
            }
        }
    }
}
