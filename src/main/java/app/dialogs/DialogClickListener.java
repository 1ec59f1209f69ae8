package app.dialogs;

import android.view.View;

/**
 * Buttons of the AppDialogs dialogs that only close them (close icons, cancel/no buttons: every
 * code except 13 and 14). 13 and 14 are the two radio options of the filter dialog: they record
 * the choice in {@link AppDialogs#filterChecked} (13 = first option, 14 = second); it is saved
 * only on submit.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final int code;

    public DialogClickListener(int code) {
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        switch (code) {
            case 13:
                // Picking an option does not close the dialog. Only submit or cancel closes it.
                AppDialogs.filterChecked = true;
                break;
            case 14:
                AppDialogs.filterChecked = false;
                break;
            default:
                // Every code other than 13 and 14 closes the shared dialog.
                AppDialogs.dismissDialog();
                break;
        }
    }
}
