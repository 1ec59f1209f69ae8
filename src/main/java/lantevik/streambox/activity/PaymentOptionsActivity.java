package lantevik.streambox.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.nexasystems.iptvplayer.R;

import device.DeviceUtils;

import app.handlers.InsetsPaddingListener;

import errors.ServerErrorHandler;

import lantevik.streambox.utils.helper.AppUtils;

import screen.ActivityUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Payment choices (extras "source", "message_override"). Card payment opens the payment web page
 * in WebActivity; Google Play billing is not part of the app and says so. Nothing here changes the
 * licence: it is checked again after the app restarts.
 */
public class PaymentOptionsActivity extends BaseActivity {

    public String source = "";

    @Override
    public final int getLayoutId() {
        return R.layout.activity_payment_options;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        super.onCreate(savedInstanceState);

        EdgeToEdge.enable(this);
        ViewCompat.setOnApplyWindowInsetsListener(
                findViewById(R.id.theme_bg), new InsetsPaddingListener(34));

        ActivityUtils.setupWindow(this);
        ActivityUtils.setupDecor(this);

        View theme_bg = findViewById(R.id.theme_bg);
        theme_bg.setBackgroundResource(AppUtils.getThemeBackground(this));

        boolean isTv = DeviceUtils.isTv(this);
        findViewById(R.id.iv_back_page).setOnClickListener(v -> finish());
        if (isTv) { findViewById(R.id.iv_back_page).setVisibility(View.GONE); }

        String sourceExtra = getIntent().getStringExtra("source");
        // A missing extra becomes "", which still goes into the payment URL as an empty source.
        source = sourceExtra == null ? "" : sourceExtra;
        String message = getIntent().getStringExtra("message_override");
        TextView messageView = findViewById(R.id.tv_payment_message);
        // An empty message_override counts as missing and the default text is shown.
        if (message != null && !message.isEmpty()) {
            messageView.setText(message);
        } else {
            messageView.setText(R.string.payment_options_message);
        }

        View payCard = findViewById(R.id.btn_pay_card);
        payCard.setOnClickListener(v -> openCardPayment());
        findViewById(R.id.btn_pay_google).setOnClickListener(v ->
                ServerErrorHandler.showError(this, getString(R.string.err_google_billing_unavailable), true));

        if (isTv) {
            // D-pad focus starts on card payment.
            payCard.requestFocus();
        }
    }

    /**
     * The payment page is read through one setting (system property payment.page.url) that
     * defaults to the host of the payment config.
     */
    public final void openCardPayment() {
        // The property value must be a URL without its own query string, since the parameters
        // start with "?".
        String url = System.getProperty("payment.page.url",
                "https://config-host.example/payment.php");
        // UTF-8 is always supported in Java, so the catch is never reached; if it were, the URL
        // would go without parameters.
        try {
            // The source is form-encoded so it stays one parameter: "home menu" becomes
            // "home+menu" and "a&b" becomes "a%26b". With the default page, source "settings"
            // gives payment.php?platform=tv&source=settings.
            url = url + "?platform=tv&source=" + URLEncoder.encode(source, "UTF-8");
        } catch (UnsupportedEncodingException ignored) {
        }
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("title", getString(R.string.payment_card));
        intent.putExtra("is_payment", true);
        startActivity(intent);
    }

    @Override
    public final boolean onKeyDown(int i, KeyEvent keyEvent) {
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (i == KeyEvent.KEYCODE_BACK) {
                // Back only closes this screen; nothing about the licence changes here.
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
}
