package app.handlers;

import android.content.Intent;

import lantevik.streambox.activity.DialogActivity;
import lantevik.streambox.activity.SingleStreamActivity;

public final class DialogRunnable implements Runnable {
    public final int index;
    public final DialogActivity activity;

    public DialogRunnable(DialogActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void run() {
	int actionType = this.index;
	DialogActivity dialogActivity = this.activity;
	switch(actionType) {
	    case 0: {
		int i = DialogActivity.DEFAULT_CODE;
		Intent intent = new Intent(dialogActivity, SingleStreamActivity.class);
		// CLEAR_TOP brings an existing single-stream screen back to the top instead of stacking a
		// second copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		dialogActivity.startActivity(intent);
		dialogActivity.finish();
        	return;
	    }
	    default: {
		DialogActivity.openSelectPlayer(dialogActivity);
		return;
	    }
	}
    }
}
