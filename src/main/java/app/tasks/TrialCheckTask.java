/*
 * Runs the trial-status check for TrialAccountActivity. onPreExecute shows the progress dialog,
 * doInBackground sets status and note, and onPostExecute dismisses the dialog and updates the
 * screen. Because doInBackground returns "0", the user is shown the server-not-connected error.
 */
package app.tasks;

import android.view.View;

import com.nexasystems.iptvplayer.R;

import app.handlers.TrialAccountHolder;

import app.text.BackgroundTask;

import errors.ServerErrorHandler;

import lantevik.streambox.activity.TrialAccountActivity;

/**
 * Checks the trial account status. The remote check is disabled:
 * the task always reports status "0" and fails.
 */
public final class TrialCheckTask extends BackgroundTask {

    public final TrialAccountHolder holder;
    /**
     * status picks the screen layout and note becomes the message text; onPostExecute uses both
     * only when the result is "1".
     */
    public String status = "0";
    public String note = "";

    public TrialCheckTask(TrialAccountHolder holder) {
        this.holder = holder;
    }

    @Override
    public final Object doInBackground() {
        // The remote check is disabled: always report status "0" with a notice.
        status = "0";
        note = "This feature is not available without the original backend.";
        return "0";
    }

    @Override
    public final void onPreExecute()  {
        holder.activity.progressDialog.show();
    }

    @Override
    public final void onPostExecute(Object result) {
        String resultString = (String) result;
        String statusString = this.status;
        String noteString = this.note;

        TrialAccountActivity activity = holder.activity;
        // A finishing activity is left untouched, its dialog included.
        if (activity.isFinishing()){
            return;
        }
        activity.progressDialog.dismiss();

        if (resultString.equals("1")) {
            // Statuses "1" and "2" call bindButton with false and true respectively and use
            // color_setting_5. Any other value clears the login text, hides the action button,
            // shows the saved trial_note and uses color_setting_1.
            switch (statusString) {
                case "1":
                    TrialAccountActivity.bindButton(activity, false);
                    activity.messageView.setTextColor(activity.getColor(R.color.color_setting_5));
                    break;
                case "2":
                    TrialAccountActivity.bindButton(activity, true);
                    activity.messageView.setTextColor(activity.getColor(R.color.color_setting_5));
                    break;
                default:
                    activity.loginTextView.setText("");
                    activity.actionButton.setVisibility(View.GONE);
                    activity.noteView.setVisibility(View.VISIBLE);
                    activity.noteView.setText(activity.prefManager.prefs.getString("trial_note", ""));
                    activity.messageView.setTextColor(activity.getColor(R.color.color_setting_1));
                    break;
            }
            // The note is written for every status, after the branch has set its colour.
            activity.messageView.setText(noteString);
        } else {
            ServerErrorHandler.showError(activity, activity.getString(R.string.err_server_not_connected), false);
        }
    }
}
