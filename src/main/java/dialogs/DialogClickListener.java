package dialogs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import app.dialogs.AppDialogs;
import lantevik.streambox.activity.LauncherActivity;

/**
 * Buttons of the launcher's blocking dialogs. 0-3, 5 and 6 are the close icon and the negative
 * button of the sniffing, maintenance and developer-mode dialogs: the dialog goes and the app
 * closes. 4 is "do it now" of the upgrade dialog: the app's store page opens and the app closes.
 */
public final class DialogClickListener implements View.OnClickListener {

    public final LauncherActivity activity;
    public final int code;

    public DialogClickListener(LauncherActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        // The dialog goes first, for every code.
        AppDialogs.dismissDialog();
        if (code == 4) {
            String packageName = activity.getPackageName();
            try {
                // The market scheme opens the store app. When no app handles it, the web page of
                // the store is tried.
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
            } catch (ActivityNotFoundException e) {
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                } catch (ActivityNotFoundException ignored) {
                    // No store and no browser: the app still closes, the upgrade stays required.
                }
            }
        }
        // Every code closes all activities of the task, even when no store page could be opened.
        activity.finishAffinity();
    }
}
