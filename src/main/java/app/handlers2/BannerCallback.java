package app.handlers2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;


import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import lantevik.streambox.activity.ui.MovieUiActivity;

/**
 * Image-load callback of the movie screen's slider (mode 0, target MovieUiActivity): the loaded
 * poster tints the slider shade through its palette.
 */
public final class BannerCallback implements Target {

    public final int mode;
    public final Object target;

    public BannerCallback(Object target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
        switch (mode) {
            case 0:
                Boolean isInit = true;
                MovieUiActivity activity = ((MovieUiActivity) target);
                // Content is initialised only on the first call; the flag is cleared first so
                // later calls do nothing.
                if (isInit.equals(activity.isFirstLoad)) {
                    activity.isFirstLoad = false;
                    MovieUiActivity.initContent(activity);
                }
                break;
            case 1:
            case 2:
                break;
        }
    }

    @Override
    public void onBitmapLoaded(Bitmap theBitmap, Picasso.LoadedFrom from) {
        switch (mode) {
            case 0:
                // Mode 0 passes no null check on the bitmap and ignores any failure.
                try {
                    Palette.Builder colorExtractor = new Palette.Builder(theBitmap);
                    colorExtractor.generate(palette -> MovieUiActivity.applySliderColors((MovieUiActivity) target, palette));
                } catch (Exception e) {
                }
                break;
            // Modes 1 and 2 (MovieBannerAdapter / SeriesBannerAdapter palette tints) are left
            // out: neither adapter nor their palette callbacks exist in the app, and nothing
            // creates this callback with those modes.
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    private void cancelPending() {}
    private void releaseResources() {}
}
