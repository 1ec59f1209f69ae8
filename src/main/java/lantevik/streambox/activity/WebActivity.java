/*
 * Hosts a WebView that loads the url extra, with JavaScript and DOM storage enabled and a
 * PaymentWebViewClient attached. The title extra, when present, replaces the page title text, and
 * the is_payment extra is kept in isPaymentPage. The Back key steps through the web history before
 * closing the screen. A main-thread handler and an ActivityActionRunnable of kind 27 are held as
 * fields. onDestroy cancels any pending run of that runnable and destroys the WebView before the
 * base class cleans up.
 */
package lantevik.streambox.activity;

import android.annotation.SuppressLint;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.ActionClickListener;
import app.handlers.ActivityActionRunnable;
import app.handlers.InsetsPaddingListener;
import app.handlers.PaymentWebViewClient;

import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

/**
 * Web page inside the app (extras "url", "title"). With "is_payment" it is a payment page: when
 * the page reports success, PaymentWebViewClient offers a restart and runnable restarts the app
 * after 5 s. The page itself grants nothing; the licence is checked again after the restart.
 */
public class WebActivity extends BaseActivity {

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread, where the
     * WebView lives.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Kept as a single instance because removeCallbacks matches by instance, so onDestroy can
     * cancel exactly this runnable.
     */
    public final ActivityActionRunnable runnable = new ActivityActionRunnable(this, 27);
    public boolean isPaymentPage = false;
    public boolean paymentCompleted = false;
    public WebView webView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_web;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(31));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        // The back icon goes to ActionClickListener kind 15. On TV it is hidden and the Back key
        // in onKeyDown is used.
        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 15));
        if (DeviceUtils.isTv(this)) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        String title = getIntent().getStringExtra("title");
        // Without a title extra, the layout's own title text stays.
        if (title != null) {
            ((TextView) findViewById(R.id.tv_page_title)).setText(title);
        }
        // Defaults to false when the extra is absent.
        isPaymentPage = getIntent().getBooleanExtra("is_payment", false);

        webView = findViewById(R.id.web_view);
        WebSettings settings = webView.getSettings();
        // Checkout pages need scripts and DOM storage.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Attached before loadUrl, so the client sees the first page load as well.
        webView.setWebViewClient(new PaymentWebViewClient(this));

        String url = getIntent().getStringExtra("url");
        // A missing or empty url leaves the view blank instead of loading anything.
        if (url != null && !url.isEmpty()) {
            webView.loadUrl(url);
        }
        // Focus goes to the WebView so key events reach the page.
        webView.requestFocus();
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                // Back walks the page history first.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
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
        // Removing the pending runnable first keeps it from running after the activity is gone.
        handler.removeCallbacks(runnable);
        // The null check covers an onDestroy that comes before webView was assigned in onCreate.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
