package lantevik.streambox.activity;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.ActionClickListener;
import app.handlers.InsetsPaddingListener;

import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

/**
 * Shows the web page of one notification (extras "url", "title"); without a URL only the empty
 * message shows.
 */
public class NotificationsWebActivity extends BaseActivity {

    public WebView webView;

    @Override
    public final int getLayoutId() {
        return R.layout.activity_notifications_web;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(32));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        findViewById(R.id.iv_back_page).setOnClickListener(new ActionClickListener(this, 9));
        if (DeviceUtils.isTv(this)) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        String title = getIntent().getStringExtra("title");
        // A missing title keeps the text the layout gives.
        if (title != null) {
            ((TextView) findViewById(R.id.tv_page_title)).setText(title);
        }

        webView = findViewById(R.id.web_view);
        // Links open inside this view instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // A null or empty url shows only the empty message; the WebView is hidden and never loads
        // anything.
        boolean hasUrl = url != null && !url.isEmpty();
        findViewById(R.id.tv_empty).setVisibility(hasUrl ? View.GONE : View.VISIBLE);
        webView.setVisibility(hasUrl ? View.VISIBLE : View.GONE);
        if (hasUrl) {
            webView.loadUrl(url);
            // Focus goes into the page so the D-pad moves through it.
            webView.requestFocus();
        }
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                // Back first steps back through the page history; only on its first page does it
                // close the screen.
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
        // webView stays null if onCreate did not reach its assignment. destroy() frees the
        // WebView, and it must not be used afterwards.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
