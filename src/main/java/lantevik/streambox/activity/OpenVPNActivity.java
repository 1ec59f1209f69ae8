package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.account.ActivityCallback;
import app.handlers.InsetsPaddingListener;
import app.handlers.OpenVpnClickListener;
import app.util.AppHelper;

import errors.ServerErrorHandler;

import model.OpenVpnProfile;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.VpnProfileStore;

import screen.ActivityUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Adds an OpenVPN profile from a picked .ovpn file or from a URL, with its user name and password,
 * and saves it in VpnProfileStore. Connecting hands the profile to the VPN app by intent
 * (AppHelper.connectVpn).
 */
public class OpenVPNActivity extends BaseActivity {

    public static final int defaultValue;
    public EditText usernameField;
    public EditText passwordField;
    public EditText urlField;
    public View fileButton;
    public ActivityResultLauncher<Intent> filePicker;
    public VpnProfileStore profileStore;
    /** "app" when opened from inside the app (settings), "" from the sign-in screens. */
    public String from = "";
    /** Config downloaded in URL mode. */
    public String vpnConfig = "";
    /** Config read from the picked file. */
    public String configData = "";

    static {
        defaultValue = 0;
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_open_vpn;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(28));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        String fromExtra = getIntent().getStringExtra("from");
        // A missing extra becomes "", so the equals checks on from never see null.
        from = fromExtra == null ? "" : fromExtra;

        boolean isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(new OpenVpnClickListener(this, 4));
        // On TV the arrow is hidden; the remote's Back key reaches the same listener (4) through
        // onKeyDown.
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        profileStore = new VpnProfileStore(this);
        // Registered in onCreate because androidx only allows registering before the activity is
        // started; registering later throws.
        filePicker = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new ActivityCallback(this, 9));

        usernameField = findViewById(R.id.et_username);
        passwordField = findViewById(R.id.et_password);
        urlField = findViewById(R.id.et_url);
        fileButton = findViewById(R.id.btn_browse);

        findViewById(R.id.btn_mode_file).setOnClickListener(new OpenVpnClickListener(this, 0));
        findViewById(R.id.btn_mode_url).setOnClickListener(new OpenVpnClickListener(this, 1));
        findViewById(R.id.btn_connect).setOnClickListener(new OpenVpnClickListener(this, 2));
        fileButton.setOnClickListener(new OpenVpnClickListener(this, 3));
        findViewById(R.id.btn_help).setOnClickListener(new OpenVpnClickListener(this, 5));

        // The user list is offered only on the sign-in path; inside the app Back returns instead.
        View listUsers = findViewById(R.id.btn_list_users);
        listUsers.setOnClickListener(new OpenVpnClickListener(this, 6));
        listUsers.setVisibility(from.equals("app") ? View.GONE : View.VISIBLE);

        // File mode first.
        findViewById(R.id.ll_browse).setVisibility(View.VISIBLE);
        findViewById(R.id.ll_url).setVisibility(View.GONE);

        if (isTv) {
            // D-pad focus starts on the file mode button, matching the mode shown first.
            findViewById(R.id.btn_mode_file).requestFocus();
        }
    }

    /** Adds a profile to the saved list; name only labels the message (file or URL source). */
    public final void saveProfile(String username, String password, String config, String name) {
        OpenVpnProfile profile = new OpenVpnProfile();
        profile.config = config;
        profile.username = username;
        profile.password = password;
        // The new profile goes at the end of the saved list; nothing checks for an equal profile
        // already there, so saving twice keeps two entries.
        ArrayList<OpenVpnProfile> profiles = profileStore.getProfiles();
        profiles.add(profile);
        // The whole list is written back as one JSON string; apply() changes the in-memory
        // preferences at once and writes to disk in the background.
        profileStore.prefs.edit()
                .putString("open_vpn_profiles", profileStore.gson.toJson(profiles))
                .apply();
        ServerErrorHandler.showError(this, getString(R.string.vpn_profile_saved, name), false);
    }

    /** Hands the profile to the VPN app. */
    public final void connect(String config, String username, String password) {
        // Argument order here is config, user name, password, unlike saveProfile's user name,
        // password, config.
        AppHelper.connectVpn(this, config, username, password);
    }

    /** Reads the whole stream as UTF-8 text. */
    public static String readStream(InputStream inputStream) throws IOException {
        // Reads to end of stream and holds the whole content in memory. This method does not close
        // the stream; readConfig's try-with-resources does.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int read;
        while ((read = inputStream.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        // Bytes that are not valid UTF-8 come out as replacement characters rather than an error.
        return out.toString(StandardCharsets.UTF_8.name());
    }

    /** Reads the picked file; an unreadable or empty file throws, so the caller shows it invalid. */
    public final String readConfig(Uri uri) throws IOException {
        try (InputStream inputStream = getContentResolver().openInputStream(uri)) {
            // openInputStream can return null when the provider fails; try-with-resources skips
            // closing a null resource, so the check can sit inside it.
            if (inputStream == null) {
                throw new IOException("cannot open " + uri);
            }
            String config = readStream(inputStream);
            // A file of only whitespace counts as empty.
            if (config.trim().isEmpty()) {
                throw new IOException("empty config");
            }
            return config;
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            // Listener 4 is given a null view here, so it must not read its argument.
            if (i == KeyEvent.KEYCODE_BACK) {
                // Back goes where the back button goes.
                new OpenVpnClickListener(this, 4).onClick(null);
                return true;
            }
            if (i == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }
}
