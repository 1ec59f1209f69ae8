/*
 * Runs one of three launcher navigation steps, chosen by the index given at construction. Index 0
 * opens the single-stream screen and 2 opens onboarding, and both finish the launcher. Any other
 * value calls LauncherActivity.openSelectPlayer.
 */
package app.handlers;

import android.content.Intent;

import lantevik.streambox.activity.IptvOnboardingActivity;
import lantevik.streambox.activity.LauncherActivity;
import lantevik.streambox.activity.SingleStreamActivity;

public final class DialogRunnable implements Runnable {
    public final int index;
    public final LauncherActivity activity;

    public DialogRunnable(LauncherActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void run() {
	int actionType = this.index;
	LauncherActivity dialogActivity = this.activity;
	switch(actionType) {
	    case 0: {
		Intent intent = new Intent(dialogActivity, SingleStreamActivity.class);
		// CLEAR_TOP closes any activities above an existing single-stream instance in the task, so
		// that instance is brought forward instead of a second one being stacked.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dialogActivity.startActivity(intent);
		dialogActivity.finish();
        	return;
	    }
	    case 2: {
		dialogActivity.startActivity(new Intent(dialogActivity, IptvOnboardingActivity.class));
		dialogActivity.finish();
		return;
	    }
	    default: {
		// Unlike the other two branches, this one does not call finish on the launcher.
		LauncherActivity.openSelectPlayer(dialogActivity);
		return;
	    }
	}
    }
}
