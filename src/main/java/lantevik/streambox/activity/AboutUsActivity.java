/*
 * Shows a landscape about screen. onCreate applies edge-to-edge insets, window and TV settings and
 * the theme background, fills six labels, and attaches listeners to the back icon and the email,
 * domain and contact rows. A hardware back key-down is finished directly in onKeyDown, while back
 * events that do not arrive as key presses go through the dispatcher callback. The home key is
 * routed to AppUtils.navigateToHome.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import app.handlers.BackPressCallback;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;


import app.handlers.AboutUsClickListener;
import app.handlers.WindowInsetsApplier;

import screen.ActivityUtils;

import device.DeviceUtils;

import lantevik.streambox.utils.helper.AppUtils;

import androidx.core.view.ViewCompat;

import base.BaseActivity;

public class AboutUsActivity extends BaseActivity {

    @SuppressLint("SetTextI18n")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Orientation is requested before super.onCreate so the screen is set up in landscape from
        // the start instead of rotating after its views exist.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        View themeBg = findViewById(R.id.theme_bg);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier(0);
        ViewCompat.setOnApplyWindowInsetsListener(themeBg, insetsApplier);

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applyTvMode(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new AboutUsClickListener(this, 3));
        // On TV devices the back icon is removed from the layout, so the remote's back key in
        // onKeyDown becomes the way out; the listener set just above stays attached.
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }
        tvCompany = findViewById(R.id.tv_company);
        tvEmail = findViewById(R.id.tv_email);
        tvWebsite = findViewById(R.id.tv_website);
        tvContact = findViewById(R.id.tv_contact);
        tvAppDescription = findViewById(R.id.tv_app_des);
        tvVersion = findViewById(R.id.tv_version);

        tvCompany.setText("Example Studio");
        tvEmail.setText("contact@studio.example");
        tvWebsite.setText("https://studio.example".replace("https://", ""));
        tvContact.setText("+1 555 0100");
        // The description comes from the app name resource, so it follows localisation, unlike the
        // fixed literals around it.
        tvAppDescription.setText(getString(R.string.app_name));
        tvVersion.setText("15.1.32tv");

        // The three rows share one listener class and each gets its own integer tag (0, 1, 2),
        // with 3 already taken by the back icon.
        findViewById(R.id.ll_email).setOnClickListener(new AboutUsClickListener(this, 0));
        findViewById(R.id.ll_domain).setOnClickListener(new AboutUsClickListener(this, 1));
        findViewById(R.id.ll_contact).setOnClickListener(new AboutUsClickListener(this, 2));

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 1));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only ACTION_DOWN is matched, and returning true consumes the key, so the default back
        // handling for this key press is not started.
        if (event.getAction() ==  KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        else if (event.getAction() == KeyEvent.ACTION_DOWN &&  keyCode == KeyEvent.KEYCODE_HOME) {
            AppUtils.navigateToHome(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * This class never calls setContentView, and getLayoutId is the only place it names its layout
     * resource.
     */
    private static final int defaultValue = R.layout.activity_about_us;
    @Override
    public final int getLayoutId() {
        return defaultValue;
    }

    public TextView tvCompany, tvEmail, tvWebsite, tvContact, tvAppDescription, tvVersion;
}
