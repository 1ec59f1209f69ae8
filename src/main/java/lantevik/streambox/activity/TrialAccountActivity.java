/*
 * Shows the landscape trial-account screen. onCreate builds a trial username from "WIXOS" and the
 * upper-cased ANDROID_ID and displays it. When online, it starts TrialCheckTask with a
 * TrialAccountHolder wrapping this activity. bindButton later sets the action button's label and
 * makes it clickable, using the public view fields that onCreate assigns before the task starts.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import app.handlers.InsetsPaddingListener;
import app.handlers.TrialAccountClickListener;
import app.handlers.TrialAccountHolder;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import ui.LoadingDialog;
import androidx.core.view.ViewCompat;

import app.tasks.TrialCheckTask;

import errors.ServerErrorHandler;

import network.NetworkUtils;

import base.BaseActivity;

public class TrialAccountActivity extends BaseActivity {

    public AdManager apiHelper;
    public StreamDatabaseHelper dbHelper;
    public PrefsManager prefManager;
    public LoadingDialog progressDialog;
    public TextView messageView;
    public LinearLayout actionButton;
    public TextView loginTextView;
    public TextView noteView;
    /**
     * Holds "N/A" until onCreate builds the real name from the device id.
     */
    public String trialUsername = "N/A";
    public static final int defaultValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in_trial;
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(22));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);
        ActivityUtils.setupScreen(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        progressDialog = new LoadingDialog(this, false);
        apiHelper = new AdManager(this);
        prefManager = new PrefsManager(this);
        dbHelper = new StreamDatabaseHelper(this);

        findViewById(R.id.btn_list_users).setOnClickListener(new TrialAccountClickListener(this, 0));

        // For example, an id of "a1b2c3" gives the username "WIXOSA1B2C3".
        trialUsername = "WIXOS" + Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID).toUpperCase();
        ((TextView) findViewById(R.id.tv_user_name)).setText(trialUsername);

        // These views must be assigned before the trial check starts, because bindButton reads
        // loginTextView and actionButton.
        messageView = findViewById(R.id.tv_msg);
        loginTextView = findViewById(R.id.tv_login_text);
        actionButton = findViewById(R.id.ll_btn_add);
        noteView = findViewById(R.id.tv_msg_note);

        // Offline, only an error is shown: the action button keeps its layout visibility and gets
        // no listener.
        if (NetworkUtils.isNetworkAvailable(this)) {
            TrialAccountHolder trialAccountHolder = new TrialAccountHolder(this);
            apiHelper.buildMultipartRequest("get_trial", trialUsername, "");
            new TrialCheckTask(trialAccountHolder).execute();
        } else {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
        }
    }

    /**
     * When isButton is true, the label is the create-trial text; otherwise it is the login-trial
     * text.
     */
    public static void bindButton(TrialAccountActivity trialAccountActivity, boolean isButton) {
        if (isButton) {
            trialAccountActivity.loginTextView.setText(trialAccountActivity.getString(R.string.create_trial_account));
        } else {
            trialAccountActivity.loginTextView.setText(trialAccountActivity.getString(R.string.login_trial_account));
        }

        // Either way the button is made visible and gets the same listener (code 1), so the label
        // alone tells the two cases apart.
        trialAccountActivity.actionButton.setVisibility(View.VISIBLE);
        trialAccountActivity.actionButton.setOnClickListener(new TrialAccountClickListener(trialAccountActivity, 1));
    }

}
