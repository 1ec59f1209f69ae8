/*
 * Pushes one speed-test reading onto NetworkSpeedActivity. It sets the gauge value and updates the
 * upload and download figures. Once the SpeedReport's progress reaches 100, it also switches the
 * screen to state 4. The activity is taken from the DispatchListener's target, which must be a
 * NetworkSpeedActivity for the cast to succeed.
 */
package app.handlers;

import android.view.View;

import java.text.DecimalFormat;
import java.util.Objects;

import device.DeviceUtils;
import lantevik.streambox.activity.NetworkSpeedActivity;
import speedtest.SpeedReport;

public final class SpeedUpdateRunnable2 implements Runnable {
    public final double download;
    public final SpeedReport gauge;
    public final DispatchListener owner;
    public final float speed;
    public final double upload;

    public SpeedUpdateRunnable2(DispatchListener dispatchListener, float speed, double upload, double download, SpeedReport report) {
        this.owner = dispatchListener;
        this.speed = speed;
        this.upload = upload;
        this.download = download;
        this.gauge = report;
    }

    @Override
    public final void run() {
        NetworkSpeedActivity activity = (NetworkSpeedActivity) this.owner.target;
        DecimalFormat decimalFormat = NetworkSpeedActivity.decimalFormat;
        activity.setGaugeValue(this.speed, true);
        // Both figures are updated on every reading, before the completion check.
        activity.updateSpeed(upload, download);
        // At 100 % or more the test counts as done and the screen moves to state 4.
        if (gauge.progress >= 100.0f) {
            activity.setState(4);
            // On TV devices only, ActivityRunnable action 6 is posted through the action button's
            // own queue, so it runs after work already queued on the main thread.
            if (DeviceUtils.isTvDevice(activity)) {
                View view = activity.actionButton;
                Objects.requireNonNull(view);
                view.post(new ActivityRunnable(view, 6));
            }
        }
    }
}
