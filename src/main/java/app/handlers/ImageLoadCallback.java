/*
 * Receives Picasso's result for one image and applies it to a single ImageView on a movie or
 * series details screen. Mode 0 treats target as a DetailsMovieActivity, and any other mode treats
 * it as a DetailsSeriesActivity, so passing the other activity type makes the cast throw. On
 * success, the activity's loading state is updated before the bitmap is shown. On failure, the
 * activity's own background resource is drawn instead.
 */
package app.handlers;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;


import base.BaseActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import lantevik.streambox.activity.DetailsMovieActivity;
import lantevik.streambox.activity.DetailsSeriesActivity;

public final class ImageLoadCallback implements Target {

    public final int mode;
    public final ImageView imageView;
    public final BaseActivity target;

    public ImageLoadCallback(
            BaseActivity target, ImageView imageView, int mode) {
        this.mode      = mode;
        this.target    = target;
        this.imageView = imageView;
    }

    @Override
    public final void onBitmapFailed(Exception e, Drawable errorDrawable) {
        switch (mode) {

            // ── case 0: fallback drawable on failure ─────────────────────────────
            case 0:
                DetailsMovieActivity dma0 = (DetailsMovieActivity) target;
                // Nothing is drawn once the activity is finishing, so a late callback leaves a
                // closing screen alone.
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
    public final void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        switch (mode) {

            // ── case 0: set bitmap on ImageView ──────────────────────────────────
            case 0:
                DetailsMovieActivity dma0 = (DetailsMovieActivity) target;
                // A null bitmap leaves the view unchanged. updateLoadingState runs first; if it
                // throws, setImageBitmap is skipped and the exception is caught.
                if (!dma0.isFinishing() && bitmap != null) {
                    try {
                        dma0.updateLoadingState();
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }
                break;

            // ── case 1: set bitmap on ImageView ──────────────────────────────────
            default:
                DetailsSeriesActivity dsa1 = (DetailsSeriesActivity) target;
                // Same order as mode 0, with hideLoading run before the bitmap is set.
                if (!dsa1.isFinishing() && bitmap != null) {
                    try {
                        dsa1.hideLoading();
                        imageView.setImageBitmap(bitmap);
                    } catch (Exception e) {
                    }
                }
                break;
        }
    }

    /**
     * The placeholder drawable is not applied, so the view keeps what it showed before while the
     * load runs.
     */
    @Override
    public final void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
