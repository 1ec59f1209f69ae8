/*
 * Runs one of two follow-up steps on an AddSingleURLActivity, chosen by the action code given at
 * construction. Action 0 brings back the add button after work ends: it hides the progress bar
 * and, on a TV device, moves focus to the button row. Any other code sets the login type to single
 * stream and opens SingleStreamActivity. AddSingleUrlTask posts action 1 half a second after a
 * successful save.
 */
package app.handlers;

import android.content.Intent;
import android.view.View;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;
import lantevik.streambox.activity.AddSingleURLActivity;
import lantevik.streambox.activity.SingleStreamActivity;

public final class AddSingleUrlRunnable implements Runnable {
    /**
     * Picks the branch in run: 0 restores the add button, and every other value opens the
     * single-stream screen.
     */
    public final int action;
    public final AddSingleURLActivity activity;

    public AddSingleUrlRunnable(AddSingleURLActivity addSingleURLActivity, int action) {
        this.action = action;
        this.activity = addSingleURLActivity;
    }

    @Override
    public final void run() {
        int action = this.action;
        AddSingleURLActivity addSingleURLActivity = this.activity;
        switch (action) {
            case 0: {
                int value = AddSingleURLActivity.defaultValue;
                // Skipped when the activity is finishing, so the views of a closing screen are not
                // touched.
                if (!addSingleURLActivity.isFinishing()) {
                    addSingleURLActivity.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
                    addSingleURLActivity.findViewById(R.id.pb_add).setVisibility(View.GONE);
                    // Only TV devices get the focus move; on other devices focus stays where it
                    // is.
                    if (DeviceUtils.isTvDevice(addSingleURLActivity)) {
                        addSingleURLActivity.findViewById(R.id.ll_btn_add).requestFocus();
                        return;
                    }
                    return;
                }
                return;
            }
            default: {
                int value = AddSingleURLActivity.defaultValue;
                // AddSingleUrlTask sets this same login type before posting action 1, and this
                // branch sets it again right before the new screen starts.
                addSingleURLActivity.playlistLoader.setLoginType("single_stream");
                // This activity is also finished, so back does not return here.
                addSingleURLActivity.startActivity(new Intent(addSingleURLActivity, SingleStreamActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                addSingleURLActivity.finish();
                return;
            }
        }
    }
}
