/*
 * Handles taps in the two dialogs on the account screen, chosen by kind. Kind 0 is the three-item
 * action menu. Item 0 marks the activity as loading and runs the dashboard import on the executor.
 * Item 1 opens the language dialog, and any later item asks to confirm logout. Every other kind
 * reads which as an index into the language code list, saves that language and restarts the
 * account screen in a fresh task.
 */
package app.account;

import android.content.DialogInterface;
import android.content.Intent;

import com.nexasystems.iptvplayer.R;

import lantevik.streambox.account.AccountActivity;

import lantevik.streambox.utils.helper.AppUtils;

public final class AccountDialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final AccountActivity activity;

    public AccountDialogClickListener(AccountActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                if (which == 0) {
                    // Loading is set before the task is queued, so GuardedClickListener buttons
                    // ignore taps until the import reports back.
                    activity.loading = true;
                    activity.setStatus(activity.getString(R.string.nexa_loading));
                    activity.executor.execute(new AccountTask(activity,5));
                } else if (which == 1) {
                    activity.showLanguageDialog();
                } else {
                    // Logout runs only after confirmation, through AccountTask kind 3, which posts
                    // the "logout" request.
                    activity.showConfirmDialog(activity.getString(R.string.nexa_logout_confirm), new AccountTask(activity,3));
                }
                break;
            default:
                dialog.dismiss();
                // which must be a valid index into LANGUAGE_CODES, so the language dialog's items
                // must follow the same order as that array.
                AppUtils.saveLanguage(activity, AppUtils.LANGUAGE_CODES[which]);
                Intent intent = new Intent(activity, AccountActivity.class);
                // NEW_TASK with CLEAR_TASK empties the back stack, so the new instance is the only
                // account screen and is built with the saved language.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                activity.startActivity(intent);
                activity.finish();
                break;
        }
    }
}
