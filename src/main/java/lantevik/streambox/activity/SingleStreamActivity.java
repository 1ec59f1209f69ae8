/*
 * Shows the landscape home screen for single-stream entries as a two-column grid, filled by
 * SingleStreamLoadTask through the public streamItems list and shown or replaced by
 * updateEmptyState. onCreate also sets a connection-type icon, posts a delayed action 600 ms
 * later, and on non-TV devices starts loading rewarded and interstitial ads driven by the flags
 * and ids in AppState. onResume rebuilds the activity when AppState.refreshRequired is set, and
 * onDestroy closes the database helper. Back from the dispatcher finishes the screen, while a back
 * key-down opens the exit dialog.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.NetworkCapabilities;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.activity.OnBackPressedCallback;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;

import java.util.ArrayList;

import androidx.recyclerview.widget.DefaultItemAnimator;

import app.handlers.ActivityActionRunnable;
import app.handlers.InsetsPaddingListener;
import app.handlers.SingleStreamClickListener;
import app.handlers.SingleStreamLoadTask;

import screen.ActivityUtils;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import app.dialogs.AppDialogs;

import androidx.core.view.ViewCompat;

import ads.RewardedLoadCallback;
import ads.InterstitialLoadCallback;

import cache.AppState;

import device.DeviceUtils;

import network.NetworkUtils;

import com.google.android.gms.ads.AdRequest;

import base.BaseActivity;

public class SingleStreamActivity extends BaseActivity {

    public StreamDatabaseHelper dbHelper;
    public RecyclerView streamList;
    public ArrayList streamItems;
    public FrameLayout emptyView;
    public static final int defaultValue = 0;

    @Override
    public int getLayoutId() {
        return R.layout.activity_themes_single_stream;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Force landscape orientation
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(21));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupSystemBars(this);

        // Registered before the views are set up; it simply finishes the activity.
        OnBackPressedCallback callback = new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                finish();
            }
        };
        getOnBackPressedDispatcher().addCallback(this, callback);

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        dbHelper = new StreamDatabaseHelper(this);

        streamItems = new ArrayList<>();

        emptyView = findViewById(R.id.fl_empty);
        streamList = findViewById(R.id.rv);
        // The grid has two columns.
        GridLayoutManager glm = new GridLayoutManager(this, 2);
        glm.setSpanCount(2);
        streamList.setLayoutManager(glm);
        streamList.setItemAnimator(new DefaultItemAnimator());

        // Started after the list, its layout manager and the empty streamItems exist, since the
        // loading task is built from this activity.
        new SingleStreamLoadTask(this).execute();

        findViewById(R.id.iv_settings).setOnClickListener(new SingleStreamClickListener(this, 0));
        findViewById(R.id.iv_notifications).setOnClickListener(new SingleStreamClickListener(this, 1));
        findViewById(R.id.iv_file_download).setOnClickListener(new SingleStreamClickListener(this, 2));

        findViewById(R.id.ll_url_add).setOnClickListener(new SingleStreamClickListener(this, 3));

        // The offline icon is set first and may then be replaced by a transport match. Cellular
        // wins over Wi-Fi, and Wi-Fi wins over Ethernet. For example, a device with no network and
        // no transport keeps ic_wifi_off, while a device on both cellular and Wi-Fi gets
        // selector_none.
        ImageView wifi = findViewById(R.id.iv_wifi);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            wifi.setImageResource(R.drawable.ic_wifi_off);
        }
        if (NetworkUtils.hasTransport(this, NetworkCapabilities.TRANSPORT_CELLULAR)) {
            wifi.setImageResource(R.drawable.selector_none);
        } else if (NetworkUtils.hasTransport(this, NetworkCapabilities.TRANSPORT_WIFI)) {
            wifi.setImageResource(R.drawable.ic_wifi);
        } else if (NetworkUtils.hasTransport(this, NetworkCapabilities.TRANSPORT_ETHERNET)) {
            wifi.setImageResource(R.drawable.ic_ethernet);
        }

        Handler handler= new Handler(Looper.getMainLooper());
        // Posted on the main looper, so the action (code 18) runs on the UI thread 600 ms after
        // onCreate, once the views above are set up.
        handler.postDelayed(new ActivityActionRunnable(this, 18), 600);

        // Ads are only loaded on non-TV devices. Rewarded ads load if any one of the five rewarded
        // flags is set, and interstitials load only when interstitialEnabled is exactly TRUE. Both
        // use the application context, with results going to their load callbacks.
        if (!DeviceUtils.isTvDevice(this)) {
            if (AppState.rewardedEnabled1 || AppState.rewardedEnabled2 || AppState.rewardedEnabled3 || AppState.rewardedEnabled4 || AppState.rewardedEnabled5) {
                String adNetwork = AppState.rewardedAdId;
                // Blank or whitespace-only ids skip the load request.
                if (!adNetwork.trim().isEmpty()) {
                    RewardedAd.load(getApplicationContext(), adNetwork, new AdRequest.Builder().build(), new RewardedLoadCallback());
                }
            }
            if (Boolean.TRUE.equals(AppState.interstitialEnabled)) {
                String adNetwork = AppState.interstitialAdId;
                if (!adNetwork.trim().isEmpty()) {
                    InterstitialAd.load(getApplicationContext(), adNetwork, new AdRequest.Builder().build(), new InterstitialLoadCallback());
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        // Exceptions from closing the helper are swallowed so super.onDestroy still runs.
        try {
            dbHelper.close();
        } catch (Exception e) {
            // close failures are ignored
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        // The flag is cleared before recreate so the new instance's onResume does not see it and
        // rebuild again.
        if (Boolean.TRUE.equals(AppState.refreshRequired)) {
            AppState.refreshRequired = false;
            recreate();
        }
        super.onResume();
    }

    public void updateEmptyState() {
        // With no items, the grid is hidden and the container gets a fresh row_empty view with its
        // sub-message hidden. On a TV, focus moves to the add-URL button because the hidden grid
        // can no longer hold it.
        if (streamItems.isEmpty()) {
            if (DeviceUtils.isTvDevice(this)) {
                findViewById(R.id.ll_url_add).requestFocus();
            }
            streamList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);

            emptyView.removeAllViews();

            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View rowView = layoutInflater.inflate(R.layout.row_empty, null);
            rowView.findViewById(R.id.tv_empty_msg_sub).setVisibility(View.GONE);
            emptyView.addView(rowView);
        } else {
            streamList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handle the back button press
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            // The key-down is consumed without calling super, so this back key shows the exit
            // dialog.
            AppDialogs.showExitDialog(this);
            return true; // Consume the event so that the default back press behavior does not occur
        }
        return super.onKeyDown(keyCode, event);
    }

}
