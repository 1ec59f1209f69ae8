/*
 * Delivers an import result to an AccountActivity in two steps. Kind 0 ends loading, then either
 * reports an empty list or asks for confirmation, passing a kind-1 copy of itself as the confirm
 * action. Any other kind saves the items as playlists.
 */
package app.account;

import com.nexasystems.iptvplayer.R;

import java.util.ArrayList;

import lantevik.streambox.account.AccountActivity;

public final class ImportRunnable implements Runnable {

    public final int kind;
    public final AccountActivity activity;
    public final ArrayList items;

    public ImportRunnable(AccountActivity activity, ArrayList items, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.items = items;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                // loading is cleared before the destroyed check, so the flag resets even when the
                // activity is gone and nothing is shown.
                activity.loading = false;
                if (activity.isDestroyed())
                    return;
                if (items.isEmpty()) {
                    activity.setStatus(activity.getString(R.string.nexa_import_empty));
                } else {
                    activity.showConfirmDialog(
                            activity.getString(R.string.nexa_import_confirm, items.size()),
                            new ImportRunnable(activity, items, 1));
                }
                return;
            default:
                activity.savePlaylists(0, items);
                return;
        }
    }
}
