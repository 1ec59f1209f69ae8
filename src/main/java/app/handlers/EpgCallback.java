/*
 * Receives EPG load results for EPGTwoActivity and renders them in one of two ways chosen by mode.
 * Mode 0 toggles the progress view and passes the whole list to setEpgData. Any other mode shows
 * no progress and fills the title and time views from the first entry only.
 */
package app.handlers;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.util.AppHelper;
import format.FormatUtils;
import model.EpgItem;
import lantevik.streambox.activity.EPGTwoActivity;

public final class EpgCallback implements callbacks.EpgCallback {

    private final int mode;
    private final EPGTwoActivity activity;

    public EpgCallback(EPGTwoActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public void onStart() {
        // Only mode 0 has a start action; other modes give no loading indication.
        switch (mode) {
            case 0 -> activity.progressView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onEnd(ArrayList arrayList) {
        switch (mode) {
            case 0 -> {
                // Skips every view update once the activity is finishing.
                if (!activity.isFinishing()) {
                    activity.progressView.setVisibility(View.GONE);
                    if (!arrayList.isEmpty()) {
                        EPGTwoActivity.setEpgData(activity, arrayList);
                    } else {
                        // An empty result is passed on as null rather than as the empty list.
                        EPGTwoActivity.setEpgData(activity, null);
                    }
                }
            }
            default -> {
                if (!activity.isFinishing()) {
                    if (!arrayList.isEmpty()) {
                        // Only element 0 is read, cast to EpgItem. Both times use the user's
                        // time-format preference and are joined as "start - end".
                        activity.titleText.setText(AppHelper.formatTitle(((EpgItem) arrayList.get(0)).title));
                        activity.timeText.setText(FormatUtils.formatTime(((EpgItem) arrayList.get(0)).start, activity.prefsHelper.isTimeFormat()) + " - " +
                                FormatUtils.formatTime(((EpgItem) arrayList.get(0)).end, activity.prefsHelper.isTimeFormat()));
                    } else {
                        // With no entries, the title shows the no-data string and the time shows a
                        // single dash.
                        activity.titleText.setText(R.string.err_no_data_found);
                        activity.timeText.setText("-");
                    }
                }
            }
        }
    }
}
