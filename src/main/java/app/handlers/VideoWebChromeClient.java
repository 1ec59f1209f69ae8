package app.handlers;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;


/**
 * Web chrome client: mode 0 shows page progress on a ProgressBar. (Mode 1, android-youtube-player's
 * own fullscreen chrome client folded into this class, is library code no app code creates; the
 * real library handles it, so it is left out here and other modes behave as a plain client.)
 */
public final class VideoWebChromeClient extends WebChromeClient {

    public final int mode;
    public final View host; // ProgressBar for progress

    /**
     * host must be a ProgressBar for mode 0, because the callback casts it without checking.
     */
    public VideoWebChromeClient(View host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (mode != 0) {
            super.onProgressChanged(view, newProgress);
            return;
        }
        ProgressBar pb = (ProgressBar) host;
        pb.setProgress(newProgress);
        // The bar is hidden only at exactly 100 and shown again for any lower value, so a new page
        // load brings it back.
        if (newProgress == 100) {
            pb.setVisibility(View.GONE);
        } else {
            pb.setVisibility(View.VISIBLE);
        }
    }

}
