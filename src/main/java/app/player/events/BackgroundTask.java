package app.player.events;

import android.app.Activity;
import android.content.Intent;

import java.util.Random;

import lantevik.streambox.activity.PaymentOptionsActivity;
import lantevik.streambox.activity.SettingClearDataActivity;
import lantevik.streambox.utils.helper.StreamDatabaseHelper;

import errors.ServerErrorHandler;

/**
 * Runnable that runs one of several small tasks, chosen by {@code kind}: 8 clears one table of the
 * user's stored data (SettingClearDataActivity), 11 opens the payment screen when payments are
 * enabled. (The other kinds folded into this class were library code: Guava futures, media3
 * session and audio sink, datatransport, emoji2, PlayerView's surface sync, the YouTube player's
 * JavaScript bridge; no app code creates them, so they are left out and do nothing here.)
 */
public final class BackgroundTask implements Runnable {

    /**
     * kind picks the branch in run(); first, second and third hold that branch's arguments and are
     * cast there, so a type mismatch only fails when run() executes.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Kinds 8 and 11 select a case in run(); any other value does nothing.
     */
    public BackgroundTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public void run() {
        switch (kind) {
            case 8:
                SettingClearDataActivity activity = (SettingClearDataActivity) first;
                String table = (String) second;
                String name = (String) third;

                StreamDatabaseHelper databaseHelper = activity.storageHelper;
                databaseHelper.getClass();
                try {
                    databaseHelper.database.delete(table, "user_id=?", new String[]{String.valueOf(databaseHelper.userSession.getUserId())});
                } catch (Exception e) {
                    Random random = app.text.AppUtils.random;
                }
                activity.loadingDialog.dismiss();
                ServerErrorHandler.showError(activity, name + " Success", false);
                return;
            case 11:
                LoadingState loadingState = (LoadingState) first;
                Activity activity2 = (base.BaseActivity) second;
                String loading = (String) third;
                // The payment screen opens only when enabled; loading goes along as the "source"
                // extra.
                if (loadingState.enabled) {
                    Intent intent = new Intent(activity2, PaymentOptionsActivity.class);
                    intent.putExtra("source",loading);
                    activity2.startActivity(intent);
                }
                return;
            default:
                return;
        }
    }
}
