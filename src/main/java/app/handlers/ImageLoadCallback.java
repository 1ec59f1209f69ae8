package app.handlers;

import android.graphics.Bitmap;
import android.widget.ImageView;

import java.util.Random;

import app.text.AppUtils;

import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.DetailsSeriesActivity;

/**
 * Mode 0 expects target to be a DetailsMovieActivity, any other mode a DetailsSeriesActivity; a
 * mismatch throws ClassCastException at the cast.
 */
public final class ImageLoadCallback implements u8.h0_2 {

    public final int mode;
    public final ImageView imageView;
    public final w4.a_2 target;

    public ImageLoadCallback(
            w4.a_2 target, ImageView imageView, int mode) {
        this.mode      = mode;
        this.target    = target;
        this.imageView = imageView;
    }

    @Override
    public final void a() {
        // Load failure: the activity's fallback resource is shown unless the activity is
        // finishing.
        switch (mode) {

            // ── case 0: fallback drawable on failure ─────────────────────────────
            case 0:
                DetailsMovieActivity dma0 = (DetailsMovieActivity) target;
                if (!dma0.isFinishing()) {
                    imageView.setImageResource(dma0.backgroundRes);
                }
                break;

            // ── case 1: fallback drawable on failure ─────────────────────────────
            default:
                DetailsSeriesActivity dsa1 = (DetailsSeriesActivity) target;
                if (!dsa1.isFinishing()) {
                    imageView.setImageResource(dsa1.bgResId);
                }
                break;
        }
    }

    @Override
    public final void b(Bitmap bitmap) {
        switch (mode) {

            // ── case 0: set bitmap on ImageView ──────────────────────────────────
            case 0:
                DetailsMovieActivity dma0 = (DetailsMovieActivity) target;
                // A null bitmap or a finishing activity leaves the view untouched and the loading
                // view visible.
                if (!dma0.isFinishing() && bitmap != null) {
                    try {
                        dma0.loadingView.hide();
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Random random = AppUtils.random;
                    }
                }
                break;

            // ── case 1: set bitmap on ImageView ──────────────────────────────────
            default:
                DetailsSeriesActivity dsa1 = (DetailsSeriesActivity) target;
                if (!dsa1.isFinishing() && bitmap != null) {
                    try {
                        dsa1.loadingView.hide();
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        Random random = AppUtils.random;
                    }
                }
                break;
        }
    }
}
