/*
 * Handles clicks on the network speed screen: index 0 closes it, and any other index starts a
 * speed test. A start is refused while the activity's state is 2 or 3. With no connection it shows
 * an error and sets state 5. Otherwise it zeroes the speed and gauge, sets state 2 and schedules
 * the activity's sampleTask on its handler.
 */
package app.handlers;

import android.os.Handler;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.text.DecimalFormat;

import errors.ServerErrorHandler;
import lantevik.streambox.activity.NetworkSpeedActivity;
import network.NetworkUtils;

public final class SpeedTestClickListener implements View.OnClickListener {

	public final int index;
	public final NetworkSpeedActivity activity;

    public SpeedTestClickListener(NetworkSpeedActivity activity, int index) {
	this.index = index;
	this.activity = activity;
    }

    @Override
    public void onClick(View view) {
	int i = this.index;
	NetworkSpeedActivity networkSpeedActivity = this.activity;
	switch(i) {
	    case 0: {
		DecimalFormat decimalFormat = NetworkSpeedActivity.decimalFormat;
		networkSpeedActivity.finish();
		return;
	    }
	    default: {
		ActivityActionRunnable stopTestAndSampleTask = networkSpeedActivity.sampleTask;
	        Handler handler = networkSpeedActivity.handler;
		int state = networkSpeedActivity.state;
		// States 2 and 3 both count as a test in progress, so taps during a test only show a
		// message.
		if (state == 2 || state == 3) {
		    ServerErrorHandler.showError(networkSpeedActivity, networkSpeedActivity.getString(R.string.speed_test_in_progress), false);
		} else if (!NetworkUtils.isConnected(networkSpeedActivity)) {
		    ServerErrorHandler.showError(networkSpeedActivity, networkSpeedActivity.getString(R.string.err_internet_not_connected), false);
		    networkSpeedActivity.setState(5);
		} else {
		    // The speed and gauge are reset before the state changes, so a new run never starts
		    // from the previous result.
		    networkSpeedActivity.speed = 0.0;
		    networkSpeedActivity.setGaugeValue(0.0f, false);
		    networkSpeedActivity.setState(2);
		    // Removing the task first means only one copy of sampleTask is pending on this
		    // handler. It then runs 500 ms later.
		    handler.removeCallbacks(stopTestAndSampleTask);
		    handler.postDelayed(stopTestAndSampleTask, 500);
		}
		return;
	    }
	}
    }
}
