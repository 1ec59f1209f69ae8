package app.handlers;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.activity.OnBackPressedCallback;

import app.dialogs.AppDialogs;

/**
 * Back gesture / system back of the screens that register one: each kind does what that screen's
 * Back key does in its onKeyDown.
 * <ul>
 *   <li>1 AboutUsActivity: finish.</li>
 *   <li>2 AddPlaylistActivity, 3 AddSingleURLActivity, 11 PlaylistActivity, 13 SelectPlayerActivity,
 *       23 GlossyActivity, 29 SportsActivity (home screens, as VUI/VibeUI): the exit dialog.</li>
 *   <li>4 ExoPlayerActivity, 5 ExoPlayerLiveActivity, 12 RadioActivity: the screen's own Back-key
 *       handling (unlock, close overlays, show controls on TV, finish).</li>
 * </ul>
 */
public final class BackPressCallback extends OnBackPressedCallback {

    public final Object activity;
    public final int kind;

    public BackPressCallback(Object activity, int kind) {
        // Enabled from construction, so back is intercepted at once.
        super(true);
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void handleOnBackPressed() {
        // Every kind casts to Activity, so target must be one whatever the kind.
        Activity screen = (Activity) activity;
        switch (kind) {
            case 1:
                screen.finish();
                break;
            case 4:
            case 5:
            case 12:
                // Only the ACTION_DOWN half of a Back press is sent, so the gesture goes through
                // the same onKeyDown path as the hardware key.
                screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                break;
            // Any kind not matched above, unknown ones included, gets the exit dialog.
            default:
                // 2, 3, 11, 13, 23, 29
                AppDialogs.showExitDialog(screen);
                break;
        }
    }
}
