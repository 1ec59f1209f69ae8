package app.handlers;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.nexasystems.iptvplayer.R;

/**
 * Posted after a settings screen saved its values (kinds 9 automation, 10 download, 11 stream
 * format, 12 general, 13 multiple screen, 15 player, 16 time format, 17 UI): the save button comes
 * back in place of its progress spinner and a short "saved" message shows. Kind 6 moves the focus to
 * the given view (the network speed screen's action button on TV).
 */
public final class ActivityRunnable implements Runnable {

    public final Object target;
    public final int kind;

    public ActivityRunnable(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void run() {
        // Kind 6 expects a View as target; every other kind expects the settings Activity, and a
        // wrong type throws ClassCastException.
        switch (kind) {
            case 6:
                ((View) target).requestFocus();
                break;
            default: {
                Activity activity = (Activity) target;
                // A screen closed during the delay has nothing left to update.
                if (activity.isFinishing()) {
                    return;
                }
                // A layout may lack either view; each one is updated only when found.
                View saveText = activity.findViewById(R.id.tv_save);
                View saveProgress = activity.findViewById(R.id.pb_save);
                if (saveProgress != null) {
                    saveProgress.setVisibility(View.GONE);
                }
                if (saveText != null) {
                    saveText.setVisibility(View.VISIBLE);
                }
                // The message shows even when neither view exists.
                Toast.makeText(activity, activity.getString(R.string.settings_saved), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
}
