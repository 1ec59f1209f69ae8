/*
 * Shows the landscape activation-code sign-in screen. onCreate styles the window and background,
 * creates the loading dialog, API helper, preferences and database helpers, and hands the add,
 * user-list and VPN buttons to SignInCodeClickListener instances built with this activity. The
 * code itself is read from the public activationCodeField, which is wired to no listener here.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.activity.OnBackPressedCallback;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import app.handlers.InsetsPaddingListener;
import app.handlers.SignInCodeClickListener;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import ui.LoadingDialog;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import device.DeviceUtils;

public class SignInCodeActivity extends BaseActivity {

    public StreamDatabaseHelper dbHelper;
    public PrefsManager prefManager;
    public LoadingDialog progressDialog;
    public AdManager apiHelper;
    public EditText activationCodeField;
    public static final int defaultValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in_code;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(19));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);
        ActivityUtils.setupScreen(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        progressDialog = new LoadingDialog(SignInCodeActivity.this, false);
        apiHelper = new AdManager(SignInCodeActivity.this);
        prefManager = new PrefsManager(SignInCodeActivity.this);
        dbHelper = new StreamDatabaseHelper(SignInCodeActivity.this);

        activationCodeField = findViewById(R.id.et_activation_code);

        // The three listeners differ only by the integer passed (0, 1, 2), which separates the
        // add, user-list and VPN actions.
        findViewById(R.id.ll_btn_add).setOnClickListener(new SignInCodeClickListener(this, 0));

        findViewById(R.id.btn_list_users).setOnClickListener(new SignInCodeClickListener(this, 1));

        findViewById(R.id.btn_vpn)
                .setOnClickListener(new SignInCodeClickListener(this, 2));

        // The VPN button is visible unless the "is_oven" preference is stored as false; a missing
        // key counts as true.
        findViewById(R.id.btn_vpn)
                .setVisibility(Boolean.TRUE.equals(prefManager.prefs.getBoolean("is_oven", true)) ? View.VISIBLE : View.GONE);

        // On a TV the code field gets focus at once so the remote can type into it.
        if (DeviceUtils.isTvDevice(SignInCodeActivity.this)) {
            activationCodeField.requestFocus();
        }


        // Back only finishes this screen; this class overrides no key handling.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

}
