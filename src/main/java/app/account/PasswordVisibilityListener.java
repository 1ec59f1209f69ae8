/*
 * Shows a password field's text while the toggle is checked and masks it again when unchecked. The
 * cursor position is saved before the transformation changes and restored afterward.
 */
package app.account;

import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

public final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
    public final EditText editText;

    public PasswordVisibilityListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int selection = editText.getSelectionStart();
        editText.setTransformationMethod(isChecked
                ? null
                : PasswordTransformationMethod.getInstance());
        // getSelectionStart can return -1 when there is no cursor, so it is clamped to 0 before
        // restoring.
        editText.setSelection(Math.max(0, selection));
    }
}
