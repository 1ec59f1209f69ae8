/*
 * Handles clicks for three settings actions, chosen by mode: saving the auto-update choices,
 * checking the parental PIN to unlock content, and setting a new parental PIN. The four Object
 * fields hold different types in each mode and are cast back in onClick, so the constructor
 * arguments must come in the order each branch expects, or a ClassCastException follows. Values
 * are written through the editor exposed by PrefsManager.
 */
package app.handlers;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.nexasystems.iptvplayer.R;

import app.dialogs.AppDialogs;
import app.dialogs.ListSelectionListener;
import dispatch.ParentalControlDialog;
import lantevik.streambox.activity.SettingAutomationActivity;
import lantevik.streambox.utils.helper.PrefsManager;

/**
 * Unified click listener.
 * <p>
 * Mode 0: Save automation settings (SettingAutomationActivity)
 * Mode 1: Verify adult/parental password
 * Mode 2: Save adult/parental password
 */
public final class SettingsClickListener implements View.OnClickListener {

    /**
     * Any value other than 0, 1 or 2 makes a click do nothing.
     */
    public final int mode;
    /**
     * In mode 0 the refs hold the activity and the live, movies and series check boxes. In mode 1
     * they hold the PIN field, context, PrefsManager and listener. In mode 2 they hold the
     * ParentalControlDialog and the current, new and confirm PIN fields.
     */
    public final Object firstRef;
    public final Object secondRef;
    public final Object thirdRef;
    public final Object fourthRef;

    /**
     * Mode 1: Verify adult/parental password.
     */
    public SettingsClickListener(EditText etAdultPin, Context context, PrefsManager prefs,
                                 ListSelectionListener listener, int unused) {
        // The trailing int is ignored and mode is always 1, so this overload can only build a
        // verifying listener.
        this.mode = 1;
        this.firstRef = etAdultPin;
        this.secondRef = context;
        this.thirdRef = prefs;
        this.fourthRef = listener;
    }

    public SettingsClickListener(Object first, Object second, Object third, Object fourth, int mode) {
        this.mode = mode;
        this.firstRef = first;
        this.secondRef = second;
        this.thirdRef = third;
        this.fourthRef = fourth;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {
            case 0:
                // Save automation settings
                SettingAutomationActivity activity = (SettingAutomationActivity) firstRef;
                CheckBox cbLive = (CheckBox) secondRef;
                CheckBox cbMovies = (CheckBox) thirdRef;
                CheckBox cbSeries = (CheckBox) fourthRef;

                // Hiding the save label and showing the progress bar gives feedback during the 500
                // ms wait before the runnable runs.
                activity.findViewById(R.id.tv_save).setVisibility(View.GONE);
                activity.findViewById(R.id.pb_save).setVisibility(View.VISIBLE);
                // Each key is applied on its own. apply updates memory at once and writes to disk
                // asynchronously.
                SharedPreferences.Editor editor = activity.prefs.editor;
                editor.putBoolean("auto_update_live", cbLive.isChecked());
                editor.apply();
                editor = activity.prefs.editor;
                editor.putBoolean("auto_update_movies", cbMovies.isChecked());
                editor.apply();
                editor = activity.prefs.editor;
                editor.putBoolean("auto_update_series", cbSeries.isChecked());
                editor.apply();
                editor = activity.prefs.editor;
                editor.putInt("add_data", activity.hours);
                editor.apply();
                // The runnable is posted to the main looper, so it runs on the UI thread after
                // half a second.
                new Handler(Looper.getMainLooper()).postDelayed(new ActivityRunnable(activity, 9), 500);
                break;

            case 1:
                // Verify adult/parental password
                EditText etAdultPin = (EditText) firstRef;
                Context context = (Context) secondRef;
                PrefsManager prefs = (PrefsManager) thirdRef;
                ListSelectionListener listener = (ListSelectionListener) fourthRef;

                // Text of only spaces counts as empty. The match below uses the text as typed, so
                // "1234 " does not equal a stored "1234".
                if (etAdultPin.getText().toString().trim().isEmpty()) {
                    etAdultPin.setError(context.getString(R.string.err_cannot_empty));
                    etAdultPin.requestFocus();
                } else if (prefs.getAdultPassword().equals(etAdultPin.getText().toString())) {
                    listener.onUnlocked();
                    AppDialogs.dismissDialog();
                } else {
                    etAdultPin.setError(context.getString(R.string.err_password));
                    etAdultPin.requestFocus();
                }
                break;

            case 2:
                // Save adult/parental password
                ParentalControlDialog host = (ParentalControlDialog) firstRef;
                EditText etCurrentPin = (EditText) secondRef;
                EditText etNewPin = (EditText) thirdRef;
                EditText etConfirmPin = (EditText) fourthRef;
                PrefsManager prefs2 = host.prefs;

                // The current PIN is checked only while its field is visible. A hidden field goes
                // straight to the new-PIN checks.
                if (etCurrentPin.getVisibility() == View.VISIBLE) {
                    String currentPin = etCurrentPin.getText().toString().trim();
                    if (currentPin.isEmpty()) {
                        host.showError(etCurrentPin, R.string.err_cannot_empty);
                        return;
                    } else if (currentPin.endsWith(" ")) {
                        host.showError(etCurrentPin, R.string.error_pass_end_space);
                        return;
                    } else if (!prefs2.getAdultPassword().equals(currentPin)) {
                        host.showError(etCurrentPin, R.string.error_old_pass_not_match);
                        return;
                    }
                }

                String newPin = etNewPin.getText().toString().trim();
                String confirmPin = etConfirmPin.getText().toString().trim();
                // Only the first failure is shown. For example, new "1234" with confirm "1243"
                // passes every empty check and fails at the equality test, which marks the confirm
                // field.
                if (newPin.isEmpty()) {
                    host.showError(etNewPin, R.string.err_cannot_empty);
                } else if (newPin.endsWith(" ")) {
                    host.showError(etNewPin, R.string.error_pass_end_space);
                } else if (confirmPin.isEmpty()) {
                    host.showError(etConfirmPin, R.string.err_cannot_empty);
                } else if (confirmPin.endsWith(" ")) {
                    host.showError(etConfirmPin, R.string.error_pass_end_space);
                } else if (!confirmPin.equals(newPin)) {
                    host.showError(etConfirmPin, R.string.error_pass_not_match);
                } else {
                    // The stored value is encoded from the trimmed text, the same value that
                    // validation used.
                    String enteredPin = etNewPin.getText().toString().trim();
                    SharedPreferences.Editor passwordEditor = prefs2.editor;
                    // The new PIN is passed through the PrefsManager cipher before it is stored
                    // under adult_password.
                    passwordEditor.putString("adult_password", prefs2.getCipher().encrypt(enteredPin));
                    passwordEditor.apply();
                    Dialog dialog = host.dialog;
                    // The dialog is dismissed only when it exists and is still showing.
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }
                break;

        }
    }
}
