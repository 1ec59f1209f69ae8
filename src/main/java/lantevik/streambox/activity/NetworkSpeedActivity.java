package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.ActivityActionRunnable;
import app.handlers.DispatchListener;
import app.handlers.InsetsPaddingListener;
import app.handlers.SpeedTestClickListener;
import app.handlers.SpeedUpdateRunnable;

import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

import speedtest.SpeedReport;

import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DecimalFormat;

/**
 * Network speed test: a timed download, then a timed upload, of the speed-test file at SPEEDTEST_URL
 * (setting "speedtest.url"; tests and runs point it at the local stand-in).
 * Download samples go to SpeedUpdateRunnable kind 0, upload samples through
 * DispatchListener.showNetworkSpeed, and the last one (progress 100) ends the test.
 * States: 1 idle, 2 starting, 3 running, 4 done, 5 no connection, 6 failed.
 */
public class NetworkSpeedActivity extends BaseActivity {

    /**
     * Two decimals, e.g. 12.3456 is shown as "12.35 Mbps".
     */
    public static final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    /** Speed-test file: the download reads it, the upload posts to it. */
    public static final String SPEEDTEST_URL = "https://speedtest.example/speedtest.bin";
    /** Length of each phase in ms. */
    public static final long PHASE_MS = 8000;
    /** Time between two samples in ms. */
    public static final long SAMPLE_MS = 250;
    /** Top of the gauge in Mbit/s. */
    public static final float GAUGE_MAX = 100f;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * onDestroy removes this from handler, so a start still pending does not run after the
     * activity is gone.
     */
    public final ActivityActionRunnable sampleTask = new ActivityActionRunnable(this, 4);
    public DispatchListener speedListener;
    public ProgressBar gauge;
    public TextView tvSpeed;
    public TextView tvDownload;
    public TextView tvUpload;
    public TextView tvStatus;
    public TextView actionButton;
    public int state = 1;
    public double speed = 0.0;
    public double downloadSpeed = 0.0;
    /**
     * Volatile because onDestroy writes it on the UI thread while the test thread reads it.
     */
    public volatile boolean stopped = false;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_network_speed;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(26));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new SpeedTestClickListener(this, 0));

        boolean isTv = DeviceUtils.isTv(this);
        // On TV the back icon is hidden; the remote's Back key is handled in onKeyDown.
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        speedListener = new DispatchListener(this, 9);
        gauge = findViewById(R.id.pb_gauge);
        // The gauge counts tenths of Mbit/s: 100 Mbit/s is 1000, and 12.34 Mbit/s is 123.
        gauge.setMax((int) (GAUGE_MAX * 10));
        tvSpeed = findViewById(R.id.tv_speed);
        tvDownload = findViewById(R.id.tv_download);
        tvUpload = findViewById(R.id.tv_upload);
        tvStatus = findViewById(R.id.tv_status);
        actionButton = findViewById(R.id.btn_start);
        actionButton.setOnClickListener(new SpeedTestClickListener(this, 1));

        setGaugeValue(0.0f, false);
        updateSpeed(0.0, 0.0);
        setState(1);

        if (isTv) {
            actionButton.requestFocus();
        }
    }

    public static String formatSpeed(double mbps) {
        return decimalFormat.format(mbps) + " Mbps";
    }

    /** Shows value (Mbit/s) on the gauge; values above the top of the scale fill it. */
    public final void setGaugeValue(float value, boolean animate) {
        speed = value;
        // Clamped to the scale, e.g. 150 fills it (1000) and -3 shows 0, while the text keeps the
        // real value.
        int progress = (int) (Math.min(Math.max(value, 0f), GAUGE_MAX) * 10);
        gauge.setProgress(progress, animate);
        tvSpeed.setText(formatSpeed(value));
    }

    public final void updateSpeed(double upload, double download) {
        tvDownload.setText(getString(R.string.speed_download_label, formatSpeed(download)));
        tvUpload.setText(getString(R.string.speed_upload_label, formatSpeed(upload)));
    }

    /** Final figures of a finished test. */
    public final void showResult(double upload, double download) {
        updateSpeed(upload, download);
        setGaugeValue((float) download, true);
    }

    /**
     * Both 2 and 3 label the button as running; any unknown value shows the idle texts.
     */
    public final void setState(int newState) {
        state = newState;
        switch (newState) {
            case 2:
                tvStatus.setText(R.string.speed_test_starting);
                actionButton.setText(R.string.speed_test_running);
                break;
            case 3:
                tvStatus.setText(R.string.speed_test_running);
                actionButton.setText(R.string.speed_test_running);
                break;
            case 4:
                tvStatus.setText(R.string.speed_test_done);
                actionButton.setText(R.string.speed_test_again);
                break;
            case 5:
                tvStatus.setText(R.string.err_internet_not_connected);
                actionButton.setText(R.string.speed_test_start);
                break;
            case 6:
                tvStatus.setText(R.string.speed_test_failed);
                actionButton.setText(R.string.speed_test_again);
                break;
            default:
                tvStatus.setText(R.string.speed_test_idle);
                actionButton.setText(R.string.speed_test_start);
                break;
        }
    }

    /** Runs from sampleTask on the UI thread; the transfers run on their own thread. */
    public final void startTest() {
        if (isFinishing()) {
            return;
        }
        setState(3);
        // Network I/O cannot run on the main thread, where Android throws
        // NetworkOnMainThreadException.
        new Thread(this::runTest).start();
    }

    /**
     * Download runs first because every upload report repeats the download figure. After a stop
     * nothing more is reported, not even a failure.
     */
    private void runTest() {
        try {
            double downloadBits = measureDownload();
            if (stopped) return;
            double uploadBits = measureUpload(downloadBits);
            if (stopped) return;
            speedListener.showNetworkSpeed(new SpeedReport(BigDecimal.valueOf(downloadBits),
                    BigDecimal.valueOf(uploadBits), 100.0f));
            // bit/s to Mbit/s: 25,000,000 becomes 25.0.
            runOnUiThread(new SpeedUpdateRunnable(speedListener, uploadBits / 1000000, 1));
        } catch (Exception e) {
            if (!stopped) {
                // Posted because this runs on the test thread and views may only be touched on the
                // UI thread.
                runOnUiThread(() -> setState(6));
            }
        }
    }

    /** Reads for PHASE_MS (or to the end of the body) and returns the rate in bit/s. */
    private double measureDownload() throws Exception {
        // The "speedtest.url" system property, if set, replaces SPEEDTEST_URL.
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("speedtest.url", SPEEDTEST_URL)).openConnection();
        // A connect or read stalled for 15 s throws, and runTest then shows state 6.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try (InputStream in = connection.getInputStream()) {
            byte[] buffer = new byte[64 * 1024];
            long start = System.currentTimeMillis();
            long lastSample = start;
            long bytes = 0;
            double rate = 0;
            int read;
            // Stops at the end of the body, on stop, or after PHASE_MS. The time is checked only
            // after a read returns, so one slow read can run past PHASE_MS, up to the read
            // timeout.
            while (!stopped && (read = in.read(buffer)) != -1) {
                bytes += read;
                long now = System.currentTimeMillis();
                if (now - lastSample >= SAMPLE_MS) {
                    lastSample = now;
                    // 5,000,000 bytes after 2000 ms give 5e6 * 8 * 1000 / 2000 = 20,000,000 bit/s
                    // (20 Mbit/s). max(1, …) avoids dividing by zero within the first millisecond.
                    rate = bytes * 8.0 * 1000 / Math.max(1, now - start);
                    runOnUiThread(new SpeedUpdateRunnable(speedListener, rate / 1000000, 0));
                }
                if (now - start >= PHASE_MS) {
                    break;
                }
            }
            // The result covers the whole phase, not the last sample; an empty body gives 0.
            rate = bytes * 8.0 * 1000 / Math.max(1, System.currentTimeMillis() - start);
            return rate;
        } finally {
            connection.disconnect();
        }
    }

    /** Sends data for PHASE_MS and returns the rate in bit/s; samples report progress 50 to 99. */
    private double measureUpload(double downloadBits) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("speedtest.url", SPEEDTEST_URL)).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        connection.setDoOutput(true);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Content-Type", "application/octet-stream");
        // Chunked streaming sends the body as it is written; without a fixed or chunked length
        // HttpURLConnection would buffer the whole body first.
        connection.setChunkedStreamingMode(64 * 1024);
        try {
            byte[] buffer = new byte[64 * 1024];
            long start = System.currentTimeMillis();
            long lastSample = start;
            long bytes = 0;
            try (OutputStream out = connection.getOutputStream()) {
                while (!stopped) {
                    out.write(buffer);
                    bytes += buffer.length;
                    long now = System.currentTimeMillis();
                    if (now - lastSample >= SAMPLE_MS) {
                        lastSample = now;
                        double rate = bytes * 8.0 * 1000 / Math.max(1, now - start);
                        // 2000 ms into an 8000 ms phase gives 50 + 50 * 2000 / 8000 = 62.5. The
                        // cap of 99 leaves 100 to the final report, which ends the test.
                        float progress = Math.min(99f, 50f + 50f * (now - start) / PHASE_MS);
                        speedListener.showNetworkSpeed(new SpeedReport(BigDecimal.valueOf(downloadBits),
                                BigDecimal.valueOf(rate), progress));
                    }
                    if (now - start >= PHASE_MS) {
                        break;
                    }
                }
            }
            // Measured before waiting for the reply, so the server's response time is not counted
            // in the rate.
            double rate = bytes * 8.0 * 1000 / Math.max(1, System.currentTimeMillis() - start);
            // The reply only ends the request; its code does not change the measured rate.
            connection.getResponseCode();
            return rate;
        } finally {
            connection.disconnect();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                finish();
                return true;
            }
            if (i == KeyEvent.KEYCODE_HOME) {
                AppUtils.navigateToHome(this);
                return true;
            }
        }
        return super.onKeyDown(i, keyEvent);
    }

    @Override
    public final void onDestroy() {
        // A test still running stops at its next sample.
        stopped = true;
        // The flag stops a running test; removing sampleTask stops one that has not started yet.
        handler.removeCallbacks(sampleTask);
        super.onDestroy();
    }
}
