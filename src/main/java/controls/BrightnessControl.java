package controls;

import android.app.Activity;
import android.view.WindowManager;

/**
 * Reads and sets the player window's brightness (0..1); CustomPlayerView drives it from a
 * vertical swipe on the left half of the video.
 */
public final class BrightnessControl {

    public final Activity activity;

    public BrightnessControl(Activity activity) {
        this.activity = activity;
    }

    /** The window's brightness, or 0.5 while it follows the system setting. */
    public float getBrightness() {
        float brightness = activity.getWindow().getAttributes().screenBrightness;
        return brightness < 0 ? 0.5f : brightness;
    }

    public void setBrightness(float brightness) {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        params.screenBrightness = brightness;
        activity.getWindow().setAttributes(params);
    }
}
