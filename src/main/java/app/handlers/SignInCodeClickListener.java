/*
 * Handles the activation code screen's buttons by action code. Action 0 checks the code and, with
 * a network connection, starts a DeviceCodeTask whose result goes to DispatchListener code 11.
 * Action 1 moves on to SelectPlayerActivity, and any other code opens OpenVPNProfileActivity. Both
 * navigation cases clear the stack above the target, pass an empty "from" extra and finish this
 * screen.
 */
package app.handlers;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

import network.NetworkUtils;
import app.tasks.DeviceCodeTask;
import app.text.AppUtils;
import lantevik.streambox.activity.OpenVPNProfileActivity;
import lantevik.streambox.activity.SelectPlayerActivity;
import lantevik.streambox.activity.SignInCodeActivity;

public final class SignInCodeClickListener implements View.OnClickListener {
    public final SignInCodeActivity activity;
    public final int action;

    public SignInCodeClickListener(SignInCodeActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // The old error is cleared so a corrected code no longer shows it.
                activity.activationCodeField.setError(null);
                View focusView = null;
                boolean error = false;

                // Only an empty field fails. The code is not trimmed, so a code of only spaces
                // passes.
                if (TextUtils.isEmpty(activity.activationCodeField.getText().toString())) {
                    activity.activationCodeField.setError(AppUtils.highlightText(activity.getString(R.string.err_cannot_empty)));
                    focusView = activity.activationCodeField;
                    error = true;
                }

                // On an error, focus moves to the field and nothing else happens. Without a
                // network, a short toast is shown and no request is made.
                if (error) {
                    if (focusView != null) {
                        focusView.requestFocus();
                    }
                } else if (!NetworkUtils.isNetworkAvailable(activity)) {
                    Toast.makeText(activity, activity.getString(R.string.err_internet_not_connected), Toast.LENGTH_SHORT).show();
                } else {
                    // The request is built by apiHelper.buildMultipartRequest from the action name
                    // get_activation_code, an empty second argument and the typed code.
                    new DeviceCodeTask(new DispatchListener(activity, 11), activity.apiHelper.buildMultipartRequest("get_activation_code", "", activity.activationCodeField.getText().toString())).execute();
                }
                break;
            case 1:
                Intent intentSkip = new Intent(activity, SelectPlayerActivity.class);
                intentSkip.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intentSkip.putExtra("from", "");
                activity.startActivity(intentSkip);
                activity.finish();
                break;

            default:
                Intent intent = new Intent(activity, OpenVPNProfileActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("from", "");
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
