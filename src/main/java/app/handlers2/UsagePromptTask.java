/*
 * Runs one of two posted jobs for OneUIActivity: mode 0 clears dialog state, and any other mode
 * may show a usage support prompt. The prompt appears only after ScreenTracker has refreshed the
 * stored total and that total reaches its threshold. Even then it appears only while a review has
 * not been requested or the license status is not active. Its buttons are built from the options
 * that still apply and reach the dialog through a holder filled just before it is shown.
 */
package app.handlers2;

import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;
import java.util.Iterator;

import androidx.appcompat.app.AlertDialog;

import app.dialogs.AppDialogs;
import app.handlers.ClickHandler;
import app.ui2.PromptClickListener;
import app.usage.PromptDismissListener;
import app.usage.PromptOption;
import tracking.ScreenTracker;
import lantevik.streambox.activity.ui.OneUIActivity;

public final class UsagePromptTask implements Runnable {
    public final int mode;
    public final OneUIActivity activity;

    public UsagePromptTask(OneUIActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int i = this.mode;
        OneUIActivity activity = this.activity;
        switch (i) {
            case 0:
                // Skipped for a finishing activity, so no dialog work is done on a closing screen.
                if (!activity.isFinishing()) {
                    AppDialogs.clearDialogState(activity);
                }
                return;
            default:
                if (activity.isFinishing()) {
                    return;
                }
                // Offer review and support options once the tracked usage time reaches the threshold
                SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("com.example.app_usage_support_prompt", 0);
                // Refreshed before the total is read, so the comparison sees the latest tracked
                // time; a missing total counts as 0.
                ScreenTracker.refresh(activity);
                long j = sharedPreferences.getLong("total_usage_ms", 0L);
                if (j >= ScreenTracker.getUsageThreshold(activity)) {
                    activity.getApplicationContext();
                    SharedPreferences sharedPreferences1 = activity.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", 0);
                    sharedPreferences1.edit();
                    boolean z = activity.getApplicationContext().getSharedPreferences("app_review", 0).getBoolean("review_requested", false);
                    // A missing license status defaults to the empty string, which is not
                    // "active", so the support option is offered. The comparison ignores case, so
                    // "ACTIVE" also counts.
                    boolean equalsIgnoreCase = "active".equalsIgnoreCase(sharedPreferences1.getString("license_status", ""));
                    // When the review was requested and the license is active, nothing is shown;
                    // otherwise at least one option is added, so the dialog never has an empty
                    // button list.
                    if (!z || !equalsIgnoreCase) {
                        ArrayList arrayList = new ArrayList();
                        if (!z) {
                            arrayList.add(new PromptOption(activity.getString(R.string.usage_support_prompt_review), new PromptClickListener(activity, 1)));
                        }
                        if (!equalsIgnoreCase) {
                            arrayList.add(new PromptOption(activity.getString(R.string.usage_support_prompt_support), new PromptClickListener(activity, 2)));
                        }
                        // A one-element holder handed to each button's handler before the dialog
                        // exists. It is filled just before show(), so the dialog is in place by
                        // the time a click can arrive.
                        AlertDialog[] dialogHolderArr = {null};
                        // Density converts dp to pixels: at density 2.0 the sides get 48 px, the
                        // top 24 px and each button's top margin 20 px; at 1.5 they get 36, 18 and
                        // 15.
                        int round = Math.round(24 * activity.getResources().getDisplayMetrics().density);
                        int round2 = Math.round(12 * activity.getResources().getDisplayMetrics().density);
                        int round3 = Math.round(activity.getResources().getDisplayMetrics().density * 10);
                        LinearLayout linearLayout = new LinearLayout(activity);
                        // 1 is vertical orientation and the bottom padding is 0; the layout params
                        // -1 and -2 mean match-parent width and wrap-content height.
                        linearLayout.setOrientation(1);
                        linearLayout.setPadding(round, round2, round, 0);
                        TextView textView = new TextView(activity);
                        textView.setText(R.string.usage_support_prompt_message);
                        textView.setTextSize(16.0f);
                        linearLayout.addView(textView, new LinearLayout.LayoutParams(-1, -2));
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            PromptOption promptOption = (PromptOption) it.next();
                            Button button = new Button(activity);
                            button.setAllCaps(false);
                            button.setText(promptOption.label);
                            button.setOnClickListener(new ClickHandler(27, dialogHolderArr, promptOption));
                            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                            layoutParams.topMargin = round3;
                            linearLayout.addView(button, layoutParams);
                        }
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity, R.style.ThemeDialog);
                        alertDialogBuilder.setTitle(R.string.usage_support_prompt_title);
                        // The later button has no listener, so it only closes the dialog; the
                        // dismiss listener runs however the dialog is closed.
                        AlertDialog.Builder negativeButton = alertDialogBuilder.setView(linearLayout).setNegativeButton(R.string.usage_support_prompt_later, null);
                        negativeButton.setOnDismissListener(new PromptDismissListener());
                        AlertDialog create = negativeButton.create();
                        dialogHolderArr[0] = create;
                        create.show();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
