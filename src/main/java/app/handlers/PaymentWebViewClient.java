package app.handlers;

import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nexasystems.iptvplayer.R;

import app.account.DialogClickListener;
import lantevik.streambox.activity.WebActivity;

public final class PaymentWebViewClient extends WebViewClient {

    public final WebActivity activity;

    public PaymentWebViewClient(WebActivity webActivity) {
        this.activity = webActivity;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        WebActivity webActivity = this.activity;
        if (webActivity.isPaymentPage && !webActivity.paymentCompleted && str != null) {
            String lowerCase = str.toLowerCase();
            if (lowerCase.contains("payment_success") || lowerCase.contains("stripe_success") || lowerCase.contains("payment_complete") || lowerCase.contains("payment_completed") || lowerCase.contains("checkout=success") || lowerCase.contains("payment=success") || lowerCase.contains("status=success") || lowerCase.contains("status=paid") || lowerCase.contains("paid=1")) {
                webActivity.paymentCompleted = true;
                Handler handler = webActivity.handler;
                ActivityActionRunnable activityActionRunnable = webActivity.restartRunnable;
                handler.removeCallbacks(activityActionRunnable);
                i.i_2 builder = new i.i_2(webActivity, R.style.ThemeDialog);
                i.e_2 alertParams = builder.a;
                alertParams.d = alertParams.a.getText(R.string.stripe_payment_completed_title);
                alertParams.f = alertParams.a.getText(R.string.stripe_payment_completed_message);
                alertParams.k = false;
                builder.setPositiveButton(R.string.restart_app, new DialogClickListener(webActivity, 1)).a();
                handler.postDelayed(activityActionRunnable, 5000L);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        webView.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }
}
