/*
 * Adds a single stream from a name field and a URL field. onCreate applies the shared window setup
 * and theme background, creates the loading dialog, preferences and database helpers, and attaches
 * one listener class to the add button (tag 0) and the list button (tag 1). setLoading swaps the
 * add icon with a progress bar, and onDestroy closes the database helper before the base teardown
 * runs. The back key opens an exit dialog instead of finishing.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import app.handlers.BackPressCallback;

import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import java.util.Random;

import app.handlers.AddSingleUrlClickListener;
import app.handlers.WindowInsetsApplier;

import screen.ActivityUtils;

import device.DeviceUtils;


import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import app.dialogs.AppDialogs;

import androidx.core.view.ViewCompat;
import ui.LoadingDialog;

import base.BaseActivity;

public class AddSingleURLActivity extends BaseActivity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        View themeBg = findViewById(R.id.theme_bg);
        WindowInsetsApplier insetsApplier = new WindowInsetsApplier(2);
        ViewCompat.setOnApplyWindowInsetsListener(themeBg, insetsApplier);

        ActivityUtils.applyWindowFlags(this);
        ActivityUtils.applyTvMode(this);
        ActivityUtils.applyKeepScreenOn(this);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        progressDialog = new LoadingDialog(this, false);
        playlistLoader = new PrefsManager(this);
        dbHelper = new StreamDatabaseHelper(this);

        etAnyName = findViewById(R.id.et_any_name);
        etUrl = findViewById(R.id.et_url);

        findViewById(R.id.ll_btn_add).setOnClickListener(new AddSingleUrlClickListener(this, 0));
        findViewById(R.id.btn_list_single).setOnClickListener(new AddSingleUrlClickListener(this, 1));

        // On TV the list button cannot take focus in touch mode and focus goes to the name field,
        // so the remote starts on text input.
        if(DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.btn_list_single).setFocusableInTouchMode(false);
            etAnyName.requestFocus();
        }

        final BackPressCallback singleUrlActivity = new BackPressCallback(this, 3);
        getOnBackPressedDispatcher().addCallback(this,singleUrlActivity);
    }

    @Override
    public final void onDestroy() {
        // Any exception from close is caught, so super.onDestroy still runs.
        try {
            dbHelper.close();
        } catch (Exception e) {
            Random random = app.text.AppUtils.random;
        }
        super.onDestroy();
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() ==  KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            AppDialogs.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Showing the spinner happens at once, but restoring the icon is posted 400 ms later on the
     * main looper. For example, a start at 0 ms and a finish at 50 ms leave the spinner up until
     * about 450 ms. The false branch touches views directly, so it must be called on the main
     * thread.
     */
    public static void setLoading(AddSingleURLActivity activity, boolean isFinish) {
        if (isFinish) {
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                activity.findViewById(R.id.iv_add).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.pb_add).setVisibility(View.GONE);
                if (DeviceUtils.isTvDevice(activity)) {
                    activity.findViewById(R.id.ll_btn_add).requestFocus();
                }
            }, 400);
        } else {
            activity.findViewById(R.id.iv_add).setVisibility(View.GONE);
            activity.findViewById(R.id.pb_add).setVisibility(View.VISIBLE);
        }
    }

    public static final int defaultValue = R.layout.activity_sign_in_single_url;
    @Override
    public final int getLayoutId() {
        return defaultValue;
    }

    // DB helper
    public StreamDatabaseHelper dbHelper;

    public LoadingDialog progressDialog;
    public PrefsManager playlistLoader;

    public EditText etAnyName, etUrl;
}
