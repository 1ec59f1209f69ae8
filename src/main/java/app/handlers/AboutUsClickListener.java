/*
 * Turns a tap on an about-screen row into an implicit intent chosen by action and launches it from
 * the held activity. Any action outside 0 to 2 finishes that activity instead.
 */
package app.handlers;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import lantevik.streambox.activity.AboutUsActivity;

/** About rows: 0 write an e-mail, 1 open the website, 2 call the phone number, 3 back. */
public final class AboutUsClickListener implements View.OnClickListener {

    public final AboutUsActivity activity;
    public final int action;

    public AboutUsClickListener(AboutUsActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        Intent intent;
        switch (action) {
            case 0:
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:contact@studio.example"));
                break;
            case 1:
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://studio.example"));
                break;
            case 2:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:+15550100"));
                break;
            // Every value other than 0, 1 or 2, negatives included, closes the screen.
            default:
                activity.finish();
                return;
        }
        // Without this catch, a device with no app for the intent would crash the screen on this
        // tap.
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // No app on the device handles it: nothing to open.
        }
    }
}
