/*
 * Builds the landscape home screen that shows the connection icon, today's date, a greeting, the
 * expiry date and eight clickable tiles, and pre-loads rewarded and interstitial ads when the
 * shared AppState flags allow it. onCreate fills the views and assigns the two shimmer fields
 * before the first call to setShimmerVisibility. onResume re-reads the one-shot AppState flags so
 * changes made on other screens take effect on return. After setup, a runnable is posted to the
 * main looper with a 600 ms delay.
 */
package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.handlers.BackPressCallback;
import androidx.nemosofts.material.ShimmerEffects;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.nexasystems.iptvplayer.R;

import androidx.activity.EdgeToEdge;
import com.google.android.gms.ads.AdRequest;
import device.DeviceUtils;
import format.FormatUtils;
import network.NetworkUtils;
import cache.AppState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import app.handlers.ActivityActionRunnable;
import app.handlers.InsetsPaddingListener;
import handlers.PlaylistClickListener;

import screen.ActivityUtils;

import base.BaseActivity;

import tracking.ScreenTracker;

import lantevik.streambox.utils.helper.AppUtils;
import lantevik.streambox.utils.helper.PrefsManager;

import app.dialogs.AppDialogs;

import androidx.core.view.ViewCompat;

import ads.InterstitialLoadCallback;
import ads.RewardedLoadCallback;

@SuppressWarnings("FieldCanBeLocal")
public class PlaylistActivity extends BaseActivity {

    public PrefsManager session;
    public ShimmerEffects liveShimmer;
    public ShimmerEffects movieShimmer;

    /**
     * Only a false result from the session preference hides both shimmers; any other result shows
     * them. Both fields must already be assigned, which onCreate does just before its first call.
     */
    public final void setShimmerVisibility() {
        if (Boolean.FALSE.equals(session.isShimmerHome())) {
            liveShimmer.setVisibility(View.GONE);
            movieShimmer.setVisibility(View.GONE);
        } else {
            liveShimmer.setVisibility(View.VISIBLE);
            movieShimmer.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_themes_one_ui_playlist;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The orientation is requested before super.onCreate runs.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.theme_bg), new InsetsPaddingListener(2));
        ActivityUtils.setupStatusBar(this);
        ActivityUtils.setupNavigationBar(this);
        getOnBackPressedDispatcher().addCallback(
                this,
                new BackPressCallback(this, 11)
        );

        findViewById(R.id.theme_bg).setBackgroundResource(AppUtils.getThemeBackground(this));

        session = new PrefsManager(this);

        ImageView ivWifi= findViewById(R.id.iv_wifi);
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ivWifi.setImageResource(R.drawable.ic_wifi_off);
        }
        // These checks run after the offline check, so a matching connection type replaces the
        // offline icon; the offline icon stays only when none of the three types match.
        if (NetworkUtils.isConnectionType(this, 0)) {
            ivWifi.setImageResource(R.drawable.selector_none);
        } else if (NetworkUtils.isConnectionType(this, 1)) {
            ivWifi.setImageResource(R.drawable.ic_wifi);
        } else if (NetworkUtils.isConnectionType(this, 3)) {
            ivWifi.setImageResource(R.drawable.ic_ethernet);
        }

        TextView tvDate = findViewById(R.id.iv_app_date);
        // If formatting throws, the exception is swallowed and the date view keeps the text it
        // already had.
        try {
            DateFormat dateFormat = new SimpleDateFormat("EEE, d MMM yyyy");
            Date date = Calendar.getInstance().getTime();
            tvDate.setText(dateFormat.format(date));
        } catch (Exception ignored) {
        }

        TextView tvUserName = findViewById(R.id.tv_user_name);
        try {
            // A failure while building the greeting or reading the name leaves the view unchanged
            // instead of stopping onCreate.
            tvUserName.setText(app.text.AppUtils.greeting(this) + " " + session.getAnyName());
        } catch (Exception ignored) {
        }

        TextView tvExpDate = findViewById(R.id.tv_exp_date);
        String exDate = FormatUtils.formatDate(session.getExpDate());
        // An empty formatted date is shown as the n/a string, so the label never ends with a bare
        // space.
        if (exDate.isEmpty()) {
            exDate = getString(R.string.n_a);
        }
        tvExpDate.setText(getString(R.string.expiration) + " " + exDate);

        // Each tile gets its own listener instance; the integer tells the shared listener class
        // which action to run.
        findViewById(R.id.iv_notifications).setOnClickListener(new PlaylistClickListener(this, 0));
        findViewById(R.id.iv_file_download).setOnClickListener(new PlaylistClickListener(this, 1));
        findViewById(R.id.iv_profile).setOnClickListener(new PlaylistClickListener(this, 2));
        findViewById(R.id.iv_profile_re).setOnClickListener(new PlaylistClickListener(this, 3));
        findViewById(R.id.iv_settings).setOnClickListener(new PlaylistClickListener(this, 4));
        findViewById(R.id.select_multiple_screen).setOnClickListener(new PlaylistClickListener(this, 5));
        findViewById(R.id.select_live).setOnClickListener(new PlaylistClickListener(this, 6));
        findViewById(R.id.select_movie).setOnClickListener(new PlaylistClickListener(this, 7));

        ScreenTracker.track(this, "playlist_home");

        // On TV devices the live tile takes initial focus so the remote can navigate straight
        // away.
        if (DeviceUtils.isTvDevice(this)) {
            findViewById(R.id.select_live).requestFocus();
        }

        liveShimmer = findViewById(R.id.shimmer_view_live);
        movieShimmer = findViewById(R.id.shimmer_view_movie);
        setShimmerVisibility();

        // pre-load ads
        if (!DeviceUtils.isTvDevice(this) && (AppState.isRewardedLive || AppState.isRewardedMovie || AppState.isRewardedSeries || AppState.isRewardedCatchUp || AppState.isRewardedMultiScreen)) {
            // Trimming means an ID made only of whitespace also skips the load. The result goes to
            // the callback, and this activity keeps no reference to it.
            if (!AppState.rewardedAdId.trim().isEmpty()) {
                RewardedAd.load(
                        getApplicationContext(),
                        AppState.rewardedAdId,
                        new AdRequest.Builder().build(),
                        new RewardedLoadCallback()
                );
            }
        }
        if (!DeviceUtils.isTvDevice(this) && Boolean.TRUE.equals(AppState.isInterstitialAd)) {
            if (!AppState.interstitialAdId.trim().isEmpty()) {
                InterstitialAd.load(
                        getApplicationContext(),
                        AppState.interstitialAdId,
                        new AdRequest.Builder().build(),
                        new InterstitialLoadCallback()
                );
            }
        }

        new Handler(Looper.getMainLooper()).postDelayed(new ActivityActionRunnable(this, 7), 600);

    }

    @Override
    public final boolean onKeyDown(@SuppressWarnings("NullableProblems") int keyCode, KeyEvent event) {
        // The back key opens the exit dialog instead of closing the screen, and returning true
        // stops the default handling.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
              AppDialogs.showExitDialog(this);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        if (Boolean.TRUE.equals(AppState.isUpdateShimmer)) {
            // Each flag is cleared before acting on it, so the update runs once. If isRecreate
            // were still true, the recreated instance's onResume would call recreate again,
            // without end.
            AppState.isUpdateShimmer = false;
            setShimmerVisibility();
        }
        if (Boolean.TRUE.equals(AppState.isRecreate)) {
            AppState.isRecreate = false;
            recreate();
        }
        super.onResume();
    }
}
