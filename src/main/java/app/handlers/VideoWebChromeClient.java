package app.handlers;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.lifecycle.t0_2;
import video.VideoViewHost;

/**
 * Web chrome client: mode 0 shows page progress on a ProgressBar, mode 1 hands fullscreen video to a VideoViewHost.
 */
public final class VideoWebChromeClient extends WebChromeClient {

    public final int mode;
    public final View host; // VideoViewHost for fullscreen, ProgressBar for progress

    /**
     * host must be a ProgressBar for mode 0 and a VideoViewHost for mode 1, because the callbacks
     * cast it without checking.
     */
    public VideoWebChromeClient(View host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public Bitmap getDefaultVideoPoster() {
        if (mode != 1) return super.getDefaultVideoPoster();
        Bitmap poster = super.getDefaultVideoPoster();
        // A non-null bitmap is returned in fullscreen mode even when the WebView supplies none;
        // the 1x1 RGB_565 bitmap is the smallest such bitmap.
        if (poster == null) {
            // Fall back to a 1x1 placeholder when the WebView has no poster
            poster = Bitmap.createBitmap(1, 1, Bitmap.Config.RGB_565);
        }
        return poster;
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();
        if (mode == 1) {
            ((VideoViewHost) host).fullscreenHandler.exitFullscreen();
        }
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

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mode != 1) {
            super.onShowCustomView(view, callback);
            return;
        }
        // The base callback runs before fullscreen is handed to the host, and the callback is
        // wrapped so the host can later end the custom view.
        super.onShowCustomView(view, callback);
        VideoViewHost owner = (VideoViewHost) host;
        owner.fullscreenHandler.enterFullscreen(view, new t0_2(callback, 5));
    }
}
