/*
 * Shows the landscape sign-in form for a username, password and server URL. onCreate styles the
 * window and theme background, then records whether the screen was opened from the stream screen,
 * then wires the views. Click and editor-action listeners are built with this activity, and its
 * fields are public so code outside the class can reach the input views, database helper,
 * preferences and loading dialog. setLoading switches the add button between its icon and its
 * progress bar. Back has two paths: the dispatcher callback returns to the home screen once when
 * opened from the stream screen, and a back key-down opens the exit dialog.
 */
package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import app.handlers.ClickHandler;
import app.handlers.EditorActionListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.SignInClickListener;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import app.dialogs.AppDialogs;

import ui.LoadingDialog;
import androidx.core.view.ViewCompat;

import base.BaseActivity;


import device.DeviceUtils;

public class SignInActivity extends BaseActivity {

    public StreamDatabaseHelper dbHelper;
    public PrefsManager prefManager;
    public LoadingDialog progressDialog;
    /**
     * Read once in onCreate to choose the eye icon, so the screen starts with the "visibility off"
     * drawable.
     */
    public boolean passwordVisible = false;
    /**
     * Starts true and becomes false only when the launching intent's "from" extra equals "stream";
     * the back callback reads it and sets it back to true after one redirect.
     */
    public boolean isNotFromStream = true;
    public EditText userNameField;
    public EditText passwordField;
    public EditText urlField;
    /** Where focus goes after the password's next/done action: the sign-in button. */
    public View nextField;
    public static final int defaultValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in;
    }

    /**
     * When true, the iv_add icon is shown and the pb_add bar is hidden, and on a TV the add button
     * takes focus so the D-pad lands on it. When false, the two views swap: the icon is hidden and
     * the progress bar is shown.
     */
    public void setLoading(boolean isLoading) {
        if (isLoading) {
            findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
            findViewById(R.id.pb_add).setVisibility(View.GONE);
            if (DeviceUtils.isTvDevice(this)) {
                findViewById(R.id.ll_btn_add).requestFocus();
            }
        } else {
            findViewById(R.id.iv_add).setVisibility(View.GONE);
            findViewById(R.id.pb_add).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(18));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);
        ActivityUtils.setupScreen(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        // Clears any tint on the form container so its background drawable keeps its own colours
        // over the theme background.
        findViewById(R.id.form_content).setBackgroundTintList(null);

        String from = getIntent().getStringExtra("from");
        if (from != null && from.equals("stream")) {
            isNotFromStream = false;
        }

        progressDialog = new LoadingDialog(SignInActivity.this, false);
        prefManager = new PrefsManager(SignInActivity.this);
        dbHelper = new StreamDatabaseHelper(SignInActivity.this);

        userNameField = findViewById(R.id.et_user_name);
        passwordField = findViewById(R.id.et_login_password);
        urlField = findViewById(R.id.et_url);
        ImageView visibilityIcon = findViewById(R.id.iv_visibility);
        visibilityIcon.setImageResource(passwordVisible ? R.drawable.ic_login_visibility : R.drawable.ic_login_visibility_off);
        visibilityIcon.setOnClickListener(new ClickHandler(4, this, visibilityIcon));

        nextField = findViewById(R.id.ll_btn_add);
        // These listeners differ only in the integer they are given (0 to 3), which is what tells
        // their actions apart.
        findViewById(R.id.ll_btn_add).setOnClickListener(new SignInClickListener(this, 0));
        findViewById(R.id.ll_btn_m3u_playlist).setOnClickListener(new SignInClickListener(this, 1));
        findViewById(R.id.btn_list_users).setOnClickListener(new SignInClickListener(this, 2));

        findViewById(R.id.btn_vpn)
                .setOnClickListener(new SignInClickListener(this, 3));

        // The "is_oven" preference defaults to true, so the VPN button stays visible until that
        // key is stored as false.
        findViewById(R.id.btn_vpn)
                .setVisibility(Boolean.TRUE.equals(prefManager.prefs.getBoolean("is_oven", true)) ? View.VISIBLE : View.GONE);

        // Hidden with no listener attached, so the button can never be used on this screen.
        findViewById(R.id.btn_lines).setVisibility(View.GONE);

        passwordField.setOnEditorActionListener(new EditorActionListener(this, 9));

        // On a TV the user name field takes focus so D-pad input starts at the first field.
        if (DeviceUtils.isTvDevice(SignInActivity.this)) {
            userNameField.requestFocus();
        }

        // When opened from the stream screen, back reopens it (the theme's home screen, the home
        // of the "stream" login type) with CLEAR_TOP instead
        // of finishing, then resets the flag so the next back finishes this screen.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (!isNotFromStream) {
                    startActivity(
                            new Intent(getApplicationContext(), AppUtils.getHomeScreen(SignInActivity.this))
                                    .setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK)
                                    .putExtra("from", "SignIn")
                    );
                    isNotFromStream = true;
                } else {
                    finish();
                }
            }
        };
        // Passing this activity as owner ties the callback to its lifecycle, so the dispatcher
        // drops it when the activity is destroyed.
        getOnBackPressedDispatcher().addCallback(this, callback);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button press
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The key-down is consumed and super is not called, so the exit dialog appears instead
            // of the default back handling for a back key delivered here.
            AppDialogs.showExitDialog(this);
            return true; // Consume the event so that the default back press behavior does not occur
        }
        return super.onKeyDown(keyCode, event);
    }

}
