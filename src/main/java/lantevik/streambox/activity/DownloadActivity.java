package lantevik.streambox.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import app.account.ActivityCallback;
import app.handlers.ActionClickListener;
import app.handlers.DownloadScanTask;
import app.handlers.WindowInsetsApplier;
import device.DeviceUtils;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;
import model.DownloadItem;
import ui.LoadingDialog;

/**
 * The finished downloads: DownloadScanTask joins the download_movie / download_episode rows with
 * the files under the external "temp" folder into downloadList and shows them in DownloadAdapter
 * (a row click plays the file through ClickHandler 13). Below Android 13 the storage permission is
 * asked first; ActivityCallback 4 runs the scan once it is granted.
 */
public class DownloadActivity extends BaseActivity {

    public final ArrayList<DownloadItem> downloadList = new ArrayList<>();
    public StreamDatabaseHelper dbHelper;
    public LoadingDialog progressDialog;
    public RecyclerView recyclerView;
    public FrameLayout emptyView;
    public ActivityResultLauncher<String> permissionLauncher;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Landscape is requested before super.onCreate, so the screen is landscape from its first
        // frame.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new WindowInsetsApplier(3));
        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 4));
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.iv_back_page).setVisibility(View.GONE);
        }

        dbHelper = new StreamDatabaseHelper(this);
        progressDialog = new LoadingDialog(this, false);
        emptyView = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.rv);
        // The grid has 4 columns on a TV and 3 on other devices.
        recyclerView.setLayoutManager(new GridLayoutManager(this, DeviceUtils.isTvDevice(this) ? 4 : 3));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // Registered in onCreate, before the activity starts, as the result API requires.
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new ActivityCallback(this, 4));

        // The scan runs here only when the files can be read now. Otherwise ActivityCallback 4
        // starts it after a grant, so it is never started twice.
        if (Boolean.TRUE.equals(checkPermission())) {
            new DownloadScanTask(this).execute();
        }
    }

    /**
     * TRUE when the files can be read now; otherwise the request is launched and FALSE returned,
     * and ActivityCallback 4 starts the scan on a grant. From Android 13 on the app reads its own
     * external files dir without a permission.
     */
    public final Boolean checkPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return Boolean.TRUE;
        }
        // On Android 10 to 12 the read permission is asked. Below Android 10 the write permission
        // is asked, which also grants reading.
        String permission = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
                ? Manifest.permission.READ_EXTERNAL_STORAGE
                : Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
            // The launcher is registered in onCreate before the first call, so checkPermission
            // must not run before that registration.
            permissionLauncher.launch(permission);
            return Boolean.FALSE;
        }
        return Boolean.TRUE;
    }

    /** The list, or row_empty when nothing was downloaded. */
    public final void updateEmptyView() {
        if (!downloadList.isEmpty()) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Old children are removed first, so repeated calls show a single empty row.
            emptyView.removeAllViews();
            // The row is inflated without a parent, so the layout params of its root are dropped.
            @SuppressLint("InflateParams")
            View empty = LayoutInflater.from(this).inflate(R.layout.row_empty, null);
            // Only the main message of row_empty is shown.
            empty.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyView.addView(empty);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes on the key-down event only, so the key-up event does not act a second time.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed only while it is showing, before the window goes away.
        if (progressDialog != null && progressDialog.dialog != null && progressDialog.dialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
