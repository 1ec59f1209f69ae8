/*
 * Collects a playlist name plus either a local file or a URL, switching between the two input
 * panels with a radio group. onCreate builds the loading dialog and the cache, database and
 * preferences helpers, and picks the starting mode by device type. It then tags five click targets
 * with listener indices 0 to 4 and registers a permission launcher and a result launcher whose
 * callbacks work on this activity's public fields. setBrowseMode keeps isBrowseMode and the panels
 * in step, setAddLoading swaps the add icon for a progress bar, and clearBrowseSelection resets
 * the chosen file.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;


import app.handlers.BackPressCallback;
import app.handlers.PlaylistClickListener;
import app.handlers.PlaylistPickerCallback;
import app.handlers.WindowInsetsApplier;

import screen.ActivityUtils;

import device.DeviceUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.CatalogCache;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import app.dialogs.AppDialogs;

import androidx.core.view.ViewCompat;
import ui.LoadingDialog;

import base.BaseActivity;

public class AddPlaylistActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        View themeBg = findViewById(R.id.theme_bg);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier(1);
        ViewCompat.setOnApplyWindowInsetsListener(themeBg, insetsApplier);

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applyTvMode(this);
        ActivityUtils.applyKeepScreenOn(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        progressDialog = new LoadingDialog(this, false);
        appHelper = new CatalogCache(this);
        dbHelper = new StreamDatabaseHelper(this);
        playlistLoader = new PrefsManager(this);

        etAnyName = findViewById(R.id.et_any_name);
        etUrl = findViewById(R.id.et_url);
        btnBrowse = findViewById(R.id.btn_browse);
        tvBrowse = findViewById(R.id.tv_browse);
        RadioGroup rgGroup = findViewById(R.id.rg);

        // TV devices start in URL mode with focus on the name field, and other devices start in
        // file-browse mode. The radio check and setBrowseMode are set together so the checked
        // button matches the visible panel.
        if(DeviceUtils.isTvDevice(this)){
            etAnyName.requestFocus();
            rgGroup.check(R.id.rd_2);
            setBrowseMode(false);
        }else {
            rgGroup.check(R.id.rd_1);
            setBrowseMode(true);
        }

        findViewById(R.id.rd_1).setOnClickListener(new PlaylistClickListener(this, 0));
        findViewById(R.id.rd_2).setOnClickListener(new PlaylistClickListener(this, 1));
        findViewById(R.id.ll_btn_add).setOnClickListener(new PlaylistClickListener(this, 2));
        findViewById(R.id.btn_list_users).setOnClickListener(new PlaylistClickListener(this, 3));
        btnBrowse.setOnClickListener(new PlaylistClickListener(this, 4));

        // Both launchers are registered in onCreate because the Activity Result API only accepts
        // registration before the activity is started; registering later throws. With the
        // RequestPermission contract, the first callback receives whether the permission was
        // granted.
        browseLauncher = registerForActivityResult(
                new ActivityResultContracts.RequestPermission(),
                new PlaylistPickerCallback(this, 0)
        );

        pickLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                new PlaylistPickerCallback(this, 1)
        );

        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(this, 2));
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key-down is consumed and opens an exit dialog, so a back key press never closes
        // this screen through the default path.
        if (event.getAction() ==  KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            AppDialogs.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private static final int defaultValue = R.layout.activity_sign_in_playlist;
    @Override
    public final int getLayoutId() {
        return defaultValue;
    }

    public ActivityResultLauncher browseLauncher;
    public ActivityResultLauncher pickLauncher;

    /**
     * An empty string means no file is chosen, and clearBrowseSelection puts it back to that
     * value.
     */
    public String selectedPath = "";

    public StreamDatabaseHelper dbHelper;
    public CatalogCache appHelper;
    public PrefsManager playlistLoader;
    public LoadingDialog progressDialog;

    public EditText etAnyName, etUrl;
    public TextView btnBrowse, tvBrowse;

    /**
     * This boxed flag changes only through setBrowseMode; true means the file panel is shown and
     * the URL panel is hidden.
     */
    public Boolean isBrowseMode = true;

    // MIME types of M3U playlists
    public static final String[] mimeTypes =
            {"audio/mpegurl", "audio/x-mpegurl", "application/x-mpegurl", "application/vnd.apple.mpegurl"};

    /**
     * Set loading status
     */
    public final void setAddLoading(boolean isFinish){
        // true ends loading: the icon returns, the progress bar goes, and on TV focus returns to
        // the add button so the remote can use it again. false shows the progress bar in place of
        // the icon.
        if (isFinish){
            findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
            findViewById(R.id.pb_add).setVisibility(View.GONE);
            if(DeviceUtils.isTvDevice(this)) {
                findViewById(R.id.ll_btn_add).requestFocus();
            }
        }else {
            findViewById(R.id.iv_add).setVisibility(View.GONE);
            findViewById(R.id.pb_add).setVisibility(View.VISIBLE);
        }
    }

    public final void setBrowseMode(boolean isBrowse) {
        isBrowseMode = isBrowse;
        // The two panels are always opposite: true shows ll_browse and hides ll_url, and false
        // does the reverse.
        findViewById(R.id.ll_browse).setVisibility(isBrowse ? View.VISIBLE : View.GONE);
        findViewById(R.id.ll_url).setVisibility(isBrowse ? View.GONE : View.VISIBLE);
    }

    public final void clearBrowseSelection() {
        selectedPath = "";
        tvBrowse.setText("");
        // The button first gets the danger background, then a post with delay 0 queues the normal
        // background behind the current main-thread work, so the swap happens on a later loop pass
        // rather than inline.
        btnBrowse.setBackgroundResource(R.drawable.focused_btn_danger);
        new Handler(Looper.getMainLooper()).postDelayed(() -> btnBrowse.setBackgroundResource(R.drawable.focused_btn), 0);
    }
}
