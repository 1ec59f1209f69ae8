/*
 * Decides from the stored license status and AppState flags whether ads may show, then either
 * places a banner into a given layout or hides the layout. It also runs interstitials that end in
 * a listener callback. showInterstitial either calls notifyAdFinished at once or loads an ad;
 * InterstitialLoadCallback and InterstitialDismissCallback later call notifyAdFinished with the
 * same position, so the listener's onItemClick follows the ad. The class also encodes helper
 * requests as one Base64 form field, and hands downloads to DownloadService after a database
 * check.
 */
package lantevik.streambox.utils.helper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.gson.JsonObject;
import com.nexasystems.iptvplayer.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Objects;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import cache.AppState;

import listener.EpisodeSelectListener;

import model.DownloadItem;

import lantevik.streambox.activity.DownloadService;

import okhttp3.MultipartBody;

public final class AdManager {

    public static final AtomicBoolean adShowing = new AtomicBoolean(false);
    public final Context context;

    /**
     * Receives onItemClick(position) when an ad flow ends; when it is null, the flow ends without
     * any callback.
     */
    public EpisodeSelectListener listener;

    public AdManager(Context context) {
        this.context = context;
    }

    public AdManager(Context context, EpisodeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    // helper
    public MultipartBody buildMultipartRequest(String helperName, String userName, String userPass) {
        // The meaning of userName and userPass depends on helperName. For post_report, userName
        // becomes report_title and userPass becomes user_pass; get_device_user and
        // get_activation_code use userPass; get_poster and both trial helpers use userName. Any
        // other helper name sends only the three base fields.
        JsonObject params = new JsonObject();
        params.addProperty("helper_name", helperName);
        params.addProperty("application_id", context.getPackageName());
        params.addProperty("app_variant", "tv");

        if ("post_report".equals(helperName)) {
            params.addProperty("user_name", "");
            params.addProperty("user_pass", userPass);
            params.addProperty("report_title", userName);
            params.addProperty("report_msg", "");
        } else if ("get_device_user".equals(helperName)) {
            params.addProperty("device_id", userPass);
        } else if ("get_activation_code".equals(helperName)) {
            params.addProperty("activation_code", userPass);
        } else if ("get_poster".equals(helperName)) {
            params.addProperty("poster_type", userName);
        } else if ("get_trial".equals(helperName) || "add_trial".equals(helperName)) {
            params.addProperty("device_id", userName);
        }

        String payload = params.toString();

        // The whole JSON text is UTF-8 encoded and Base64 encoded without line breaks, then sent
        // as the single form field "data", so the server must decode that field before reading any
        // parameter.
        return new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("data",
                        Base64.encodeToString(payload.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP))
                .build();
    }

    /**
     * Active only when license_status equals "active" in any case and payment_required is false;
     * missing keys read as "" and false, so a fresh install counts as unlicensed.
     */
    public boolean isLicenseActive() {
        context.getApplicationContext();
        SharedPreferences sharedPreferences =
                context.getSharedPreferences("com.nexasystems.iptvplayer_sp_lantevik", Context.MODE_PRIVATE);
        sharedPreferences.edit();
        return "active".equalsIgnoreCase(sharedPreferences.getString("license_status", ""))
                && !sharedPreferences.getBoolean("payment_required", false);
    }

    // ad
    public boolean shouldShowAds() {
        // A null adsEnabled counts as off, because only Boolean.TRUE passes; the network name is
        // compared without regard to case.
        return !isLicenseActive()
                && Boolean.TRUE.equals(AppState.adsEnabled)
                && "admob".equalsIgnoreCase(AppState.adNetwork);
    }

    public void loadBanner(LinearLayout container, Boolean isEnabled) {
        if (container == null) return;
        // Cleared first, so repeated calls replace the banner instead of stacking a new AdView
        // each time.
        container.removeAllViews();

        // All three must hold; a null isEnabled counts as false, and a blank or whitespace-only
        // unit id disables the banner.
        boolean shouldLoad = shouldShowAds()
                && !AppState.bannerAdUnitId.trim().isEmpty()
                && Boolean.TRUE.equals(isEnabled);

        if (shouldLoad) {
            AdView adView = new AdView(context);
            adView.setAdUnitId(AppState.bannerAdUnitId);
            adView.setAdSize(AdSize.BANNER);
            adView.setAdListener(new BannerAdListener());
            container.addView(adView, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // The container is made visible before the request is sent, so the banner area appears
            // while the ad is still loading.
            container.setVisibility(View.VISIBLE);
            adView.loadAd(new AdRequest.Builder().build());
        } else {
            String adMode = AppState.adMode;
            isLicenseActive();
            Random random = app.text.AppUtils.random;
            // With no banner to show, the container is removed from layout rather than left as an
            // empty gap.
            container.setVisibility(View.GONE);
        }
    }

    public void showInterstitial(int position) {
        boolean eligible = shouldShowAds()
                && Boolean.TRUE.equals(AppState.interstitialEnabled)
                && !AppState.interstitialAdUnitId.trim().isEmpty()
                && context instanceof Activity;

        if (!eligible) {
            notifyAdFinished(position);
            return;
        }

        Activity activity = (Activity) context;
        // Clamped to at least 1, so a frequency of 0 or below shows an ad on every request. With
        // frequency 3, counts 1 and 2 are skipped and count 3 loads an ad.
        int frequency = Math.max(1, AppState.interstitialFrequency);
        SharedPreferences runtimePrefs = context.getSharedPreferences("ad_runtime", Context.MODE_PRIVATE);
        // The count persists in "ad_runtime" across launches and grows on every eligible request,
        // whether or not the later load succeeds.
        int impressions = runtimePrefs.getInt("interstitial_count", 0) + 1;
        runtimePrefs.edit().putInt("interstitial_count", impressions).apply();

        // Only every n-th request actually loads an ad
        if (impressions % frequency != 0) {
            notifyAdFinished(position);
            return;
        }

        // The result arrives asynchronously; the callback keeps this manager, the position and the
        // activity so it can finish the flow later.
        InterstitialAd.load(context,
                AppState.interstitialAdUnitId,
                new AdRequest.Builder().build(),
                new InterstitialLoadCallback(this, position, activity));
    }

    public void notifyAdFinished(int position) {
        if (listener != null) listener.onItemClick(position);
    }

    public void startDownload(String url, DownloadItem item) {
        File externalFilesDir = context.getExternalFilesDir("");
        // Throws if external app storage is unavailable, before any file or database work happens.
        Objects.requireNonNull(externalFilesDir);
        File root = new File(externalFilesDir.getAbsolutePath()
                + File.separator + "/temp");
        // If the temp directory is absent and cannot be created, the method returns without
        // starting a download.
        if (!root.exists() && !root.mkdirs()) {
            Random random = app.text.AppUtils.random;
            return;
        }

        // The first argument is the download table ("download_movie" / "download_episode").
        item.tableName = url;
        String time = String.valueOf(System.currentTimeMillis());
        // Takes five digits of the clock. For a millisecond string ending in "123456",
        // substring(len-6, len-1) gives "12345". The name is then a random number from 0 to 998
        // 998, these digits, and the extension from ensureExtension.
        String finalTime = time.substring(time.length() - 6, time.length() - 1);
        String finalName = (app.text.AppUtils.random.nextInt(999999) + finalTime)
                .concat(app.text.AppUtils.ensureExtension(item.container));
        File targetFile = new File(root, finalName);

        StreamDatabaseHelper db = new StreamDatabaseHelper(context);
        try {
            // The check uses the table, the stream id and the extension; only an entry not found
            // there starts the service, otherwise a toast is shown.
            if (Boolean.FALSE.equals(db.isDownloaded(url, item.streamId, app.text.AppUtils.ensureExtension(item.container)))) {
                if (DownloadService.instance == null) {
                    DownloadService.instance = new DownloadService();
                }
                if (DownloadService.instance == null) return;

                Intent intent = new Intent(context, DownloadService.class);
                // The double negation yields START when downloadList is empty and ADD when a
                // download is already queued.
                String action = Boolean.FALSE.equals(!DownloadService.downloadList.isEmpty())
                        ? "com.mydownload.action.START"
                        : "com.mydownload.action.ADD";
                intent.setAction(action);
                intent.putExtra("downloadUrl", item.videoUrl);
                intent.putExtra("file_path", root.toString());
                intent.putExtra("file_name", targetFile.getName());
                intent.putExtra("file_container", app.text.AppUtils.ensureExtension(item.container));
                intent.putExtra("item", item);

                // From Android O on, a service started in the background must be started as a
                // foreground service.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    context.startForegroundService(intent);
                } else {
                    context.startService(intent);
                }
            } else {
                Toast.makeText(context, context.getResources().getString(R.string.already_download), Toast.LENGTH_SHORT).show();
            }
        } finally {
            // Closed in finally, so the helper is released even if starting the service throws.
            db.close();
        }
    }
}
