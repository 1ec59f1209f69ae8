/*
 * Updates the network speed screen for a DispatchListener whose target is NetworkSpeedActivity.
 * Kind 0 moves the gauge to speed and updates the download label. Other kinds show the final
 * result using speed and the activity's stored download speed.
 */
package app.handlers;

import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.text.DecimalFormat;

import lantevik.streambox.activity.NetworkSpeedActivity;

public final class SpeedUpdateRunnable implements Runnable {

    public final int kind;
    public final DispatchListener owner;
    public final double speed;

    public SpeedUpdateRunnable(DispatchListener dispatchListener, double speed, int kind) {
        this.kind = kind;
        this.owner = dispatchListener;
        this.speed = speed;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                NetworkSpeedActivity networkSpeedActivity = (NetworkSpeedActivity) this.owner.target;
                DecimalFormat decimalFormat = NetworkSpeedActivity.decimalFormat;
                networkSpeedActivity.setGaugeValue((float) this.speed, true);
                TextView textView = networkSpeedActivity.tvDownload;
                // The label is optional: when tvDownload is null, only the gauge moves.
                if (textView != null) {
                    textView.setText(networkSpeedActivity.getString(R.string.speed_download_label, NetworkSpeedActivity.formatSpeed(this.speed)));
                    return;
                }
                return;
            default:
                NetworkSpeedActivity networkSpeedActivity1 = (NetworkSpeedActivity) this.owner.target;
                // downloadSpeed is the value that DispatchListener.showNetworkSpeed stores on the
                // activity before posting its update.
                networkSpeedActivity1.showResult(this.speed, networkSpeedActivity1.downloadSpeed);
                return;
        }
    }
}
