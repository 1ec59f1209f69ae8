package app.handlers2;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import java.util.Random;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import app.account.ActivityCallback;
import app.text.AppUtils;
import app.ui.MovieBannerAdapter;
import app.ui.SeriesBannerAdapter;
import lantevik.streambox.activity.ui.MovieUiActivity;

/**
 * Image-load callback shared by a movie screen and two banner adapters; mode picks the target
 * type, so target must match it or the cast fails.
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
                // Mode 0 passes no null check on the bitmap and ignores any failure, whereas modes
                // 1 and 2 skip a null bitmap and log errors.
                try {
                    Palette.Builder colorExtractor = new Palette.Builder(theBitmap);
                    colorExtractor.generate(new ActivityCallback(this, 18));
                } catch (Exception e) {
                    Random random = AppUtils.random;
                }
                break;
            case 1:
                if (theBitmap != null) {
                    try {
                        Palette.Builder colorExtractor = new Palette.Builder(theBitmap);
                        colorExtractor.generate(new ActivityCallback((MovieBannerAdapter) target, 23));
                    } catch (Exception e) {
                        Log.e("AdapterMovieBanner", "Error in color", e);
                    }
                }
                break;
            default:
                if (theBitmap != null) {
                    try {
                        Palette.Builder colorExtractor = new Palette.Builder(theBitmap);
                        colorExtractor.generate(new ActivityCallback((SeriesBannerAdapter) target, 24));
                    } catch (Exception e) {
                        Log.e("AdapterSeriesBanner", "Error in color", e);
                    }
                }
                break;
        }
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {}

    private void cancelPending() {}
    private void releaseResources() {}
}
