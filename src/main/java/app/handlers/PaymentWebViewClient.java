/*
 * Watches pages finishing in the payment WebView. When a finished page's URL carries one of the
 * listed success markers, it marks the payment done, shows a restart dialog that cannot be
 * cancelled, and reschedules the activity's runnable to run after five seconds.
 */
package app.handlers;

import android.os.Handler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nexasystems.iptvplayer.R;

import androidx.appcompat.app.AlertDialog;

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
        // paymentCompleted makes this fire once per screen. The URL is lowercased first, so
        // "Status=Paid" matches status=paid.
        if (webActivity.isPaymentPage && !webActivity.paymentCompleted && str != null) {
            String lowerCase = str.toLowerCase();
            if (lowerCase.contains("payment_success") || lowerCase.contains("stripe_success") || lowerCase.contains("payment_complete") || lowerCase.contains("payment_completed") || lowerCase.contains("checkout=success") || lowerCase.contains("payment=success") || lowerCase.contains("status=success") || lowerCase.contains("status=paid") || lowerCase.contains("paid=1")) {
                webActivity.paymentCompleted = true;
                Handler handler = webActivity.handler;
                ActivityActionRunnable activityActionRunnable = webActivity.runnable;
                // The runnable is removed before it is posted again, so only one delayed copy
                // stays pending.
                handler.removeCallbacks(activityActionRunnable);
                AlertDialog.Builder builder = new AlertDialog.Builder(webActivity, R.style.ThemeDialog);
                builder.setTitle(R.string.stripe_payment_completed_title);
                builder.setMessage(R.string.stripe_payment_completed_message);
                builder.setCancelable(false);
                builder.setPositiveButton(R.string.restart_app, new DialogClickListener(webActivity, 1)).show();
                handler.postDelayed(activityActionRunnable, 5000L);
            }
        }
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
        // Loading the URL here and returning true keeps every navigation inside this WebView
        // instead of handing it to another app.
        webView.loadUrl(webResourceRequest.getUrl().toString());
        return true;
    }
}
