package lantevik.streambox.utils.player;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.media3.ui.PlayerView;

import com.nexasystems.iptvplayer.R;

import controls.BrightnessControl;
import lantevik.streambox.utils.helper.DeferredTask;

/**
 * The players' PlayerView. On top of media3's view it shows a short volume / brightness label in
 * the view's message text (the error-message TextView), which hideRunnable clears again, and lets
 * a vertical swipe on the left half change the screen brightness through a BrightnessControl.
 */
public class CustomPlayerView extends PlayerView {

    /** Volume-up presses in a row that left the volume unchanged (see AppUtils.adjustVolume). */
    public static int volumeUpsInRow = 0;

    /** The text view the volume and brightness labels are written to. */
    public TextView messageView;
    /** The controller view; the live player lets the controller take D-pad center while it is enabled. */
    public View selectedTrack;
    /** Clears the label and its icon (DeferredTask kind 14); posted 800 ms after a key is released. */
    public final Runnable hideRunnable = new DeferredTask(this, 14);
    /**
     * When this is null the swipe is off, and onTouchEvent passes every event to PlayerView.
     */
    public BrightnessControl brightnessControl;

    /**
     * Both start values are captured on ACTION_DOWN. Moves are measured from the touch start, not
     * from the previous move, so brightness does not drift.
     */
    private float touchStartY;
    private float touchStartBrightness;

    public CustomPlayerView(Context context) {
        this(context, null);
    }

    public CustomPlayerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A layout without these ids leaves the fields null, which setIconVolume and setHighlight
        // check for.
        messageView = findViewById(R.id.exo_error_message);
        selectedTrack = findViewById(R.id.exo_controller);
    }

    public static int getVolumeUpsInRow() {
        return volumeUpsInRow;
    }

    public void setBrightnessControl(BrightnessControl brightnessControl) {
        this.brightnessControl = brightnessControl;
    }

    /** Shows the volume icon on the label: a speaker, or a muted speaker at volume 0. */
    public void setIconVolume(boolean volumeNotZero) {
        if (messageView != null) {
            messageView.setCompoundDrawablesWithIntrinsicBounds(
                    volumeNotZero ? R.drawable.ic_volume_up : R.drawable.ic_volume_off, 0, 0, 0);
        }
    }

    /** Highlights the label (boosted volume) or shows it plain. */
    public void setHighlight(boolean highlight) {
        if (messageView != null) {
            messageView.setBackgroundResource(highlight ? R.drawable.bg_player_label_highlight : R.drawable.bg_player_label);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        BrightnessControl control = brightnessControl;
        // Touches on the right half, touches with no control, and touches on a view not yet laid
        // out go to PlayerView unchanged.
        if (control == null || getWidth() == 0 || event.getX() > getWidth() / 2f) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchStartY = event.getY();
                touchStartBrightness = control.getBrightness();
                break;
            case MotionEvent.ACTION_MOVE: {
                // Math.max(1, ...) avoids a division by zero. On a 1000 px tall view, a 300 px
                // upward swipe gives delta 0.3, so 0.5 becomes 0.8.
                float delta = (touchStartY - event.getY()) / Math.max(1, getHeight());
                // A swipe over the full height moves brightness from 0 to 1.
                if (Math.abs(delta) > 0.02f) {
                    // Clamped to 0.01..1, so the swipe never sets brightness to 0.
                    float brightness = Math.max(0.01f, Math.min(1f, touchStartBrightness + delta));
                    control.setBrightness(brightness);
                    // A hide still pending from an earlier release is cancelled, so the label
                    // stays up during the swipe.
                    removeCallbacks(hideRunnable);
                    // For example, a brightness of 0.8 shows " 80%".
                    setCustomErrorMessage(" " + Math.round(brightness * 100) + "%");
                    if (messageView != null) {
                        messageView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_brightness, 0, 0, 0);
                    }
                    // The move is consumed, so PlayerView does not see it. Moves under the 2%
                    // threshold fall through to PlayerView.
                    return true;
                }
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The label is cleared 800 ms after release. A new ACTION_DOWN does not cancel
                // this; only a move past the threshold does.
                postDelayed(hideRunnable, 800);
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
}
