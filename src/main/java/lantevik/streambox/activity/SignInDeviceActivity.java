/*
 * Shows a landscape sign-in screen keyed to this device's ANDROID_ID. onCreate shows the id as
 * text and as a QR code, then asks the server for the users tied to that id. The request goes
 * through DeviceCodeTask with DispatchListener (code 12), and the result is judged against the
 * public deviceItems list. updateEmptyState decides between the list and an empty-state row once
 * that list is known; offline, it runs at once with the list still empty. The same id string is
 * displayed, encoded into the QR image and sent as the request's third argument.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.handlers.DispatchListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.SignInDeviceClickListener;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AdManager;
import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import ui.LoadingDialog;
import androidx.core.view.ViewCompat;

import app.tasks.DeviceCodeTask;

import com.google.zxing.WriterException;

import network.NetworkUtils;

import errors.ServerErrorHandler;

import base.BaseActivity;

public class SignInDeviceActivity extends BaseActivity {

    public StreamDatabaseHelper dbHelper;
    public PrefsManager prefManager;
    public LoadingDialog progressDialog;
    public AdManager apiHelper;
    public RecyclerView deviceList;
    public ArrayList deviceItems;
    public ProgressBar progressBar;
    public FrameLayout emptyView;
    public ImageView qrCodeView;
    /**
     * Holds "N/A" only until onCreate replaces it with the Settings.Secure ANDROID_ID.
     */
    public String deviceId = "N/A";
    public static final int defaultValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_sign_in_device;
    }

    @SuppressLint("HardwareIds")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(20));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);
        ActivityUtils.setupScreen(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        progressDialog = new LoadingDialog(this, false);

        // This read is the reason for the HardwareIds suppression on onCreate.
        deviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ((TextView) findViewById(R.id.tv_device_id)).setText(deviceId);

        qrCodeView = findViewById(R.id.iv_qr_code);
        String qrCodeData = deviceId;
        // If the layout has no iv_qr_code view, QR generation is skipped entirely and the rest of
        // onCreate carries on.
        if (qrCodeView != null) {
            // One dimension value is used for both width and height, so both the matrix and the
            // bitmap are square.
            int size = getResources().getDimensionPixelSize(R.dimen._100sdp);
            Bitmap qrCodeBitmap;
            try {
                BitMatrix bitMatrix = ActivityUtils.encodeQrCode(
                        size,
                        size,
                        qrCodeData
                );

                // The bitmap has the same size as the matrix, so each matrix cell maps to exactly
                // one pixel with no scaling.
                qrCodeBitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);

                // Pixels are set one at a time, so the cost grows with the square of the size; for
                // example, a 200-pixel size means 40,000 get and setPixel calls.
                for (int x = 0; x < size; x++) {
                    for (int y = 0; y < size; y++) {
                        // BitMatrix.get reads the packed bit of column x in row y (its row
                        // words and bits are private in the library).
                        boolean isBlack = bitMatrix.get(x, y);
                        qrCodeBitmap.setPixel(x, y, isBlack ? Color.BLACK : Color.WHITE);
                    }
                }
            } catch (WriterException e) {
                // An encoding failure leaves the bitmap null, which hides the image view below
                // instead of showing a blank square.
                qrCodeBitmap = null;
            }
            if (qrCodeBitmap != null) {
                qrCodeView.setVisibility(View.VISIBLE);
                qrCodeView.setImageBitmap(qrCodeBitmap);
            } else {
                qrCodeView.setVisibility(View.GONE);
            }
        }


        // The API helper has to exist before the request below is built from it, so this order
        // matters.
        apiHelper = new AdManager(SignInDeviceActivity.this);
        prefManager = new PrefsManager(SignInDeviceActivity.this);
        dbHelper = new StreamDatabaseHelper(SignInDeviceActivity.this);

        // Created before the network branch because the offline path calls updateEmptyState, which
        // reads this list.
        deviceItems = new ArrayList<>();

        emptyView = findViewById(R.id.fl_empty);
        progressBar = findViewById(R.id.pb);

        findViewById(R.id.btn_list_users).setOnClickListener(new SignInDeviceClickListener(this, 0));

        findViewById(R.id.btn_vpn)
                .setOnClickListener(new SignInDeviceClickListener(this, 1));

        findViewById(R.id.btn_vpn)
                .setVisibility(Boolean.TRUE.equals(prefManager.prefs.getBoolean("is_oven", true)) ? View.VISIBLE : View.GONE);

        deviceList = findViewById(R.id.rv);
        // A vertical list with nested scrolling turned off.
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        deviceList.setLayoutManager(layoutManager);
        deviceList.setItemAnimator(new DefaultItemAnimator());
        deviceList.setNestedScrollingEnabled(false);

        // Online, the request is sent with "get_device_user", an empty second argument and the
        // device id. Offline, an error is shown and the empty state is drawn at once.
        if (NetworkUtils.isNetworkAvailable(this)) {
            new DeviceCodeTask(
                    new DispatchListener(this, 12),
                    apiHelper.buildMultipartRequest("get_device_user", "", deviceId)
            ).execute();
        } else {
            ServerErrorHandler.showError(this, getString(R.string.err_internet_not_connected), false);
            updateEmptyState();
        }

        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

    }

    /**
     * When deviceItems is empty, the progress bar is hidden and the empty container is refilled
     * with a fresh row_empty view whose sub-message is hidden; the list's own visibility is left
     * unchanged. Otherwise the list is shown and both the progress bar and the empty container are
     * hidden.
     */
    public void updateEmptyState() {
        if (deviceItems.isEmpty()) {
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            // Clearing first keeps repeated calls from stacking more than one empty row inside the
            // container.
            emptyView.removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View rowView = layoutInflater.inflate(R.layout.row_empty, null);
            rowView.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyView.addView(rowView);
        } else {
            deviceList.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            emptyView.setVisibility(View.GONE);
        }
    }

}
