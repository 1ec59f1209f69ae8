package dialogs;

import android.widget.ImageView;

/**
 * End action of the launcher dialogs' icon tilt: once the 300 ms, 10-degree rotation ends, the icon
 * turns back upright over the same time. The code only identifies the calling dialog.
 */
public final class DialogIconAnimator implements Runnable {

    public final ImageView icon;
    public final int code;

    public DialogIconAnimator(ImageView icon, int code) {
        this.icon = icon;
        this.code = code;
    }

    @Override
    public void run() {
        // Returns to upright whatever angle the tilt reached, over the same 300 ms.
        icon.animate().rotation(0f).setDuration(300L).start();
    }
}
