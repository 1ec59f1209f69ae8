package dispatch;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import app.dialogs.AppDialogs;
import app.handlers.SettingsClickListener;
import lantevik.streambox.utils.helper.PrefsManager;

/**
 * The parental-control password dialog of the settings grid: current (only when a password is
 * already saved), new and confirm fields. Save is SettingsClickListener mode 2, which checks the
 * fields, stores "adult_password" and closes the dialog.
 */
public final class ParentalControlDialog {
    public final PrefsManager prefs;
    public final Dialog dialog;

    public ParentalControlDialog(PrefsManager prefs, Dialog dialog) {
        this.prefs = prefs;
        this.dialog = dialog;
    }

    /** Marks a field as wrong: the message goes on the field and the field takes focus. */
    public void showError(EditText field, int messageRes) {
        field.setError(field.getContext().getString(messageRes));
        field.requestFocus();
    }

    public static void show(Activity activity) {
        // Nothing opens on a finishing activity.
        if (activity.isFinishing()) return;
        // Only one dialog lives in the shared AppDialogs slot: an open one is closed and the slot
        // cleared before this one takes it.
        if (AppDialogs.dialog != null) {
            AppDialogs.dismissDialog();
            AppDialogs.dialog = null;
        }
        Dialog dialog = new Dialog(activity);
        AppDialogs.dialog = dialog;
        // The no-title feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_parental_control);

        PrefsManager prefs = new PrefsManager(activity);
        ParentalControlDialog host = new ParentalControlDialog(prefs, dialog);
        EditText current = dialog.findViewById(R.id.et_parental_current);
        EditText newPin = dialog.findViewById(R.id.et_parental_new);
        EditText confirm = dialog.findViewById(R.id.et_parental_confirm);
        // Without a saved password there is nothing to prove, so the current field is hidden.
        current.setVisibility(prefs.getAdultPassword().isEmpty() ? View.GONE : View.VISIBLE);

        dialog.findViewById(R.id.tv_parental_save)
                .setOnClickListener(new SettingsClickListener(host, current, newPin, confirm, 2));
        // Cancel dismisses directly. The shared slot keeps its reference until the next dialog
        // replaces it.
        dialog.findViewById(R.id.tv_parental_cancel).setOnClickListener(v -> dialog.dismiss());

        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout's own shape show.
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.getAttributes().windowAnimations = R.style.dialogAnimation;
        }
        dialog.show();
        // The size is applied after show(), once the window has its default layout, so full width
        // and wrapped height take effect.
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
