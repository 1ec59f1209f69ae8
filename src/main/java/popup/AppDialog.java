package popup;

import android.content.Context;

import androidx.appcompat.app.AppCompatDialog;

/**
 * Dialog of the app whose close button is wired to ActionClickListener's default branch, which
 * dismisses it.
 */
public class AppDialog extends AppCompatDialog {

    /**
     * This adds nothing to AppCompatDialog. The type only marks the app's own dialogs.
     */
    public AppDialog(Context context) {
        super(context);
    }
}
